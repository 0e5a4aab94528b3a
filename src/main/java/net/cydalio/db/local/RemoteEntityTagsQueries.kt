/*
 * Keeps API call records for entity tags, each with the tag id, the project, an api_event, the
 * user, a batch number and an optional JSON payload. Rows can be found by the record's own id or
 * by entity_tag_id. They can be counted per tag, and removed by id, by project or all at once.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteEntityTag

interface RemoteEntityTagsQueries : Transacter {
  fun deleteAll()

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  /**
   * Filters on entity_tag_id, the local tag, so it can return several rows, while selectById
   * matches only the record's own key.
   */
  fun selectByEntityTagId(entity_tag_id: UUID): Query<Remote_entity_tags>

  fun selectById(id: UUID): Query<Remote_entity_tags>

  fun selectTopApiCall(): Query<Remote_entity_tags>

  fun countPersistedApiCallsForLocalModelId(entity_tag_id: UUID): Query<Long>

  fun insert(
    id: UUID,
    entity_tag_id: UUID,
    project_id: UUID,
    api_event: RemoteEntityTag.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  )

  fun insertOrReplace(
    id: UUID,
    entity_tag_id: UUID,
    project_id: UUID,
    api_event: RemoteEntityTag.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  )

  /**
   * Takes id last, after entity_tag_id, so both UUIDs must keep their places.
   */
  fun update(
    entity_tag_id: UUID,
    project_id: UUID,
    api_event: RemoteEntityTag.ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID
  )
}
