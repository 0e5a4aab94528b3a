/*
 * Holds one immutable row of thirteen columns: UUID keys, a typed data_ payload, Joda DateTime
 * timestamps and two Long user ids. The nested Adapter groups the SQLDelight converters that turn
 * the UUID, data_ and DateTime values into their stored String or Long forms and back. equals,
 * hashCode and toString all walk the same fields in the same order, so value comparison and
 * hashing stay consistent.
 */
package net.cydalio.db.local

import org.joda.time.DateTime
import java.util.UUID

class Rfi_plans(
  id: UUID,
  rfi_id: UUID,
  floorplan_id: UUID,
  sheet_id: UUID,
  data_: net.cydalio.models.RfiPlan.Data,
  project_id: UUID,
  device_created_at: DateTime,
  device_updated_at: DateTime,
  created_at: DateTime,
  updated_at: DateTime,
  deleted_at: DateTime?,
  creator_user_id: Long,
  last_editor_user_id: Long
) {
  val id: UUID

  val rfi_id: UUID

  val floorplan_id: UUID

  val sheet_id: UUID

  val data_: net.cydalio.models.RfiPlan.Data

  val project_id: UUID

  val device_created_at: DateTime

  val device_updated_at: DateTime

  val created_at: DateTime

  val updated_at: DateTime

  /**
   * This is the only nullable field, so equals and hashCode give it a separate null branch.
   */
  val deleted_at: DateTime?

  val creator_user_id: Long

  val last_editor_user_id: Long

  /**
   * Each ColumnAdapter encodes a Kotlin value to its column type and decodes it back: UUIDs and
   * data_ go to String, DateTimes go to Long. The two user id columns have no adapter because they
   * are already Long.
   */
  class Adapter(
    val idAdapter: com.squareup.sqldelight.ColumnAdapter<UUID, String>,
    val rfi_idAdapter: com.squareup.sqldelight.ColumnAdapter<UUID, String>,
    val floorplan_idAdapter: com.squareup.sqldelight.ColumnAdapter<UUID, String>,
    val sheet_idAdapter: com.squareup.sqldelight.ColumnAdapter<UUID, String>,
    val data_Adapter: com.squareup.sqldelight.ColumnAdapter<net.cydalio.models.RfiPlan.Data,
        String>,
    val project_idAdapter: com.squareup.sqldelight.ColumnAdapter<UUID, String>,
    val device_created_atAdapter: com.squareup.sqldelight.ColumnAdapter<DateTime, Long>,
    val device_updated_atAdapter: com.squareup.sqldelight.ColumnAdapter<DateTime, Long>,
    val created_atAdapter: com.squareup.sqldelight.ColumnAdapter<DateTime, Long>,
    val updated_atAdapter: com.squareup.sqldelight.ColumnAdapter<DateTime, Long>,
    val deleted_atAdapter: com.squareup.sqldelight.ColumnAdapter<DateTime, Long>
  )
  /**
   * None of the vals above has an initializer, so each must be assigned here exactly once. A new
   * column needs a parameter, a property, a line here and matching lines in equals, hashCode and
   * toString.
   */
  init {
    this.id = id
    this.rfi_id = rfi_id
    this.floorplan_id = floorplan_id
    this.sheet_id = sheet_id
    this.data_ = data_
    this.project_id = project_id
    this.device_created_at = device_created_at
    this.device_updated_at = device_updated_at
    this.created_at = created_at
    this.updated_at = updated_at
    this.deleted_at = deleted_at
    this.creator_user_id = creator_user_id
    this.last_editor_user_id = last_editor_user_id
  }
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is net.cydalio.db.local.Rfi_plans) return false
    // The is check has already ruled out null, so the !! cannot throw.
    val rfi_plans = other!!
    if (!id.equals(rfi_plans.id)) return false
    if (!rfi_id.equals(rfi_plans.rfi_id)) return false
    if (!floorplan_id.equals(rfi_plans.floorplan_id)) return false
    if (!sheet_id.equals(rfi_plans.sheet_id)) return false
    if (!data_.equals(rfi_plans.data_)) return false
    if (!project_id.equals(rfi_plans.project_id)) return false
    // Joda DateTime equality also compares the chronology, so the same instant in two time zones
    // counts as unequal.
    if (!device_created_at.equals(rfi_plans.device_created_at)) return false
    if (!device_updated_at.equals(rfi_plans.device_updated_at)) return false
    if (!created_at.equals(rfi_plans.created_at)) return false
    if (!updated_at.equals(rfi_plans.updated_at)) return false
    // A set deleted_at is compared with equals. A null one matches only another null: both null
    // gives true, and null against a set time gives false.
    if (!(deleted_at?.equals(rfi_plans.deleted_at) ?: (rfi_plans.deleted_at == null))) return false
    if (!creator_user_id.equals(rfi_plans.creator_user_id)) return false
    if (!last_editor_user_id.equals(rfi_plans.last_editor_user_id)) return false
    return true
  }
  /**
   * Mixes in each field's hash in equals order, multiplying by 31 before each add. Int overflow
   * wraps, and a null deleted_at adds 0.
   */
  override fun hashCode(): Int {
    var result = id.hashCode()
    result = result * 31 + rfi_id.hashCode()
    result = result * 31 + floorplan_id.hashCode()
    result = result * 31 + sheet_id.hashCode()
    result = result * 31 + data_.hashCode()
    result = result * 31 + project_id.hashCode()
    result = result * 31 + device_created_at.hashCode()
    result = result * 31 + device_updated_at.hashCode()
    result = result * 31 + created_at.hashCode()
    result = result * 31 + updated_at.hashCode()
    result = result * 31 + (deleted_at?.hashCode() ?: 0)
    result = result * 31 + creator_user_id.hashCode()
    result = result * 31 + last_editor_user_id.hashCode()
    return result
  }
  /**
   * trimMargin strips everything up to and including each leading pipe and drops the blank first
   * and last lines. The output therefore starts with "Rfi_plans [" and shows one indented field
   * per line.
   */
  override fun toString(): String =
      """
          |Rfi_plans [
          |  id: ${id}
          |  rfi_id: ${rfi_id}
          |  floorplan_id: ${floorplan_id}
          |  sheet_id: ${sheet_id}
          |  data_: ${data_}
          |  project_id: ${project_id}
          |  device_created_at: ${device_created_at}
          |  device_updated_at: ${device_updated_at}
          |  created_at: ${created_at}
          |  updated_at: ${updated_at}
          |  deleted_at: ${deleted_at}
          |  creator_user_id: ${creator_user_id}
          |  last_editor_user_id: ${last_editor_user_id}
          |]
          """.trimMargin()
}
