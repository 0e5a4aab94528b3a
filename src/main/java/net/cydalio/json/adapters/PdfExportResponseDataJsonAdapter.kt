/*
 * Decodes a PDF export reply into one of three PdfExportResponse variants. It first reads the JSON
 * object as a generic map, then chooses the variant from whether "jid" or "url" is present. Only
 * reading is supported.
 */
package net.cydalio.json.adapters

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import net.cydalio.logger.Lumber
import net.cydalio.models.lib.PdfExportResponse

internal class PdfExportResponseDataJsonAdapter(private val moshi: Moshi) : JsonAdapter<PdfExportResponse>() {

    /**
     * If reading fails for any reason, the exception is logged at debug level and an empty map is
     * returned. fromJson then yields InvalidResponse.
     */
    private fun readMap(reader: JsonReader): Map<String, String> {
        return try {
            @Suppress("UNCHECKED_CAST")
            moshi.adapter(Map::class.java).fromJson(reader) as Map<String, String>
        } catch (e: Exception) {
            Lumber.logger.d(e)
            emptyMap()
        }
    }

    override fun fromJson(reader: JsonReader): PdfExportResponse {
        val map = readMap(reader)
        val jobId = map["jid"]
        val url = map["url"]

        // Exactly one key must be present: {"url": u} gives HasUrl and {"jid": j} gives HasJobId.
        // Both keys present, or neither, gives InvalidResponse.
        return when {
            jobId == null && url != null -> PdfExportResponse.HasUrl(url)
            jobId != null && url == null -> PdfExportResponse.HasJobId(jobId)
            else -> PdfExportResponse.InvalidResponse
        }
    }

    override fun toJson(writer: JsonWriter, value: PdfExportResponse?) {
        // Serialising is deliberately unsupported; this adapter only decodes.
        throw UnsupportedOperationException()
    }
}
