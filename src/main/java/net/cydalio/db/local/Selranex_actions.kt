/*
 * Holds one selranex_actions row as an immutable value, where nullable properties may be absent
 * and the rest always carry a value. The nested Adapter groups the converters that turn UUID,
 * DateTime, content and status values into the String or Long form a column stores.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import net.cydalio.models.Submittal
import net.cydalio.models.SubmittalAction
import org.joda.time.DateTime
import java.util.UUID

/**
 * One row of selranex_actions. Nullable properties map to columns that allow NULL, and the rest
 * must always hold a value.
 */
data class Selranex_actions(
  val id: UUID,
  val project_id: UUID,
  val assigned_at: DateTime?,
  val responded_at: DateTime?,
  val content: SubmittalAction.Content?,
  val message: String?,
  val outcome: Submittal.Status,
  val revision_number: Int,
  val selranex_id: UUID,
  val assignee_user_id: Long?,
  val next_assignee_user_id: Long?,
  val responding_user_id: Long?,
  val last_editor_user_id: Long,
  val created_at: DateTime,
  val updated_at: DateTime,
  val device_updated_at: DateTime,
  val device_created_at: DateTime,
  val deleted_at: DateTime?,
  val creator_user_id: Long,
  val assignee_email: String?
) {
  /**
   * trimMargin removes everything up to and including each line's leading bar and drops the blank
   * first and last lines, so the result begins "Selranex_actions [" and ends "]". Null fields
   * print as "null", and message and assignee_email appear verbatim.
   */
  override fun toString(): String = """
  |Selranex_actions [
  |  id: $id
  |  project_id: $project_id
  |  assigned_at: $assigned_at
  |  responded_at: $responded_at
  |  content: $content
  |  message: $message
  |  outcome: $outcome
  |  revision_number: $revision_number
  |  selranex_id: $selranex_id
  |  assignee_user_id: $assignee_user_id
  |  next_assignee_user_id: $next_assignee_user_id
  |  responding_user_id: $responding_user_id
  |  last_editor_user_id: $last_editor_user_id
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_updated_at: $device_updated_at
  |  device_created_at: $device_created_at
  |  deleted_at: $deleted_at
  |  creator_user_id: $creator_user_id
  |  assignee_email: $assignee_email
  |]
  """.trimMargin()

  /**
   * Has one converter per column that isn't stored as its own Kotlin type, so message,
   * revision_number, the user ids and assignee_email have none. Converters for nullable columns
   * such as deleted_at are still typed on non-null values.
   */
  class Adapter(
    val idAdapter: ColumnAdapter<UUID, String>,
    val project_idAdapter: ColumnAdapter<UUID, String>,
    val assigned_atAdapter: ColumnAdapter<DateTime, Long>,
    val responded_atAdapter: ColumnAdapter<DateTime, Long>,
    val contentAdapter: ColumnAdapter<SubmittalAction.Content, String>,
    val outcomeAdapter: ColumnAdapter<Submittal.Status, String>,
    val selranex_idAdapter: ColumnAdapter<UUID, String>,
    val created_atAdapter: ColumnAdapter<DateTime, Long>,
    val updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_updated_atAdapter: ColumnAdapter<DateTime, Long>,
    val device_created_atAdapter: ColumnAdapter<DateTime, Long>,
    val deleted_atAdapter: ColumnAdapter<DateTime, Long>
  )
}
