/*
 * Holds one pairing of a task filter with an optional category; the nested Adapter stores both
 * UUIDs as Strings, and equality and hashing cover both fields.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter

import java.util.UUID

class Task_category_filter (
  public val task_filter_id: UUID,
  public val category_id: UUID?
) {
  public class Adapter(
    public val task_filter_idAdapter: ColumnAdapter<UUID, String>,
    public val category_idAdapter: ColumnAdapter<UUID, String>
  )

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Task_category_filter) return false
    if (task_filter_id != other.task_filter_id) return false
    if (category_id != other.category_id) return false
    return true
}

  /**
   * When category_id is null, the result is 31 times the hash of task_filter_id, plus 0.
   */
  override fun hashCode(): Int {
    var result = task_filter_id.hashCode()
    result = 31 * result + (category_id?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String = """
  |Task_category_filter [
  |  task_filter_id: $task_filter_id
  |  category_id: $category_id
  |]
  """.trimMargin()
}
