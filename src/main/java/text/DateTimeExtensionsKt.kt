/*
 * Checks whether a nullable Joda-Time DateTime lies in a day range, this month, this week or
 * today. Null always gives false, and "now" is read from the device clock on each call.
 */
package text

import org.joda.time.DateTime
import org.joda.time.DateTimeConstants
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate

/**
 * Compares calendar dates with both bounds inclusive; the bounds become UTC dates, while the
 * receiver keeps its own zone's date.
 */
fun DateTime?.isWithinRange(fromUtc: Long?, toUtc: Long?): Boolean {
    val utc = DateTimeZone.UTC
    return this != null
            && fromUtc != null
            && toUtc != null
            && this.toLocalDate().compareTo(LocalDate(fromUtc, utc)) >= 0
            && this.toLocalDate().compareTo(LocalDate(toUtc, utc)) <= 0
}

fun DateTime?.isInThisMonth(): Boolean {
    if (this == null) {
        return false
    }

    val timeNow = DateTime.now()
    return this.year == timeNow.year
            && this.monthOfYear == timeNow.monthOfYear
}

fun DateTime?.isInThisWeek(): Boolean {
    if (this == null) {
        return false
    }

    // Shifting now by a day makes the week run from Sunday's start to Saturday's last millisecond;
    // e.g. on a Sunday, now+1 is Monday, and Monday minus one day is that same Sunday.
    val now = DateTime.now().plusDays(1)
    val startOfWeek = now.withDayOfWeek(DateTimeConstants.MONDAY).minusDays(1).withTimeAtStartOfDay()
    val endOfWeek = now.withDayOfWeek(DateTimeConstants.SUNDAY).withTimeAtStartOfDay().minusMillis(1)

    return this.compareTo(startOfWeek) >= 0 && this.compareTo(endOfWeek) <= 0
}

fun DateTime?.isToday(): Boolean {
    if (this == null) {
        return false
    }

    val timeNow = DateTime.now()
    // Today means the same week and the same weekday.
    return isInThisWeek() && this.dayOfWeek == timeNow.dayOfWeek
}
