/*
 * Records API calls for floorplans: each row holds the floorplan id, the project, an api_event,
 * the user, a batch number and an optional JSON payload. Reads return Remote_floorplans rows by
 * record id or as the top record. The count per floorplan_id tells whether any record still refers
 * to that floorplan.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteFloorplan

interface RemoteFloorplansQueries : Transacter {
  fun deleteAll()

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  fun selectById(id: UUID): Query<Remote_floorplans>

  fun selectTopApiCall(): Query<Remote_floorplans>

  /**
   * Counts by floorplan_id, the local floorplan, not by the record's own id.
   */
  fun countPersistedApiCallsForLocalModelId(floorplan_id: UUID): Query<Long>

  fun insert(
    id: UUID,
    floorplan_id: UUID,
    project_id: UUID,
    api_event: RemoteFloorplan.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  )

  fun insertOrReplace(
    id: UUID,
    floorplan_id: UUID,
    project_id: UUID,
    api_event: RemoteFloorplan.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  )

  /**
   * Expects id at the end, unlike insert and insertOrReplace, which take it first.
   */
  fun update(
    floorplan_id: UUID,
    project_id: UUID,
    api_event: RemoteFloorplan.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID
  )
}
