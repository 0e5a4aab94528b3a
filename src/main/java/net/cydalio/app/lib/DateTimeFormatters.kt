/*
 * Declares the Joda-Time formatters an implementation must supply; all are read-only properties
 * except dateTimeFormatter, which is a function.
 */
package net.cydalio.app.lib

import org.joda.time.format.DateTimeFormatter

interface DateTimeFormatters {

    val dateFormatter : DateTimeFormatter
    val timeFormatter : DateTimeFormatter
    val shortDateFormatter : DateTimeFormatter
    val longDateFormatter : DateTimeFormatter
    val isoDateTimeFormatter : DateTimeFormatter
    val localDateFormatter: DateTimeFormatter
    fun dateTimeFormatter(): DateTimeFormatter

}
