/*
 * Holds one stored row linking a sheet upload and a project to an API event, a user id, a batch
 * number and optional JSON text. The nested Adapter supplies the conversions between the UUID and
 * ApiEvent fields and their String columns.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import net.cydalio.models.remoteModels.RemoteSheetUpload
import java.util.UUID

data class Remote_sheet_uploads (
    val id: UUID,
    val sheet_upload_id: UUID,
    val project_id: UUID,
    val api_event: RemoteSheetUpload.ApiEvent,
    val api_user_id: Long,
    val api_batch_number: Long,
    val json_string: String?
) {
    /**
     * trimMargin removes everything up to and including each leading '|', so the result is the
     * bracketed class name followed by one two-space-indented line per field.
     */
    override fun toString(): String = """
  |Remote_sheet_uploads [
  |  id: $id
  |  sheet_upload_id: $sheet_upload_id
  |  project_id: $project_id
  |  api_event: $api_event
  |  api_user_id: $api_user_id
  |  api_batch_number: $api_batch_number
  |  json_string: $json_string
  |]
  """.trimMargin()

    /**
     * Takes one adapter per UUID or ApiEvent column; the Long fields and json_string are not
     * converted.
     */
    class Adapter(
        val idAdapter: ColumnAdapter<UUID, String>,
        val sheet_upload_idAdapter: ColumnAdapter<UUID, String>,
        val project_idAdapter: ColumnAdapter<UUID, String>,
        val api_eventAdapter: ColumnAdapter<RemoteSheetUpload.ApiEvent, String>
    )
}
