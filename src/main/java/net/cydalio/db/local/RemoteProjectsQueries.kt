/*
 * Declares the query methods for stored API calls about projects. Each row stores a project id, a
 * TargetBackendId region, an event, user and batch numbers, and an optional JSON payload.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.TargetBackendId
import net.cydalio.models.remoteModels.RemoteProject

interface RemoteProjectsQueries : Transacter {
  fun insert(
    id: UUID,
    project_id: UUID,
    region_id: TargetBackendId,
    api_event: RemoteProject.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  )

  fun update(
    project_id: UUID,
    region_id: TargetBackendId,
    api_event: RemoteProject.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID
  )

  fun selectById(id: UUID): Query<Remote_projects>

  fun selectTopApiCall(): Query<Remote_projects>

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  fun deleteAll()

  /**
   * Here the local model id is the project_id itself, so this count and deleteByProjectId both
   * select rows by the same parameter.
   */
  fun countPersistedApiCallsForLocalModelId(project_id: UUID): Query<Long>

  fun insertOrReplace(
    id: UUID,
    project_id: UUID,
    region_id: TargetBackendId,
    api_event: RemoteProject.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  )
}
