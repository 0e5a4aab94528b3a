/*
 * Stores API call records for entity taggings. Each one ties a tagging to its tag, to the tagged
 * entity and to the project, with an api_event, the user, a batch number and an optional JSON
 * payload. Besides the usual lookups, records can be listed by tag id or by tagging id. That lets
 * a caller find every record touching one tag before changing or deleting it.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteEntityTagging
import net.cydalio.models.remoteModels.RemoteEntityTagging.ApiEvent

interface RemoteEntityTaggingsQueries : Transacter {
  fun deleteAll()

  fun deleteByIds(id: Collection<UUID>)

  fun deleteByProjectId(project_id: UUID)

  fun selectById(id: UUID): Query<Remote_entity_taggings>

  fun selectTopApiCall(): Query<Remote_entity_taggings>

  /**
   * Returns full rows, not ids, for every record whose entity_tag_id matches. It yields many rows,
   * unlike selectById.
   */
  fun selectRemoteCallsForTagWithId(entity_tag_id: UUID): Query<Remote_entity_taggings>

  /**
   * Returns the full rows for one tagging id. countPersistedApiCallsForLocalModelId gives only the
   * count for that same id.
   */
  fun selectRemoteCallsForTaggingWithId(entity_tagging_id: UUID): Query<Remote_entity_taggings>

  fun countPersistedApiCallsForLocalModelId(entity_tagging_id: UUID): Query<Long>

  /**
   * entity_tagging_id, entity_tag_id and entity_id are all required, so a record cannot be stored
   * without the tag and the entity it concerns.
   */
  fun insert(
    id: UUID,
    entity_tagging_id: UUID,
    entity_tag_id: UUID,
    entity_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  )

  fun insertOrReplace(
    id: UUID,
    entity_tagging_id: UUID,
    entity_tag_id: UUID,
    entity_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?
  )

  /**
   * Has four UUID columns before id, which comes last, so argument order must follow this list
   * exactly.
   */
  fun update(
    entity_tagging_id: UUID,
    entity_tag_id: UUID,
    entity_id: UUID,
    project_id: UUID,
    api_event: ApiEvent,
    api_user_id: Long,
    api_batch_number: Long,
    json_string: String?,
    id: UUID
  )
}
