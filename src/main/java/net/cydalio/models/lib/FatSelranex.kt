package net.cydalio.models.lib

import java.util.UUID

import net.cydalio.models.PmModel
import net.cydalio.models.Selranex

import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat

// Selranex with some related data.
class FatSelranex(
  val selranex: Selranex,
  val specSectionNumber: String? = null,
  val specSectionTitleAndNumber: String? = null,
  val creatorName: String? = null,
  val assigneeName: String? = null,
  override val assigneePmGroupId: UUID? = null
) : FatPmModel {
  /**
   * Both are worked out once at construction; a later change to the selranex's dates is not
   * reflected.
   */
  val formattedSubmitByDate: String? = formattedDate(selranex.submitByDate)
  val formattedApproveByDate: String? = formattedDate(selranex.approveByDate)

  /**
   * Null and blank input come back unchanged. Other values must be "yyyy-MM-dd" or parsing throws,
   * which fails construction: "2024-03-05" becomes "03/05/24".
   */
  private fun formattedDate(stringDate: String?): String? {
    if (stringDate == null || stringDate.isBlank()) {
      return stringDate
    }
    return LocalDate.parse(stringDate, DateTimeFormat.forPattern("yyyy-MM-dd"))
      .toString("MM/dd/yy")
  }

  override val pmModel: PmModel
    get() = selranex

  /**
   * Only CLOSED counts as closed; every other status is open.
   */
  override val isClosed: Boolean
    get() = selranex.status == Selranex.Status.CLOSED

  override fun toString(): String {
    return "FatSelranex(selranex=$selranex, specSectionNumber=$specSectionNumber, specSectionTitleAndNumber=$specSectionTitleAndNumber, creatorName=$creatorName, assigneeName=$assigneeName, assigneePmGroupId=$assigneePmGroupId)"
  }

  /**
   * The derived date strings are left out because they follow from selranex.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is FatSelranex) return false

    if (selranex != other.selranex) return false
    if (specSectionNumber != other.specSectionNumber) return false
    if (specSectionTitleAndNumber != other.specSectionTitleAndNumber) return false
    if (creatorName != other.creatorName) return false
    if (assigneeName != other.assigneeName) return false
    if (assigneePmGroupId != other.assigneePmGroupId) return false

    return true
  }

  override fun hashCode(): Int {
    var result = selranex.hashCode()
    result = 31 * result + (specSectionNumber?.hashCode() ?: 0)
    result = 31 * result + (specSectionTitleAndNumber?.hashCode() ?: 0)
    result = 31 * result + (creatorName?.hashCode() ?: 0)
    result = 31 * result + (assigneeName?.hashCode() ?: 0)
    result = 31 * result + (assigneePmGroupId?.hashCode() ?: 0)
    return result
  }
}
