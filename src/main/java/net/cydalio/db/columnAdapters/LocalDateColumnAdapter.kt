/*
 * Stores a LocalDate as text, using the injected formatter both to print on encode and to parse on
 * decode.
 */
package net.cydalio.db.columnAdapters

import com.squareup.sqldelight.ColumnAdapter
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormatter

class LocalDateColumnAdapter(private val localDateFormatter: DateTimeFormatter) : ColumnAdapter<LocalDate, String> {
    /**
     * Text that does not fit the formatter's pattern makes parsing throw.
     */
    override fun decode(databaseValue: String): LocalDate = localDateFormatter.parseLocalDate(databaseValue)

    override fun encode(value: LocalDate): String = localDateFormatter.print(value)
}
