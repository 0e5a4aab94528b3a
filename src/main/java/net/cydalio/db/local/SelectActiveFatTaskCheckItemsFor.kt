/*
 * Holds one immutable row describing a check item, with its CheckboxState, the task_id it belongs
 * to and an optional user with first and last name, and renders it as a multi-line labelled
 * listing.
 */
package net.cydalio.db.local

import java.util.UUID
import net.cydalio.models.CheckboxState
import org.joda.time.DateTime

/**
 * Unlike the device timestamps, created_at and updated_at may be null, as may deleted_at, user_id,
 * first_name and last_name; equals, hashCode and copy cover all fifteen properties.
 */
data class SelectActiveFatTaskCheckItemsFor(
    val project_id: UUID,
    val creator_user_id: Long,
    val last_editor_user_id: Long,
    val created_at: DateTime?,
    val updated_at: DateTime?,
    val device_created_at: DateTime,
    val device_updated_at: DateTime,
    val deleted_at: DateTime?,
    val id: UUID,
    val name: String,
    val state: CheckboxState,
    val task_id: UUID,
    val user_id: Long?,
    val first_name: String?,
    val last_name: String?
) {
    /**
     * Replaces the data class default single-line form; trimMargin removes indentation through
     * each | and the blank edge lines, giving one "name: value" line per property in declaration
     * order.
     */
    override fun toString(): String = """
  |SelectActiveFatTaskCheckItemsFor [
  |  project_id: $project_id
  |  creator_user_id: $creator_user_id
  |  last_editor_user_id: $last_editor_user_id
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  deleted_at: $deleted_at
  |  id: $id
  |  name: $name
  |  state: $state
  |  task_id: $task_id
  |  user_id: $user_id
  |  first_name: $first_name
  |  last_name: $last_name
  |]
  """.trimMargin()
}
