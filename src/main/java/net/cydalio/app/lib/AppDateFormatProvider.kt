/*
 * Supplies the app's Joda date and time formatters. The ISO and fixed-pattern formatters are built
 * eagerly. The long-date and time formatters are built lazily, reading the device's date-format
 * and 24-hour settings on first use. Those settings are read once per instance, so later changes
 * to them are not reflected.
 */
package net.cydalio.app.lib

import android.provider.Settings
import android.text.format.DateFormat
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter
import org.joda.time.format.ISODateTimeFormat

class AppDateFormatProvider(appContext: AppContext) : DateTimeFormatters {
    override val isoDateTimeFormatter: DateTimeFormatter = ISODateTimeFormat.dateTime()
    override val localDateFormatter: DateTimeFormatter = ISODateTimeFormat.date()

    private val mediumDateFormatter: DateTimeFormatter = DateTimeFormat.forPattern("MMM d, yyyy")
    private val shortDateFormat: DateTimeFormatter = DateTimeFormat.forPattern("MM/dd/yy")
    /**
     * Uses the device's date-format setting when it is present. A missing or blank setting falls
     * back to the medium pattern, as does one that Joda rejects (forPattern throws and the catch
     * keeps the fallback).
     */
    private val longDateFormat: Lazy<DateTimeFormatter> =
        lazy {
            var dateFormat = dateFormatter

            // Attempt to retrieve the users preferred date format
            // If unable, fall back to the medium-length date pattern
            try {
                val prefDateFormat = Settings.System.getString(
                    appContext.context.contentResolver,
                    Settings.System.DATE_FORMAT
                )

                if (prefDateFormat != null && !prefDateFormat.isBlank()) {
                    dateFormat = DateTimeFormat.forPattern(prefDateFormat)
                }
            } catch (e: Exception) {
            }

            dateFormat
        }

    private val timeFormat: Lazy<DateTimeFormatter> =
        lazy {
            val is24Hour = DateFormat.is24HourFormat(appContext.context)
            // For a time of 14:05, the 24-hour pattern gives "14:05" and the 12-hour one gives
            // "02:05 PM", with the AM/PM text following the formatter's locale.
            val pattern = if (is24Hour) "HH:mm" else "hh:mm a"
            DateTimeFormat.forPattern(pattern)
        }

    private val defaultDateTimeFormatter: Lazy<DateTimeFormatter> =
        lazy {
            DateTimeFormat.forPattern("yyyy-MM-dd HH:mm")
        }

    /**
     * Ignores device settings and always uses the fixed year-month-day, 24-hour pattern.
     */
    override fun dateTimeFormatter(): DateTimeFormatter = defaultDateTimeFormatter.value

    override val dateFormatter: DateTimeFormatter get() {
        return mediumDateFormatter
    }

    override val timeFormatter: DateTimeFormatter get() {
        return timeFormat.value
    }

    override val longDateFormatter: DateTimeFormatter get() {
        return longDateFormat.value
    }

    override val shortDateFormatter: DateTimeFormatter get() {
        return shortDateFormat
    }
}
