/*
 * Holds one immutable row of relation fields linking the UUIDs rfi_1 and rfi_2, together with
 * nullable name, company code, number and Rfi.Status fields, and renders it as a multi-line
 * labelled listing.
 */
package net.cydalio.db.local

import java.util.UUID
import net.cydalio.models.Rfi
import org.joda.time.DateTime

/**
 * As a data class, its equals, hashCode and copy cover all fifteen constructor properties; only
 * deleted_at, rfi_name, rfi_company_code, rfi_number and rfi_status may be null.
 */
data class SelectActiveFatRfiRelationsForRfi2Id(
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
     * trimMargin strips each line up to and including its leading |, and drops the blank first and
     * last lines, so the output starts at the class name; null values print as null.
     */
    override fun toString(): String = """
  |SelectActiveFatRfiRelationsForRfi2Id [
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
