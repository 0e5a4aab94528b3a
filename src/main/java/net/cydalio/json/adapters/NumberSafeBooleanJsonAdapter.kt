package net.cydalio.json.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import net.cydalio.logger.Lumber

internal class NumberSafeBooleanJsonAdapter : JsonAdapter<Boolean>() {

    override fun fromJson(reader: JsonReader): Boolean {
        return when (reader.peek()) {
            JsonReader.Token.BOOLEAN -> reader.nextBoolean()
            // Any positive number reads as true, while zero and negatives read as false.
            JsonReader.Token.NUMBER -> reader.nextInt() > 0
            else -> {
                // The unexpected token is logged but not consumed.
                val token = reader.peek()
                Lumber.logger.d(Throwable("expected Boolean (or even Number) but got $token"))
                // Falls back to false rather than failing the parse.
                false
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: Boolean?) {
        writer.value(value)
    }
}
