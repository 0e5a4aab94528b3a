/*
 * Holds one entity tagging record that links entity_tag_id to entity_id for an entity of the given
 * EntityTagging.Type, with an optional task_id alongside it. The data class supplies value
 * equality and copy, and toString prints every field on its own line.
 */
package net.cydalio.db.local

import java.util.UUID
import net.cydalio.models.EntityTagging
import org.joda.time.DateTime

data class SelectEntityTaggingsWithExtraInfo(
    val project_id: UUID,
    val creator_user_id: Long,
    val last_editor_user_id: Long,
    val created_at: DateTime?,
    val updated_at: DateTime?,
    val device_created_at: DateTime,
    val device_updated_at: DateTime,
    val deleted_at: DateTime?,
    val id: UUID,
    val entity_tag_id: UUID,
    val entity_id: UUID,
    val entity_type: EntityTagging.Type,
    val task_id: UUID?
) {
    /**
     * Fields print in constructor order, and trimMargin removes the | margin and the blank edge
     * lines, so a missing task_id shows as "task_id: null".
     */
    override fun toString(): String = """
  |SelectEntityTaggingsWithExtraInfo [
  |  project_id: $project_id
  |  creator_user_id: $creator_user_id
  |  last_editor_user_id: $last_editor_user_id
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  deleted_at: $deleted_at
  |  id: $id
  |  entity_tag_id: $entity_tag_id
  |  entity_id: $entity_id
  |  entity_type: $entity_type
  |  task_id: $task_id
  |]
  """.trimMargin()
}
