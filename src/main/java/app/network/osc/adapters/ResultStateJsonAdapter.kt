package app.network.osc.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import net.cydalio.osc.network.models.Result

/**
 * A command's state by its OSC name ("done", "error"); any other state, such as "inProgress",
 * reads as UNKNOWN_STATE.
 */
class ResultStateJsonAdapter : JsonAdapter<Result.State>() {
    override fun fromJson(reader: JsonReader): Result.State {
        val name = reader.nextString()
        return Result.State.values().firstOrNull { it.toString() == name } ?: Result.State.UNKNOWN_STATE
    }

    override fun toJson(writer: JsonWriter, value: Result.State?) {
        writer.value(value?.toString())
    }
}
