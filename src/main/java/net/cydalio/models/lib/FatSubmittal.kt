package net.cydalio.models.lib

import java.util.UUID

import net.cydalio.models.PmModel
import net.cydalio.models.Submittal

import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat

// Submittal with some related data.
class FatSubmittal(
  val submittal: Submittal,
  val specSectionNumber: String? = null,
  val specSectionTitleAndNumber: String? = null,
  val creatorName: String? = null,
  val assigneeName: String? = null,
  override val assigneePmGroupId: UUID? = null
) : FatPmModel {
  /**
   * Both are worked out once at construction; a later change to the submittal's dates is not
   * reflected.
   */
  val formattedSubmitByDate: String? = formattedDate(submittal.submitByDate)
  val formattedApproveByDate: String? = formattedDate(submittal.approveByDate)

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
    get() = submittal

  /**
   * Only CLOSED counts as closed; every other status is open.
   */
  override val isClosed: Boolean
    get() = submittal.status == Submittal.Status.CLOSED

  override fun toString(): String {
    return "FatSelranex(selranex=$submittal, specSectionNumber=$specSectionNumber, specSectionTitleAndNumber=$specSectionTitleAndNumber, creatorName=$creatorName, assigneeName=$assigneeName, assigneePmGroupId=$assigneePmGroupId)"
  }

  /**
   * The derived date strings are left out because they follow from submittal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is FatSubmittal) return false

    if (submittal != other.submittal) return false
    if (specSectionNumber != other.specSectionNumber) return false
    if (specSectionTitleAndNumber != other.specSectionTitleAndNumber) return false
    if (creatorName != other.creatorName) return false
    if (assigneeName != other.assigneeName) return false
    if (assigneePmGroupId != other.assigneePmGroupId) return false

    return true
  }

  override fun hashCode(): Int {
    var result = submittal.hashCode()
    result = 31 * result + (specSectionNumber?.hashCode() ?: 0)
    result = 31 * result + (specSectionTitleAndNumber?.hashCode() ?: 0)
    result = 31 * result + (creatorName?.hashCode() ?: 0)
    result = 31 * result + (assigneeName?.hashCode() ?: 0)
    result = 31 * result + (assigneePmGroupId?.hashCode() ?: 0)
    return result
  }
}
