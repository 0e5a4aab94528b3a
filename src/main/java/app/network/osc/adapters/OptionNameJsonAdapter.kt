package app.network.osc.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import net.cydalio.osc.network.models.OptionName

/**
 * An option by its OSC name ("clientVersion"); an option the app does not know reads as
 * UNKNOWN_OPTION_NAME.
 */
class OptionNameJsonAdapter : JsonAdapter<OptionName>() {
    override fun fromJson(reader: JsonReader): OptionName {
        val name = reader.nextString()
        return OptionName.values().firstOrNull { it.nameString == name } ?: OptionName.UNKNOWN_OPTION_NAME
    }

    override fun toJson(writer: JsonWriter, value: OptionName?) {
        writer.value(value?.nameString)
    }
}
