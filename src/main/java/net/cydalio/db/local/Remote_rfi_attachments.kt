/*
 * Holds one row of a remote RFI attachment record as typed Kotlin values, with a readable text
 * dump and a set of SQLDelight column adapters. Adapter converts each UUID and enum column to and
 * from its stored String form. Code that builds these rows from the database supplies one adapter
 * per such column. Text, Int, Long and JSON columns need none.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.RfiAttachment
import net.cydalio.models.remoteModels.RemoteRfiAttachment

data class Remote_rfi_attachments (
        val id: UUID,
        val rfi_attachment_id: UUID,
        val rfi_id: UUID,
        val name: String?,
        val kind: RfiAttachment.Kind,
        val original_url: String?,
        val file_url: String?,
        val thumb_url: String?,
        val file_size: Int?,
        val fw_object_id: UUID?,
        val attached_to: RfiAttachment.AttachedTo,
        val project_id: UUID,
        val api_event: RemoteRfiAttachment.ApiEvent,
        val api_user_id: Long,
        val api_batch_number: Long,
        val json_string: String?
) {
    /**
     * Prints one field per line under a header. trimMargin strips each line up to its '|', so the
     * text starts at the header, and null fields print as the word null.
     */
    override fun toString(): String = """
  |Remote_rfi_attachments [
  |  id: $id
  |  rfi_attachment_id: $rfi_attachment_id
  |  rfi_id: $rfi_id
  |  name: $name
  |  kind: $kind
  |  original_url: $original_url
  |  file_url: $file_url
  |  thumb_url: $thumb_url
  |  file_size: $file_size
  |  fw_object_id: $fw_object_id
  |  attached_to: $attached_to
  |  project_id: $project_id
  |  api_event: $api_event
  |  api_user_id: $api_user_id
  |  api_batch_number: $api_batch_number
  |  json_string: $json_string
  |]
  """.trimMargin()

    /**
     * Nullable fw_object_id still takes a non-null ColumnAdapter<UUID, String>, the same type as
     * the required ids.
     */
    class Adapter(
            val idAdapter: ColumnAdapter<UUID, String>,
            val rfi_attachment_idAdapter: ColumnAdapter<UUID, String>,
            val rfi_idAdapter: ColumnAdapter<UUID, String>,
            val kindAdapter: ColumnAdapter<RfiAttachment.Kind, String>,
            val fw_object_idAdapter: ColumnAdapter<UUID, String>,
            val attached_toAdapter: ColumnAdapter<RfiAttachment.AttachedTo, String>,
            val project_idAdapter: ColumnAdapter<UUID, String>,
            val api_eventAdapter: ColumnAdapter<RemoteRfiAttachment.ApiEvent, String>
    )
}
