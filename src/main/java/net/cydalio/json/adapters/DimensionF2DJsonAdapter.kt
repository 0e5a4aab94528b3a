/*
 * Maps a DimensionF2D to a two-element JSON array [width, height] and reads the same shape back as
 * an ImmutableDimensionF2D.
 */
package net.cydalio.json.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import net.cydalio.geo.DimensionF2D
import net.cydalio.geo.ImmutableDimensionF2D

class DimensionF2DJsonAdapter : JsonAdapter<DimensionF2D>() {
    override fun fromJson(reader: JsonReader): DimensionF2D? {
        reader.beginArray()
        // Numbers are read as doubles and narrowed, so [1.5, 2] gives width 1.5f and height 2.0f.
        val width = reader.nextDouble().toFloat()
        val height = reader.nextDouble().toFloat()
        // A third element makes endArray throw.
        reader.endArray()
        return ImmutableDimensionF2D(width, height)
    }

    /**
     * A null value writes [null, null] rather than JSON null.
     */
    override fun toJson(writer: JsonWriter, value: DimensionF2D?) {
        writer.beginArray()
        writer.value(value?.width)
        writer.value(value?.height)
        writer.endArray()
    }
}
