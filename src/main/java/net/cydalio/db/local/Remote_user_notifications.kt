/*
 * Holds one row of the Remote_user_notifications table, which ties a notification to a project and
 * a TargetBackendId region and records the event type and batch numbers. Its toString prints the
 * fields one per line.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import net.cydalio.models.TargetBackendId
import net.cydalio.models.remoteModels.RemoteUserNotification
import java.util.UUID

data class Remote_user_notifications(
  val id: UUID,
  val project_id: UUID,
  val region_id: TargetBackendId,
  val api_event: RemoteUserNotification.ApiEvent,
  val notification_id: UUID,
  val api_user_id: Long,
  val api_batch_number: Long,
  val json_string: String?
) {
  override fun toString(): String = """
  |Remote_user_notifications [
  |  id: $id
  |  project_id: $project_id
  |  region_id: $region_id
  |  api_event: $api_event
  |  notification_id: $notification_id
  |  api_user_id: $api_user_id
  |  api_batch_number: $api_batch_number
  |  json_string: $json_string
  |]
  """.trimMargin()

  /**
   * Supplies a String conversion for each UUID, region and event column, while api_user_id,
   * api_batch_number and the nullable json_string are stored without an adapter.
   */
  class Adapter(
    val idAdapter: ColumnAdapter<UUID, String>,
    val project_idAdapter: ColumnAdapter<UUID, String>,
    val region_idAdapter: ColumnAdapter<TargetBackendId, String>,
    val api_eventAdapter: ColumnAdapter<RemoteUserNotification.ApiEvent, String>,
    val notification_idAdapter: ColumnAdapter<UUID, String>
  )
}
