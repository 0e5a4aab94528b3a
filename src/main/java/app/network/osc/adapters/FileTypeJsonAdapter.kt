package app.network.osc.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import net.cydalio.osc.network.models.FileType

/**
 * A file type by its OSC name ("image", "video", "all").
 */
class FileTypeJsonAdapter : JsonAdapter<FileType>() {
    override fun fromJson(reader: JsonReader): FileType {
        val name = reader.nextString()
        return FileType.values().firstOrNull { it.toString() == name }
            ?: throw JsonDataException("Unknown file type $name at ${reader.path}")
    }

    override fun toJson(writer: JsonWriter, value: FileType?) {
        writer.value(value?.toString())
    }
}
