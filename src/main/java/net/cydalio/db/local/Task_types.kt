/*
 * Holds one task type row: its id, its owning project, its name and a default flag. Equality,
 * hashing and toString cover all four fields, and Adapter converts the two UUID columns to and
 * from String.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.ColumnAdapter
import java.util.UUID

@SuppressWarnings("RemoveRedundantQualifierName", "WeakerAccess")
class Task_types (
  val id: UUID,
  val project_id: UUID,
  val name: String,
  val is_default: Boolean
) {
  /**
   * Compares fields only after an exact runtime class match, so subclass instances never compare
   * equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other?.javaClass != javaClass) return false

    other as Task_types

    if (id != other.id) return false
    if (project_id != other.project_id) return false
    if (name != other.name) return false
    if (is_default != other.is_default) return false

    return true
  }

  override fun hashCode(): Int {
    var result = id.hashCode()
    result = 31 * result + project_id.hashCode()
    result = 31 * result + name.hashCode()
    result = 31 * result + is_default.hashCode()
    return result
  }

  override fun toString(): String = """
  |Task_types [
  |  id: $id
  |  project_id: $project_id
  |  name: $name
  |  is_default: $is_default
  |]
  """.trimMargin()

  /**
   * Only the UUID columns need adapters; name and is_default are stored without one.
   */
  class Adapter(val idAdapter: ColumnAdapter<UUID, String>,
      val project_idAdapter: ColumnAdapter<UUID, String>)
}
