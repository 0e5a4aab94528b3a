/*
 * Holds one row of a remote RFI record: the RFI and project ids, optional creator group and
 * location ids, the API event with its user and batch number, and the raw JSON. Its Adapter pairs
 * each UUID column and the event enum with a String conversion.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteRfi

data class Remote_rfis (
        val id: UUID,
        val rfi_id: UUID,
        val creator_pm_group_id: UUID?,
        val location_id: UUID?,
        val project_id: UUID,
        val api_event: RemoteRfi.ApiEvent,
        val api_user_id: Long,
        val api_batch_number: Long,
        val json_string: String?
) {
    override fun toString(): String = """
  |Remote_rfis [
  |  id: $id
  |  rfi_id: $rfi_id
  |  creator_pm_group_id: $creator_pm_group_id
  |  location_id: $location_id
  |  project_id: $project_id
  |  api_event: $api_event
  |  api_user_id: $api_user_id
  |  api_batch_number: $api_batch_number
  |  json_string: $json_string
  |]
  """.trimMargin()

    /**
     * Nullable creator_pm_group_id and location_id still take a non-null ColumnAdapter<UUID,
     * String>.
     */
    class Adapter(
            val idAdapter: ColumnAdapter<UUID, String>,
            val rfi_idAdapter: ColumnAdapter<UUID, String>,
            val creator_pm_group_idAdapter: ColumnAdapter<UUID, String>,
            val location_idAdapter: ColumnAdapter<UUID, String>,
            val project_idAdapter: ColumnAdapter<UUID, String>,
            val api_eventAdapter: ColumnAdapter<RemoteRfi.ApiEvent, String>
    )
}
