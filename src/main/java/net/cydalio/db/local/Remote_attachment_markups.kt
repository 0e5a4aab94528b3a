/*
 * One row of the remote attachment markups table as an immutable value, with a readable toString
 * and an Adapter bundling the converters for its non-primitive columns.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteAttachmentMarkup

data class Remote_attachment_markups(
    val id: UUID,
    val attachment_markup_id: UUID,
    val markupable_id: UUID,
    val project_id: UUID,
    val api_event: RemoteAttachmentMarkup.ApiEvent,
    val api_user_id: Long,
    val api_batch_number: Long,
    val json_string: String?
) {
    /**
     * trimMargin strips each line up to and including its leading '|', so each field prints on its
     * own two-space-indented line; a null json_string prints as null.
     */
    override fun toString(): String = """
  |Remote_attachment_markups [
  |  id: $id
  |  attachment_markup_id: $attachment_markup_id
  |  markupable_id: $markupable_id
  |  project_id: $project_id
  |  api_event: $api_event
  |  api_user_id: $api_user_id
  |  api_batch_number: $api_batch_number
  |  json_string: $json_string
  |]
  """.trimMargin()

    /**
     * UUID and ApiEvent columns are stored as String; the Long and String fields need no adapter
     * here.
     */
    class Adapter(
        val idAdapter: ColumnAdapter<UUID, String>,
        val attachment_markup_idAdapter: ColumnAdapter<UUID, String>,
        val markupable_idAdapter: ColumnAdapter<UUID, String>,
        val project_idAdapter: ColumnAdapter<UUID, String>,
        val api_eventAdapter: ColumnAdapter<RemoteAttachmentMarkup.ApiEvent, String>
    )
}
