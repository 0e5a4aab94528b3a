package net.cydalio.json.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter

class DateTimeJsonAdapter(
    private val isoDateTimeFormatter: DateTimeFormatter
) : JsonAdapter<DateTime>() {
    override fun fromJson(reader: JsonReader): DateTime {
        // The formatter alone decides the accepted format; text it cannot parse makes the parser
        // throw instead of returning null.
        return isoDateTimeFormatter.parseDateTime(reader.nextString())
    }

    override fun toJson(writer: JsonWriter, value: DateTime?) {
        // A null value is written as JSON null rather than passed to the formatter.
        if (value == null) writer.nullValue() else writer.value(isoDateTimeFormatter.print(value))
    }
}
