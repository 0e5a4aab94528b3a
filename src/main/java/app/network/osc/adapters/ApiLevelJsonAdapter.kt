package app.network.osc.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import net.cydalio.osc.network.models.ApiLevel

/**
 * An OSC API level is a number (1, 2); a level the app does not know reads as UNSUPPORTED_API_LEVEL.
 */
class ApiLevelJsonAdapter : JsonAdapter<ApiLevel>() {
    override fun fromJson(reader: JsonReader): ApiLevel {
        val level = reader.nextInt()
        return ApiLevel.values().firstOrNull { it.apiLevel == level } ?: ApiLevel.UNSUPPORTED_API_LEVEL
    }

    override fun toJson(writer: JsonWriter, value: ApiLevel?) {
        if (value == null) writer.nullValue() else writer.value(value.apiLevel)
    }
}
