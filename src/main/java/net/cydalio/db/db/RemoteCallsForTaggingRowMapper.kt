/*
 * Builds a Remote_entity_taggings record from the nine typed column values of one remote entity
 * tagging row, as a private singleton function object.
 */
package net.cydalio.db.db

import java.util.UUID

import net.cydalio.db.local.Remote_entity_taggings
import net.cydalio.models.remoteModels.RemoteEntityTagging

private object RemoteCallsForTaggingRowMapper : (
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
   * Each argument passes straight to the constructor in the same order, so reordering parameters
   * would silently swap columns.
   */
  override fun invoke(
    id: UUID,
    entity_tagging_id_: UUID,
    entity_tag_id: UUID,
    entity_id: UUID,
    project_id: UUID,
    api_event: RemoteEntityTagging.ApiEvent,
    version: Long,
    sequence: Long,
    payload: String?
  ) = Remote_entity_taggings(
	  id,
	  entity_tagging_id_,
	  entity_tag_id,
	  entity_id,
	  project_id,
	  api_event,
	  version,
	  sequence,
	  payload,
  )
}
