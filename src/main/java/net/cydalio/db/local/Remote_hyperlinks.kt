/*
 * Models one stored hyperlink row bound to a sheet and project; the nested Adapter maps its UUID
 * and event columns to String storage, and toString lists every field in declaration order.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteHyperlink

/**
 * attachment_id and form_id are nullable, so a row may reference either, both or neither of them.
 */
data class Remote_hyperlinks(
    val id: UUID,
    val hyperlink_id: UUID,
    val attachment_id: UUID?,
    val form_id: UUID?,
    val sheet_id: UUID,
    val project_id: UUID,
    val api_event: RemoteHyperlink.ApiEvent,
    val api_user_id: Long,
    val api_batch_number: Long,
    val json_string: String?
) {
    override fun toString(): String = """
  |Remote_hyperlinks [
  |  id: $id
  |  hyperlink_id: $hyperlink_id
  |  attachment_id: $attachment_id
  |  form_id: $form_id
  |  sheet_id: $sheet_id
  |  project_id: $project_id
  |  api_event: $api_event
  |  api_user_id: $api_user_id
  |  api_batch_number: $api_batch_number
  |  json_string: $json_string
  |]
  """.trimMargin()

    /**
     * Holds seven converters, including ones for the nullable attachment_id and form_id; the Long
     * and json_string columns have none.
     */
    class Adapter(
        val idAdapter: ColumnAdapter<UUID, String>,
        val hyperlink_idAdapter: ColumnAdapter<UUID, String>,
        val attachment_idAdapter: ColumnAdapter<UUID, String>,
        val form_idAdapter: ColumnAdapter<UUID, String>,
        val sheet_idAdapter: ColumnAdapter<UUID, String>,
        val project_idAdapter: ColumnAdapter<UUID, String>,
        val api_eventAdapter: ColumnAdapter<RemoteHyperlink.ApiEvent, String>
    )
}
