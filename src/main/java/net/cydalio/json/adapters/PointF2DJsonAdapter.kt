/*
 * Reads and writes a PointF2D as a JSON array of the form [x, y].
 */
package net.cydalio.json.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import net.cydalio.geo.ImmutablePointF2D
import net.cydalio.geo.PointF2D

internal class PointF2DJsonAdapter : JsonAdapter<PointF2D>() {
    override fun toJson(writer: JsonWriter, value: PointF2D?) {
        // A null point is written as an empty array [].
        writer.beginArray()
        value?.apply {
            writer.value(x)
            writer.value(y)
        }
        writer.endArray()
    }

    override fun fromJson(reader: JsonReader): PointF2D {
        reader.beginArray()
        // A non-number in either slot gives 0 without being consumed. For example, [3] gives (3,
        // 0), and ["a", 5] gives (0, 0): the "a" is still pending for y, and the loop then skips
        // both values.
        val x = if (reader.peek() == JsonReader.Token.NUMBER) reader.nextDouble().toFloat() else 0f
        val y = if (reader.peek() == JsonReader.Token.NUMBER) reader.nextDouble().toFloat() else 0f
        // ignore extra values
        while (reader.peek() != JsonReader.Token.END_ARRAY && reader.peek() != JsonReader.Token.END_DOCUMENT) {
            reader.skipValue()
        }
        reader.endArray()
        return ImmutablePointF2D(x, y)
    }
}
