/*
 * Holds one immutable row that pairs two UUIDs, rfi_1 and rfi_2, under a project_id, together with
 * timestamps and two Long user ids. The nested Adapter carries the SQLDelight converters for the
 * UUID and DateTime columns. equals, hashCode and toString each cover the same eleven fields in
 * declaration order.
 */
package net.cydalio.db.local

import org.joda.time.DateTime
import java.util.UUID

class Rfi_relations(
  id: UUID,
  rfi_1: UUID,
  rfi_2: UUID,
  creator_user_id: Long,
  last_editor_user_id: Long,
  deleted_at: DateTime?,
  created_at: DateTime,
  updated_at: DateTime,
  device_created_at: DateTime,
  device_updated_at: DateTime,
  project_id: UUID
) {
  val id: UUID

  /**
   * rfi_1 and rfi_2 are compared position by position, so a row with the two values swapped is not
   * equal to this one.
   */
  val rfi_1: UUID

  val rfi_2: UUID

  val creator_user_id: Long

  val last_editor_user_id: Long

  /**
   * This is the only field that may be null; the elvis checks in equals and hashCode handle that
   * case.
   */
  val deleted_at: DateTime?

  val created_at: DateTime

  val updated_at: DateTime

  val device_created_at: DateTime

  val device_updated_at: DateTime

  val project_id: UUID

  /**
   * UUID columns convert to String and DateTime columns to Long. The Long user ids need no
   * conversion and have no adapter.
   */
  class Adapter(
    val idAdapter: com.squareup.sqldelight.ColumnAdapter<UUID, String>,
    val rfi_1Adapter: com.squareup.sqldelight.ColumnAdapter<UUID, String>,
    val rfi_2Adapter: com.squareup.sqldelight.ColumnAdapter<UUID, String>,
    val deleted_atAdapter: com.squareup.sqldelight.ColumnAdapter<DateTime, Long>,
    val created_atAdapter: com.squareup.sqldelight.ColumnAdapter<DateTime, Long>,
    val updated_atAdapter: com.squareup.sqldelight.ColumnAdapter<DateTime, Long>,
    val device_created_atAdapter: com.squareup.sqldelight.ColumnAdapter<DateTime, Long>,
    val device_updated_atAdapter: com.squareup.sqldelight.ColumnAdapter<DateTime, Long>,
    val project_idAdapter: com.squareup.sqldelight.ColumnAdapter<UUID, String>
  )
  /**
   * Every val is declared without an initializer, so this block must assign all eleven, or the
   * class will not compile.
   */
  init {
    this.id = id
    this.rfi_1 = rfi_1
    this.rfi_2 = rfi_2
    this.creator_user_id = creator_user_id
    this.last_editor_user_id = last_editor_user_id
    this.deleted_at = deleted_at
    this.created_at = created_at
    this.updated_at = updated_at
    this.device_created_at = device_created_at
    this.device_updated_at = device_updated_at
    this.project_id = project_id
  }
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is net.cydalio.db.local.Rfi_relations) return false
    // The is check above already rejected null, so the !! cannot throw.
    val rfi_relations = other!!
    if (!id.equals(rfi_relations.id)) return false
    if (!rfi_1.equals(rfi_relations.rfi_1)) return false
    if (!rfi_2.equals(rfi_relations.rfi_2)) return false
    if (!creator_user_id.equals(rfi_relations.creator_user_id)) return false
    if (!last_editor_user_id.equals(rfi_relations.last_editor_user_id)) return false
    // A set deleted_at is compared with equals; a null one matches only when the other row's
    // deleted_at is also null.
    if (!(deleted_at?.equals(rfi_relations.deleted_at) ?: (rfi_relations.deleted_at == null))) return false
    if (!created_at.equals(rfi_relations.created_at)) return false
    if (!updated_at.equals(rfi_relations.updated_at)) return false
    if (!device_created_at.equals(rfi_relations.device_created_at)) return false
    if (!device_updated_at.equals(rfi_relations.device_updated_at)) return false
    if (!project_id.equals(rfi_relations.project_id)) return false
    return true
  }
  /**
   * Uses the same field order as equals with a 31 multiplier. For example, after two steps the
   * result is id.hashCode() * 31 + rfi_1.hashCode(), and overflow wraps.
   */
  override fun hashCode(): Int {
    var result = id.hashCode()
    result = result * 31 + rfi_1.hashCode()
    result = result * 31 + rfi_2.hashCode()
    result = result * 31 + creator_user_id.hashCode()
    result = result * 31 + last_editor_user_id.hashCode()
    result = result * 31 + (deleted_at?.hashCode() ?: 0)
    result = result * 31 + created_at.hashCode()
    result = result * 31 + updated_at.hashCode()
    result = result * 31 + device_created_at.hashCode()
    result = result * 31 + device_updated_at.hashCode()
    result = result * 31 + project_id.hashCode()
    return result
  }
  /**
   * Prints the class name and then one field per indented line; trimMargin removes the pipe
   * margins and the blank edge lines.
   */
  override fun toString(): String =
      """
          |Rfi_relations [
          |  id: ${id}
          |  rfi_1: ${rfi_1}
          |  rfi_2: ${rfi_2}
          |  creator_user_id: ${creator_user_id}
          |  last_editor_user_id: ${last_editor_user_id}
          |  deleted_at: ${deleted_at}
          |  created_at: ${created_at}
          |  updated_at: ${updated_at}
          |  device_created_at: ${device_created_at}
          |  device_updated_at: ${device_updated_at}
          |  project_id: ${project_id}
          |]
          """.trimMargin()
}
