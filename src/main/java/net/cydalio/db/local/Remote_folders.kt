package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteFolder.ApiEvent

/** A row of the remote_folders table, columns in table order. */
data class Remote_folders(
  val id: UUID,
  val folder_id: UUID,
  val project_id: UUID,
  val api_event: ApiEvent,
  val api_user_id: Long,
  val api_batch_number: Long,
  val json_string: String?
) {
  class Adapter(
    val idAdapter: ColumnAdapter<UUID, String>,
    val folder_idAdapter: ColumnAdapter<UUID, String>,
    val project_idAdapter: ColumnAdapter<UUID, String>,
    val api_eventAdapter: ColumnAdapter<ApiEvent, String>
  )
}
