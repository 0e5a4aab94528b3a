/*
 * Holds one stored row linking a sheet and a project to an API event, a user id, a batch number
 * and optional JSON text. Its Adapter gathers the String conversions for the UUID and ApiEvent
 * columns.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import net.cydalio.models.remoteModels.RemoteSheet
import java.util.UUID

/**
 * Equality and hashCode cover all seven fields, so rows with the same id but different json_string
 * values are unequal.
 */
data class Remote_sheets (
    val id: UUID,
    val sheet_id: UUID,
    val project_id: UUID,
    val api_event: RemoteSheet.ApiEvent,
    val api_user_id: Long,
    val api_batch_number: Long,
    val json_string: String?
) {
    override fun toString(): String = """
  |Remote_sheets [
  |  id: $id
  |  sheet_id: $sheet_id
  |  project_id: $project_id
  |  api_event: $api_event
  |  api_user_id: $api_user_id
  |  api_batch_number: $api_batch_number
  |  json_string: $json_string
  |]
  """.trimMargin()

    /**
     * Takes four adapters, matching the three UUID fields and api_event.
     */
    class Adapter(
        val idAdapter: ColumnAdapter<UUID, String>,
        val sheet_idAdapter: ColumnAdapter<UUID, String>,
        val project_idAdapter: ColumnAdapter<UUID, String>,
        val api_eventAdapter: ColumnAdapter<RemoteSheet.ApiEvent, String>
    )
}
