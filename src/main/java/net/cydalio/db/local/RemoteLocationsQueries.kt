/*
 * Declares the query methods for stored API calls about locations. Each row ties an event to a
 * location id and a project, with user, batch and optional JSON columns.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteLocation

interface RemoteLocationsQueries : Transacter {
  fun insert(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    location_id: UUID,
    api_event: RemoteLocation.ApiEvent
  )

  fun update(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    location_id: UUID,
    api_event: RemoteLocation.ApiEvent,
    id: UUID
  )

  fun selectById(id: UUID): Query<Remote_locations>

  fun selectTopApiCall(): Query<Remote_locations>

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  fun deleteAll()

  /**
   * Only a per-location count is offered here; there is no per-project count.
   */
  fun countPersistedApiCallsForLocalModelId(location_id: UUID): Query<Long>

  fun insertOrReplace(
    project_id: UUID,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID,
    location_id: UUID,
    api_event: RemoteLocation.ApiEvent
  )
}
