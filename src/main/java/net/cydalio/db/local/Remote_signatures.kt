/*
 * Holds one stored row tying a signature and a project to an API event, a user id, a batch number,
 * optional JSON text and an optional file id. Its Adapter carries the String conversions for every
 * UUID field and for api_event.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import net.cydalio.models.remoteModels.RemoteSignature
import java.util.UUID

/**
 * Two of the eight fields are nullable: json_string and file_to_be_uploaded_id.
 */
data class Remote_signatures (
    val id: UUID,
    val project_id: UUID,
    val api_event: RemoteSignature.ApiEvent,
    val api_user_id: Long,
    val api_batch_number: Long,
    val json_string: String?,
    val file_to_be_uploaded_id: UUID?,
    val signature_id: UUID
) {
    override fun toString(): String = """
  |Remote_signatures [
  |  id: $id
  |  project_id: $project_id
  |  api_event: $api_event
  |  api_user_id: $api_user_id
  |  api_batch_number: $api_batch_number
  |  json_string: $json_string
  |  file_to_be_uploaded_id: $file_to_be_uploaded_id
  |  signature_id: $signature_id
  |]
  """.trimMargin()

    /**
     * Takes five adapters, covering the four UUID fields, including the nullable
     * file_to_be_uploaded_id, plus api_event.
     */
    class Adapter (
        val idAdapter: ColumnAdapter<UUID, String>,
        val project_idAdapter: ColumnAdapter<UUID, String>,
        val api_eventAdapter: ColumnAdapter<RemoteSignature.ApiEvent, String>,
        val file_to_be_uploaded_idAdapter: ColumnAdapter<UUID, String>,
        val signature_idAdapter: ColumnAdapter<UUID, String>
    )
}
