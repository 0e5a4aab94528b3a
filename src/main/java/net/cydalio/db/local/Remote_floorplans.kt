package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteFloorplan

/** A row of the remote_floorplans table, columns in table order. */
data class Remote_floorplans(
  val id: UUID,
  val floorplan_id: UUID,
  val project_id: UUID,
  val api_event: RemoteFloorplan.ApiEvent,
  val api_user_id: Long,
  val api_batch_number: Long,
  val json_string: String?
) {
  class Adapter(
    val idAdapter: ColumnAdapter<UUID, String>,
    val floorplan_idAdapter: ColumnAdapter<UUID, String>,
    val project_idAdapter: ColumnAdapter<UUID, String>,
    val api_eventAdapter: ColumnAdapter<RemoteFloorplan.ApiEvent, String>
  )
}
