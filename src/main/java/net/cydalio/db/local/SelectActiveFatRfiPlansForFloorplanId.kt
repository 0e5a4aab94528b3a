/*
 * Carries a plan record together with its floorplan name, sheet version and RFI company code,
 * number and status as eighteen read-only properties. It defines equality, hashing and printing
 * over all of them. equals, hashCode and toString all walk the properties in constructor order, in
 * which rfi_company_code and rfi_number come before sheet_version.
 */
package net.cydalio.db.local

import java.util.UUID

import net.cydalio.models.Rfi
import net.cydalio.models.RfiPlan

import org.joda.time.DateTime

/**
 * The constructor takes rfi_company_code and rfi_number before sheet_version, so positional calls
 * must pass them in that order. Named arguments avoid depending on it.
 */
public class SelectActiveFatRfiPlansForFloorplanId(
  public val id: UUID,
  public val rfi_id: UUID,
  public val floorplan_id: UUID,
  public val sheet_id: UUID,
  public val data_: RfiPlan.Data,
  public val project_id: UUID,
  public val device_created_at: DateTime,
  public val device_updated_at: DateTime,
  public val created_at: DateTime,
  public val updated_at: DateTime,
  public val deleted_at: DateTime?,
  public val creator_user_id: Long,
  public val last_editor_user_id: Long,
  public val floorplan_name: String?,
  public val rfi_company_code: String?,
  public val rfi_number: Long?,
  public val sheet_version: Int?,
  public val rfi_status: Rfi.Status?
) {
  /**
   * The == comparisons on nullable properties are null-safe: two nulls are equal, while null
   * against any value is not. For example, a sheet_version of null and one of 0 make the instances
   * unequal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SelectActiveFatRfiPlansForFloorplanId) return false
    if (this.id != other.id) return false
    if (this.rfi_id != other.rfi_id) return false
    if (this.floorplan_id != other.floorplan_id) return false
    if (this.sheet_id != other.sheet_id) return false
    // Delegates to RfiPlan.Data's own equals. If that type does not override equals, this compares
    // by reference.
    if (this.data_ != other.data_) return false
    if (this.project_id != other.project_id) return false
    if (this.device_created_at != other.device_created_at) return false
    if (this.device_updated_at != other.device_updated_at) return false
    if (this.created_at != other.created_at) return false
    if (this.updated_at != other.updated_at) return false
    if (this.deleted_at != other.deleted_at) return false
    if (this.creator_user_id != other.creator_user_id) return false
    if (this.last_editor_user_id != other.last_editor_user_id) return false
    if (this.floorplan_name != other.floorplan_name) return false
    if (this.rfi_company_code != other.rfi_company_code) return false
    if (this.rfi_number != other.rfi_number) return false
    if (this.sheet_version != other.sheet_version) return false
    if (this.rfi_status != other.rfi_status) return false
    return true
  }

  /**
   * Folds each property into result with the 31 multiplier, in the same order as equals, wrapping
   * on Int overflow. A null property adds 0, so a null sheet_version and a sheet_version of 0 hash
   * the same. equals still tells them apart.
   */
  override fun hashCode(): Int {
    var result = 0
    result = result*31 + this.id.hashCode()
    result = result*31 + this.rfi_id.hashCode()
    result = result*31 + this.floorplan_id.hashCode()
    result = result*31 + this.sheet_id.hashCode()
    result = result*31 + this.data_.hashCode()
    result = result*31 + this.project_id.hashCode()
    result = result*31 + this.device_created_at.hashCode()
    result = result*31 + this.device_updated_at.hashCode()
    result = result*31 + this.created_at.hashCode()
    result = result*31 + this.updated_at.hashCode()
    // Only deleted_at among the timestamps is nullable, so only it needs the ?: 0 fallback.
    result = result*31 + (this.deleted_at?.hashCode() ?: 0)
    result = result*31 + this.creator_user_id.hashCode()
    result = result*31 + this.last_editor_user_id.hashCode()
    result = result*31 + (this.floorplan_name?.hashCode() ?: 0)
    result = result*31 + (this.rfi_company_code?.hashCode() ?: 0)
    result = result*31 + (this.rfi_number?.hashCode() ?: 0)
    result = result*31 + (this.sheet_version?.hashCode() ?: 0)
    result = result*31 + (this.rfi_status?.hashCode() ?: 0)
    return result
  }

  /**
   * trimMargin removes the leading blank line and the spaces and pipe before each entry. The
   * result is the class name line, indented property lines and a closing "]". If floorplan_name or
   * data_'s text contains newlines, those extra lines stay as they are, unless they begin with
   * blanks followed by a pipe, which would be stripped too.
   */
  override fun toString(): String {
    var result = "\n  |SelectActiveFatRfiPlansForFloorplanId ["
    result += "\n  |  id: $id"
    result += "\n  |  rfi_id: $rfi_id"
    result += "\n  |  floorplan_id: $floorplan_id"
    result += "\n  |  sheet_id: $sheet_id"
    result += "\n  |  data_: $data_"
    result += "\n  |  project_id: $project_id"
    result += "\n  |  device_created_at: $device_created_at"
    result += "\n  |  device_updated_at: $device_updated_at"
    result += "\n  |  created_at: $created_at"
    result += "\n  |  updated_at: $updated_at"
    result += "\n  |  deleted_at: $deleted_at"
    result += "\n  |  creator_user_id: $creator_user_id"
    result += "\n  |  last_editor_user_id: $last_editor_user_id"
    result += "\n  |  floorplan_name: $floorplan_name"
    result += "\n  |  rfi_company_code: $rfi_company_code"
    result += "\n  |  rfi_number: $rfi_number"
    result += "\n  |  sheet_version: $sheet_version"
    result += "\n  |  rfi_status: $rfi_status"
    result += "\n  |]"
    return result.trimMargin()
  }
}
