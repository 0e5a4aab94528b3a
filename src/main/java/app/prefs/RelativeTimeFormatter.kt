/*
 * Picks the largest positive unit of the gap between a time and now and formats it, in the default
 * locale and as a past phrase, through ICU; otherwise it returns one of the two caller strings.
 */
package app.prefs

import android.icu.text.RelativeDateTimeFormatter
import android.icu.util.ULocale
import org.joda.time.DateTime
import org.joda.time.DurationFieldType
import org.joda.time.Period
import org.joda.time.PeriodType

/**
 * Helper class for representing DateTime relative to the current time.
 */
object RelativeTimeFormatter {

    /**
     * Creates a string representation of DateTime relative to now
     * It returns strings like "3 hours ago" (based on locale resources)
     *
     * [justNowCase] is returned when [time] is less than a second ago
     *
     * [defaultCase] is returned when [time] is not in the past
     */
    fun formatRelative(
        time: DateTime?,
        justNowCase: String,
        defaultCase: String
    ): String {
        var relativeDateString = justNowCase
        val now = DateTime()
        // Listing every field from years down to millis splits the gap exactly, so each unit holds
        // only its remainder: 13 days gives weeks 1 and days 6.
        val periodType = PeriodType.forFields(
            arrayOf<DurationFieldType>(
                DurationFieldType.years(),
                DurationFieldType.months(),
                DurationFieldType.weeks(),
                DurationFieldType.days(),
                DurationFieldType.hours(),
                DurationFieldType.minutes(),
                DurationFieldType.seconds(),
                DurationFieldType.millis()
            )
        )
        val period = Period(time, now, periodType)

        // The chain runs largest to smallest and stops at the first positive field, dropping the
        // rest: 90 minutes gives hours 1 and minutes 30, formatted as one hour.
        val df = RelativeDateTimeFormatter.getInstance(ULocale.getDefault())
        if (period.years > 0) {
            relativeDateString = df.format(
                period.years.toDouble(), RelativeDateTimeFormatter.Direction.LAST,
                RelativeDateTimeFormatter.RelativeUnit.YEARS
            )
        } else if (period.months > 0) {
            relativeDateString = df.format(
                period.months.toDouble(), RelativeDateTimeFormatter.Direction.LAST,
                RelativeDateTimeFormatter.RelativeUnit.MONTHS
            )
        } else if (period.weeks > 0) {
            relativeDateString = df.format(
                period.weeks.toDouble(), RelativeDateTimeFormatter.Direction.LAST,
                RelativeDateTimeFormatter.RelativeUnit.WEEKS
            )
        } else if (period.days > 0) {
            relativeDateString = df.format(
                period.days.toDouble(), RelativeDateTimeFormatter.Direction.LAST,
                RelativeDateTimeFormatter.RelativeUnit.DAYS
            )
        } else if (period.hours > 0) {
            relativeDateString = df.format(
                period.hours.toDouble(), RelativeDateTimeFormatter.Direction.LAST,
                RelativeDateTimeFormatter.RelativeUnit.HOURS
            )
        } else if (period.minutes > 0) {
            relativeDateString = df.format(
                period.minutes.toDouble(), RelativeDateTimeFormatter.Direction.LAST,
                RelativeDateTimeFormatter.RelativeUnit.MINUTES
            )
        } else if (period.seconds > 0) {
            relativeDateString = df.format(
                period.seconds.toDouble(), RelativeDateTimeFormatter.Direction.LAST,
                RelativeDateTimeFormatter.RelativeUnit.SECONDS
            )
        } else if (period.millis <= 0) {
            relativeDateString = defaultCase
        }

        return relativeDateString
    }
}
