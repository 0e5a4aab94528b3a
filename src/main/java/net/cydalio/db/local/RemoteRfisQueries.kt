/*
 * Declares the queries on the remote_rfis rows, each pairing a local RFI id with an optional
 * creator group and location, a project, an api_event, a user, a batch number and optional JSON.
 * Writes go through insert, insertOrReplace or update; reads return lazy Query objects; deletion
 * works by id list, project or all, and Transacter allows grouping in one transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteRfi

interface RemoteRfisQueries : Transacter {
  fun selectById(id: UUID): Query<Remote_rfis>

  fun selectTopApiCall(): Query<Remote_rfis>

  fun countPersistedApiCallsForLocalModelId(rfi_id: UUID): Query<Long>

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  /**
   * creator_pm_group_id and location_id are the only nullable ids; rfi_id and project_id are
   * required.
   */
  fun insert(
    id: UUID,
    rfi_id: UUID,
    creator_pm_group_id: UUID?,
    location_id: UUID?,
    project_id: UUID,
    api_event: RemoteRfi.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  )

  fun insertOrReplace(
    id: UUID,
    rfi_id: UUID,
    creator_pm_group_id: UUID?,
    location_id: UUID?,
    project_id: UUID,
    api_event: RemoteRfi.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
  )

  /**
   * id is the last parameter, after the new values.
   */
  fun update(
    rfi_id: UUID,
    creator_pm_group_id: UUID?,
    location_id: UUID?,
    project_id: UUID,
    api_event: RemoteRfi.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
  )

  fun deleteAll()
}
