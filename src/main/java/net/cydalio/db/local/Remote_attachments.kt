/*
 * One row of the remote attachments table, tying an attachment and project to up to four optional
 * upload file ids plus an ApiEvent, user id, batch number and optional JSON text. The Adapter
 * groups the String converters for the UUID and ApiEvent columns.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteAttachment

/**
 * Each *_file_to_be_uploaded_id column is nullable, so a row may reference any subset of the
 * thumb, full, flattened and original files, including none.
 */
data class Remote_attachments(
    val id: UUID,
    val attachment_id: UUID,
    val project_id: UUID,
    val thumb_file_to_be_uploaded_id: UUID?,
    val full_file_to_be_uploaded_id: UUID?,
    val flattened_file_to_be_uploaded_id: UUID?,
    val original_file_to_be_uploaded_id: UUID?,
    val api_event: RemoteAttachment.ApiEvent,
    val api_user_id: Long,
    val api_batch_number: Long,
    val json_string: String?
) {
    /**
     * trimMargin removes everything through each leading '|', giving one field per line inside
     * brackets; null ids and json_string print as null.
     */
    override fun toString(): String = """
  |Remote_attachments [
  |  id: $id
  |  attachment_id: $attachment_id
  |  project_id: $project_id
  |  thumb_file_to_be_uploaded_id: $thumb_file_to_be_uploaded_id
  |  full_file_to_be_uploaded_id: $full_file_to_be_uploaded_id
  |  flattened_file_to_be_uploaded_id: $flattened_file_to_be_uploaded_id
  |  original_file_to_be_uploaded_id: $original_file_to_be_uploaded_id
  |  api_event: $api_event
  |  api_user_id: $api_user_id
  |  api_batch_number: $api_batch_number
  |  json_string: $json_string
  |]
  """.trimMargin()

    /**
     * Each of the four nullable file id columns gets its own ColumnAdapter<UUID, String>, declared
     * on the non-null UUID type.
     */
    class Adapter(
        val idAdapter: ColumnAdapter<UUID, String>,
        val attachment_idAdapter: ColumnAdapter<UUID, String>,
        val project_idAdapter: ColumnAdapter<UUID, String>,
        val thumb_file_to_be_uploaded_idAdapter: ColumnAdapter<UUID, String>,
        val full_file_to_be_uploaded_idAdapter: ColumnAdapter<UUID, String>,
        val flattened_file_to_be_uploaded_idAdapter: ColumnAdapter<UUID, String>,
        val original_file_to_be_uploaded_idAdapter: ColumnAdapter<UUID, String>,
        val api_eventAdapter: ColumnAdapter<RemoteAttachment.ApiEvent, String>
    )
}
