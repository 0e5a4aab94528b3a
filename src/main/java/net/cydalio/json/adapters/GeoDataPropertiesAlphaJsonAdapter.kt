/*
 * Maps an alpha stored in JSON as a fraction from 0 to 1 onto an Int from 0 to 255, and back.
 */
package net.cydalio.json.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

class GeoDataPropertiesAlphaJsonAdapter : JsonAdapter<Int>() {
    override fun fromJson(reader: JsonReader): Int {
        // Out-of-range input is clamped first, so 1.7 becomes 255 and -0.2 becomes 0.
        val clampedValue = reader.nextDouble().coerceIn(0.0, 1.0)
        // Math.round gives a Long, hence toInt. For example, 0.5 gives 127.5, which rounds to 128.
        return Math.round(clampedValue * 255).toInt()
    }

    override fun toJson(writer: JsonWriter, value: Int?) {
        // A null value is written as 0.0. 128 is written as 128/255f, about 0.502.
        val clampedValue = (value ?: 0).coerceIn(0, 255)
        writer.value(clampedValue / 255.0f)
    }

    companion object
}
