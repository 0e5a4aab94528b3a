/*
 * Holds one row linking a tag to an entity within a project, together with an event kind, a user
 * id, a batch number and optional JSON text. All nine properties take part in equality, hashing
 * and printing, so instances behave as plain values. The nested Adapter supplies String converters
 * for the UUID and event columns.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import net.cydalio.models.remoteModels.RemoteEntityTagging

class Remote_entity_taggings(
  val id: UUID,
  val entity_tagging_id: UUID,
  val entity_tag_id: UUID,
  val entity_id: UUID,
  val project_id: UUID,
  val api_event: RemoteEntityTagging.ApiEvent,
  val api_user_id: Long,
  val api_batch_number: Long,
  val json_string: String?
) {
  /**
   * Checks identity first, then each property in order, stopping at the first difference. Two rows
   * with a null json_string still match on that property.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Remote_entity_taggings) return false

    if (id != other.id) return false
    if (entity_tagging_id != other.entity_tagging_id) return false
    if (entity_tag_id != other.entity_tag_id) return false
    if (entity_id != other.entity_id) return false
    if (project_id != other.project_id) return false
    if (api_event != other.api_event) return false
    if (api_user_id != other.api_user_id) return false
    if (api_batch_number != other.api_batch_number) return false
    if (json_string != other.json_string) return false

    return true
  }

  /**
   * Uses the same 31-based fold over the same nine properties that equals compares. A null
   * json_string contributes 0.
   */
  override fun hashCode(): Int {
    var result = id.hashCode()
    result = 31 * result + entity_tagging_id.hashCode()
    result = 31 * result + entity_tag_id.hashCode()
    result = 31 * result + entity_id.hashCode()
    result = 31 * result + project_id.hashCode()
    result = 31 * result + api_event.hashCode()
    result = 31 * result + api_user_id.hashCode()
    result = 31 * result + api_batch_number.hashCode()
    result = 31 * result + (json_string?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String = """
  |Remote_entity_taggings [
  |  id: $id
  |  entity_tagging_id: $entity_tagging_id
  |  entity_tag_id: $entity_tag_id
  |  entity_id: $entity_id
  |  project_id: $project_id
  |  api_event: $api_event
  |  api_user_id: $api_user_id
  |  api_batch_number: $api_batch_number
  |  json_string: $json_string
  |]
  """.trimMargin()

  /**
   * Has no converters for api_user_id, api_batch_number or json_string; only the five UUID columns
   * and api_event have adapters here.
   */
  class Adapter(
    val idAdapter: ColumnAdapter<UUID, String>,
    val entity_tagging_idAdapter: ColumnAdapter<UUID, String>,
    val entity_tag_idAdapter: ColumnAdapter<UUID, String>,
    val entity_idAdapter: ColumnAdapter<UUID, String>,
    val project_idAdapter: ColumnAdapter<UUID, String>,
    val api_eventAdapter: ColumnAdapter<RemoteEntityTagging.ApiEvent, String>
  )
}
