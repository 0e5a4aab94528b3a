/*
 * Maps nine typed column values onto a new Remote_entity_taggings record. Its function type
 * matches the mapper parameter of TopApiCallCursorMapper with R set to that record.
 */
package net.cydalio.db.db

import java.util.UUID

import net.cydalio.db.local.Remote_entity_taggings
import net.cydalio.models.remoteModels.RemoteEntityTagging

private object TopApiCallRowMapper : (
  UUID,
  UUID,
  UUID,
  UUID,
  UUID,
  RemoteEntityTagging.ApiEvent,
  Long,
  Long,
  String?
) -> Remote_entity_taggings {
  /**
   * Values pass through unchanged in declaration order, and only payload may be null.
   */
  override fun invoke(
    id: UUID,
    entity_tagging_id: UUID,
    entity_tag_id: UUID,
    entity_id: UUID,
    project_id: UUID,
    api_event: RemoteEntityTagging.ApiEvent,
    version: Long,
    sequence: Long,
    payload: String?
  ) = Remote_entity_taggings(
		id,
		entity_tagging_id,
		entity_tag_id,
		entity_id,
		project_id,
		api_event,
		version,
		sequence,
		payload,
  )
}
