/*
 * Holds one row that pairs two RFI ids with audit timestamps and user ids, plus a nullable RFI
 * name, company code, number and status. Equality, hashing and copy cover all fifteen constructor
 * properties.
 */
package net.cydalio.db.local

import java.util.UUID
import net.cydalio.models.Rfi
import org.joda.time.DateTime

data class SelectActiveFatRfiRelationsForRfi1Id(
  val id: UUID,
  val rfi_1: UUID,
  val rfi_2: UUID,
  val creator_user_id: Long,
  val last_editor_user_id: Long,
  val deleted_at: DateTime?,
  val created_at: DateTime,
  val updated_at: DateTime,
  val device_created_at: DateTime,
  val device_updated_at: DateTime,
  val project_id: UUID,
  val rfi_name: String?,
  val rfi_company_code: String?,
  val rfi_number: Long?,
  val rfi_status: Rfi.Status?
) {
  /**
   * Uses the same trimMargin layout as the plan row: a header line, one indented name: value line
   * per property, then a closing bracket.
   */
  override fun toString(): String = """
  |SelectActiveFatRfiRelationsForRfi1Id [
  |  id: $id
  |  rfi_1: $rfi_1
  |  rfi_2: $rfi_2
  |  creator_user_id: $creator_user_id
  |  last_editor_user_id: $last_editor_user_id
  |  deleted_at: $deleted_at
  |  created_at: $created_at
  |  updated_at: $updated_at
  |  device_created_at: $device_created_at
  |  device_updated_at: $device_updated_at
  |  project_id: $project_id
  |  rfi_name: $rfi_name
  |  rfi_company_code: $rfi_company_code
  |  rfi_number: $rfi_number
  |  rfi_status: $rfi_status
  |]
  """.trimMargin()
}
