/*
 * Reads and writes Joda LocalDate values as JSON strings, using the DateTimeFormatter passed in
 * for both printing and parsing.
 */
package net.cydalio.json.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormatter

internal class LocalDateJsonAdapter(private val localDateFormatter: DateTimeFormatter): JsonAdapter<LocalDate>() {
    override fun toJson(writer: JsonWriter, value: LocalDate?) {
        // A null date becomes JSON null rather than a formatted string.
        if (value == null) writer.nullValue() else writer.value(localDateFormatter.print(value))
    }

    /**
     * Any parse error from the formatter is thrown to the caller; it is not mapped to a default.
     */
    override fun fromJson(reader: JsonReader): LocalDate = localDateFormatter.parseLocalDate(reader.nextString())
}
