package net.cydalio.models.lib

import net.cydalio.models.Submittal
import net.cydalio.models.SubmittalAction

import org.joda.time.DateTime

/**
 * Holds a submittal action with names and times looked up for display; the private who-by fields
 * serve only equality, hashing and toString.
 */
class FatSubmittalAction(
  val submittalAction: SubmittalAction,
  val submittalStatus: Submittal.Status?,
  private val nextAssigneeName: String? = null,
  val creatorName: String? = null,
  private val approveBy: String? = null,
  val approvedAt: DateTime? = null,
  private val reviewBy: String? = null,
  val reviewedAt: DateTime? = null,
  val assigneeName: String? = null,
  private val submitBy: String? = null,
  val submittedAt: DateTime? = null,
  val respondingUserName: String? = null
) {

  override fun toString(): String {
    return "FatSelranexAction(selranexAction=$submittalAction, selranexStatus=$submittalStatus, nextAssigneeName=$nextAssigneeName, creatorName=$creatorName, approveBy=$approveBy, approvedAt=$approvedAt, reviewBy=$reviewBy, reviewedAt=$reviewedAt, assigneeName=$assigneeName, submitBy=$submitBy, submittedAt=$submittedAt, respondingUserName=$respondingUserName)"
  }

  /**
   * Every constructor value takes part, private ones included, so two actions differing only in a
   * private name are unequal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is FatSubmittalAction) return false

    if (submittalAction != other.submittalAction) return false
    if (submittalStatus != other.submittalStatus) return false
    if (nextAssigneeName != other.nextAssigneeName) return false
    if (creatorName != other.creatorName) return false
    if (approveBy != other.approveBy) return false
    if (approvedAt != other.approvedAt) return false
    if (reviewBy != other.reviewBy) return false
    if (reviewedAt != other.reviewedAt) return false
    if (assigneeName != other.assigneeName) return false
    if (submitBy != other.submitBy) return false
    if (submittedAt != other.submittedAt) return false
    if (respondingUserName != other.respondingUserName) return false

    return true
  }

  /**
   * Must cover the same fields as equals; a field added to one and not the other would let equal
   * objects hash apart.
   */
  override fun hashCode(): Int {
    var result = submittalAction.hashCode()
    result = 31 * result + (submittalStatus?.hashCode() ?: 0)
    result = 31 * result + (nextAssigneeName?.hashCode() ?: 0)
    result = 31 * result + (creatorName?.hashCode() ?: 0)
    result = 31 * result + (approveBy?.hashCode() ?: 0)
    result = 31 * result + (approvedAt?.hashCode() ?: 0)
    result = 31 * result + (reviewBy?.hashCode() ?: 0)
    result = 31 * result + (reviewedAt?.hashCode() ?: 0)
    result = 31 * result + (assigneeName?.hashCode() ?: 0)
    result = 31 * result + (submitBy?.hashCode() ?: 0)
    result = 31 * result + (submittedAt?.hashCode() ?: 0)
    result = 31 * result + (respondingUserName?.hashCode() ?: 0)
    return result
  }
}
