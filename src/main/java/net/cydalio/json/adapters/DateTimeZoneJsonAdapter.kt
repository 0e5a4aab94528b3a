/*
 * Converts a Joda DateTimeZone to and from its ID string, such as "Europe/Paris". A null zone
 * writes JSON null, and an unknown ID makes forID throw.
 */
package net.cydalio.json.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import org.joda.time.DateTimeZone

class DateTimeZoneJsonAdapter : JsonAdapter<DateTimeZone>() {
    override fun fromJson(reader: JsonReader): DateTimeZone {
        return DateTimeZone.forID(reader.nextString())
    }

    override fun toJson(writer: JsonWriter, value: DateTimeZone?) {
        writer.value(value?.id)
    }
}
