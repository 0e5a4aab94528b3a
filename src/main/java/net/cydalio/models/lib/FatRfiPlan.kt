/*
 * Bundles an RfiPlan with its plan name, sheet version and the owning RFI's company code, number
 * and status, and derives a display code from those last three. Equality, hashing and toString use
 * all six constructor values, never the derived code.
 */
package net.cydalio.models.lib

import net.cydalio.models.Rfi
import net.cydalio.models.RfiPlan

class FatRfiPlan(
  val rfiPlan: RfiPlan,
  val planName: String,
  private val rfiCompanyCode: String?,
  private val rfiNumber: Long?,
  private val status: Rfi.Status?,
  val sheetVersion: Int
) {

  /**
   * Set once at construction: DRAFT gives "Draft"; any other status, null included, joins code and
   * number padded to four digits, e.g. "XY" and 42 give "XY-0042".
   */
  val rfiCode: String = if (status == Rfi.Status.DRAFT) {
    "Draft"
  } else {
    "$rfiCompanyCode-${rfiNumber.toString().padStart(4, '0')}"
  }

  override fun toString(): String {
    return "FatRfiPlan(rfiPlan=$rfiPlan, planName=$planName, rfiCompanyCode=$rfiCompanyCode, rfiNumber=$rfiNumber, status=$status, sheetVersion=$sheetVersion)"
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is FatRfiPlan) return false

    if (rfiPlan != other.rfiPlan) return false
    if (planName != other.planName) return false
    if (rfiCompanyCode != other.rfiCompanyCode) return false
    if (rfiNumber != other.rfiNumber) return false
    if (status != other.status) return false
    if (sheetVersion != other.sheetVersion) return false

    return true
  }

  /**
   * Null fields add 0, matching equals, which treats two nulls as equal.
   */
  override fun hashCode(): Int {
    var result = rfiPlan.hashCode()
    result = 31 * result + planName.hashCode()
    result = 31 * result + (rfiCompanyCode?.hashCode() ?: 0)
    result = 31 * result + (rfiNumber?.hashCode() ?: 0)
    result = 31 * result + (status?.hashCode() ?: 0)
    result = 31 * result + sheetVersion.hashCode()
    return result
  }

}
