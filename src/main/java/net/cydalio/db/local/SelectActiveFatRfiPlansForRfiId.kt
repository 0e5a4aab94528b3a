/*
 * Holds one row that combines a plan record's own columns with nullable floorplan, sheet and RFI
 * fields. As a data class, its equality, hashing and copy cover all eighteen constructor
 * properties, and its toString prints one field per line.
 */
package net.cydalio.db.local

import java.util.UUID
import net.cydalio.models.Rfi
import net.cydalio.models.RfiPlan
import org.joda.time.DateTime

/**
 * The last five properties are nullable, so a row can carry a plan without a floorplan name, sheet
 * version or RFI details. deleted_at is null when the row has no deletion time.
 */
data class SelectActiveFatRfiPlansForRfiId(
  val id: UUID,
  val rfi_id: UUID,
  val floorplan_id: UUID,
  val sheet_id: UUID,
  val data_: RfiPlan.Data,
  val project_id: UUID,
  val device_created_at: DateTime,
  val device_updated_at: DateTime,
  val created_at: DateTime,
  val updated_at: DateTime,
  val deleted_at: DateTime?,
  val creator_user_id: Long,
  val last_editor_user_id: Long,
  val floorplan_name: String?,
  val sheet_version: Int?,
  val rfi_company_code: String?,
  val rfi_number: Long?,
  val rfi_status: Rfi.Status?
) {
  /**
   * trimMargin strips each line up to and including its leading bar, which leaves a bracketed
   * block of two-space indented fields; null values print as null.
   */
  override fun toString(): String = """
  |SelectActiveFatRfiPlansForRfiId [
  |  id: $id
  |  rfi_id: $rfi_id
  |  floorplan_id: $floorplan_id
  |  sheet_id: $sheet_id
  |  data_: $data_
  |  project_id: $project_id
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  deleted_at: $deleted_at
  |  creator_user_id: $creator_user_id
  |  last_editor_user_id: $last_editor_user_id
  |  floorplan_name: $floorplan_name
  |  sheet_version: $sheet_version
  |  rfi_company_code: $rfi_company_code
  |  rfi_number: $rfi_number
  |  rfi_status: $rfi_status
  |]
  """.trimMargin()
}
