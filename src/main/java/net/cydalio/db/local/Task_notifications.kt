/*
 * Holds one stored task notification row as an immutable value. Adapter pairs each UUID column
 * with a text converter and created_at with a Long converter, while notification_text is already a
 * String and has none.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID
import org.joda.time.DateTime

data class Task_notifications (
  val id: UUID,
  val project_id: UUID,
  val task_id: UUID,
  val notification_tag: UUID,
  val notification_text: String,
  val created_at: DateTime
) {
  /**
   * notification_text is printed as is, so text containing line breaks spreads over several lines
   * of the output.
   */
  override fun toString(): String = """
  |Task_notifications [
  |  id: $id
  |  project_id: $project_id
  |  task_id: $task_id
  |  notification_tag: $notification_tag
  |  notification_text: $notification_text
  |  created_at: $created_at
  |]
  """.trimMargin()

  class Adapter(
    val idAdapter: ColumnAdapter<UUID, String>,
    val project_idAdapter: ColumnAdapter<UUID, String>,
    val task_idAdapter: ColumnAdapter<UUID, String>,
    val notification_tagAdapter: ColumnAdapter<UUID, String>,
    val created_atAdapter: ColumnAdapter<DateTime, Long>
  )
}
