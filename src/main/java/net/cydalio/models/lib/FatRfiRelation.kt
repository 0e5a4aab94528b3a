/*
 * Holds an RfiRelation next to the related RFI's name, company code, number and status, and builds
 * the same style of display code from the status, company code and number. Equality and hashing
 * use all five constructor values, not the derived code.
 */
package net.cydalio.models.lib

import net.cydalio.models.Rfi
import net.cydalio.models.RfiRelation

// RFI relation with some related RFI data.
class FatRfiRelation(
  val rfiRelation: RfiRelation,
  val rfiName: String?,
  private val rfiCompanyCode: String?,
  private val rfiNumber: Long?,
  val status: Rfi.Status?
) {

  /**
   * Padding never truncates: number 12345 yields "XY-12345"; a null status is not DRAFT, so it
   * takes the padded branch.
   */
  val rfiCode: String = if (status == Rfi.Status.DRAFT) {
    "Draft"
  } else {
    "$rfiCompanyCode-${rfiNumber.toString().padStart(4, '0')}"
  }

  override fun toString(): String {
    return "FatRfiRelation(rfiRelation=$rfiRelation, rfiName=$rfiName, rfiCompanyCode=$rfiCompanyCode, rfiNumber=$rfiNumber, status=$status)"
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is FatRfiRelation) return false

    if (rfiRelation != other.rfiRelation) return false
    if (rfiName != other.rfiName) return false
    if (rfiCompanyCode != other.rfiCompanyCode) return false
    if (rfiNumber != other.rfiNumber) return false
    if (status != other.status) return false

    return true
  }

  /**
   * Field order matches equals; each null adds 0 before the next multiply.
   */
  override fun hashCode(): Int {
    var result = rfiRelation.hashCode()
    result = 31 * result + (rfiName?.hashCode() ?: 0)
    result = 31 * result + (rfiCompanyCode?.hashCode() ?: 0)
    result = 31 * result + (rfiNumber?.hashCode() ?: 0)
    result = 31 * result + (status?.hashCode() ?: 0)
    return result
  }
}
