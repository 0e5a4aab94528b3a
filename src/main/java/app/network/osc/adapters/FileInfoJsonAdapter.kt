package app.network.osc.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import net.cydalio.osc.network.exceptions.JsonFieldMissingException
import net.cydalio.osc.network.exceptions.JsonFieldTypeMismatchException
import net.cydalio.osc.network.models.FileInfo

/**
 * One entry of camera.listFiles. Members other than name, fileUrl and isProcessed are skipped; a
 * missing one of those three, or one of another JSON type, fails the read.
 */
class FileInfoJsonAdapter : JsonAdapter<FileInfo>() {
    override fun fromJson(reader: JsonReader): FileInfo {
        var name: String? = null
        var fileUrl: String? = null
        var isProcessed: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "name" -> name = readString(reader, FileInfo::name)
                "fileUrl" -> fileUrl = readString(reader, FileInfo::fileUrl)
                "isProcessed" -> {
                    expect(reader, FileInfo::isProcessed, JsonReader.Token.BOOLEAN)
                    isProcessed = reader.nextBoolean()
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        val missing = listOfNotNull(
            FileInfo::name.takeIf { name == null },
            FileInfo::fileUrl.takeIf { fileUrl == null },
            FileInfo::isProcessed.takeIf { isProcessed == null },
        )
        if (missing.isNotEmpty()) throw JsonFieldMissingException(missing)
        return FileInfo(name!!, fileUrl!!, isProcessed!!)
    }

    private fun readString(reader: JsonReader, field: kotlin.reflect.KProperty<*>): String {
        expect(reader, field, JsonReader.Token.STRING)
        return reader.nextString()
    }

    private fun expect(reader: JsonReader, field: kotlin.reflect.KProperty<*>, token: JsonReader.Token) {
        val actual = reader.peek()
        if (actual != token) throw JsonFieldTypeMismatchException(field, listOf(token), actual)
    }

    override fun toJson(writer: JsonWriter, value: FileInfo?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("name").value(value.name)
        writer.name("fileUrl").value(value.fileUrl)
        writer.name("isProcessed").value(value.isProcessed)
        writer.endObject()
    }
}
