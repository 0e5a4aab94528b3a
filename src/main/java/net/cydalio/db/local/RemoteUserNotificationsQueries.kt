/*
 * Declares the queries on the remote_user_notifications rows, each holding a project, a region
 * given as a TargetBackendId, an api_event, a local notification id, a user, a batch number and
 * optional JSON. Rows are inserted, read by id or through selectTopApiCall, counted per
 * notification id, updated, and deleted by id list, project or all, with Transacter grouping.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.TargetBackendId
import net.cydalio.models.remoteModels.RemoteUserNotification

interface RemoteUserNotificationsQueries : Transacter {
  fun selectById(id: UUID): Query<Remote_user_notifications>

  fun selectTopApiCall(): Query<Remote_user_notifications>

  fun countPersistedApiCallsForLocalModelId(notification_id: UUID): Query<Long>

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  /**
   * notification_id comes after api_event, not right after id, and region_id is required.
   */
  fun insert(
    id: UUID,
    project_id: UUID,
    region_id: TargetBackendId,
    api_event: RemoteUserNotification.ApiEvent,
    notification_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  )

  fun insertOrReplace(
    id: UUID,
    project_id: UUID,
    region_id: TargetBackendId,
    api_event: RemoteUserNotification.ApiEvent,
    notification_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  )

  /**
   * The row id comes last, after json_string.
   */
  fun update(
    project_id: UUID,
    region_id: TargetBackendId,
    api_event: RemoteUserNotification.ApiEvent,
    notification_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
  )

  fun deleteAll()
}
