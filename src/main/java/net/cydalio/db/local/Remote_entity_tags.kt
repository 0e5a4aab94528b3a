package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteAttachmentMultiHyperlink.ApiEvent
import net.cydalio.models.remoteModels.RemoteEntityTag

/** A row of the remote_entity_tags table, columns in table order. */
data class Remote_entity_tags(
  val id: UUID,
  val entity_tag_id: UUID,
  val project_id: UUID,
  val api_event: RemoteEntityTag.ApiEvent,
  val api_user_id: Long,
  val api_batch_number: Long,
  val json_string: String?
) {
  class Adapter(
    val idAdapter: ColumnAdapter<UUID, String>,
    val entity_tag_idAdapter: ColumnAdapter<UUID, String>,
    val project_idAdapter: ColumnAdapter<UUID, String>,
    val api_eventAdapter: ColumnAdapter<RemoteEntityTag.ApiEvent, String>
  )
}
