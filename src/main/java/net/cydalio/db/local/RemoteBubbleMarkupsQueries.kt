/*
 * Holds API call records for bubble markups. Each one refers to the markup, its bubble, the
 * project, an api_event, the user, a batch number and an optional JSON payload. Records come back
 * as Remote_bubble_markups rows, either by their own id or as the top record. A Long count per
 * markup id tells callers how many records still refer to that markup.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteBubbleMarkup

interface RemoteBubbleMarkupsQueries : Transacter {
  fun deleteAll()

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  fun selectById(id: UUID): Query<Remote_bubble_markups>

  /**
   * Needs no input and reads the same table as selectById, returning the same row type.
   */
  fun selectTopApiCall(): Query<Remote_bubble_markups>

  fun countPersistedApiCallsForLocalModelId(bubble_markup_id: UUID): Query<Long>

  fun countPersistedApiCallsForProject(bubble_markup_id: UUID): Query<Long>

  fun insert(
    id: UUID,
    bubble_markup_id: UUID,
    bubble_id: UUID,
    project_id: UUID,
    api_event: RemoteBubbleMarkup.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  )

  fun insertOrReplace(
    id: UUID,
    bubble_markup_id: UUID,
    bubble_id: UUID,
    project_id: UUID,
    api_event: RemoteBubbleMarkup.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  )

  /**
   * Takes the record's own id last. bubble_markup_id and bubble_id come first, and being UUIDs
   * like it, a swap would go unnoticed by the compiler.
   */
  fun update(
    bubble_markup_id: UUID,
    bubble_id: UUID,
    project_id: UUID,
    api_event: RemoteBubbleMarkup.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID
  )
}
