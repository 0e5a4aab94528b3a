/*
 * Builds a SelectFatSubmittals value from 41 positional values, either as an untyped argument
 * array through FunctionN or as named, typed parameters. The vararg invoke checks the count and
 * casts each slot to the type that position requires. It then forwards to the typed invoke, which
 * passes every value, in the same order, to the SelectFatSubmittals constructor. Positions
 * therefore carry all the meaning, so a caller that supplies values in another order fails at a
 * cast or builds a wrong row.
 */
package net.cydalio.db.db

import java.util.UUID
import kotlin.jvm.functions.FunctionN
import net.cydalio.db.local.SelectFatSubmittals
import net.cydalio.models.Submittal
import org.joda.time.DateTime

/** @suppress */
internal object SelectFatSubmittalsCreator : FunctionN<Any?> {
  /**
   * Reported to FunctionN callers; it must stay equal to the size checked in the vararg invoke and
   * to the typed overload's parameter count.
   */
  override val arity: Int
    get() = 41

  override fun invoke(vararg os: Any?): SelectFatSubmittals {
    // A 40-element array fails here with IllegalArgumentException and this message, instead of
    // failing later with an index error or a cast error.
    require(os.size == 41) { "Expected 41 arguments" }
    // Slots 7, 8 and 19 go through Number, so either a boxed Int or a boxed Long is accepted
    // there; for example 3L at slot 19 becomes 3 through toInt(). Every other slot is a direct
    // cast. A boxed Int at a Long? slot such as 9 therefore fails the cast, and so does a null at
    // a non-null slot such as 0 or 6.
    return invoke(
      os[0] as UUID,
      os[1] as DateTime,
      os[2] as DateTime,
      os[3] as DateTime,
      os[4] as DateTime,
      os[5] as DateTime?,
      os[6] as UUID,
      (os[7] as Number).toLong(),
      (os[8] as Number).toLong(),
      os[9] as Long?,
      os[10] as String,
      os[11] as Submittal.Status,
      os[12] as UUID?,
      os[13] as String?,
      os[14] as DateTime?,
      os[15] as String?,
      os[16] as Long?,
      os[17] as UUID?,
      os[18] as String?,
      (os[19] as Number).toInt(),
      os[20] as Long?,
      os[21] as String?,
      os[22] as DateTime?,
      os[23] as DateTime?,
      os[24] as Long?,
      os[25] as String?,
      os[26] as Long?,
      os[27] as Long?,
      os[28] as DateTime?,
      os[29] as DateTime?,
      os[30] as UUID,
      os[31] as UUID?,
      os[32] as String?,
      os[33] as String?,
      os[34] as String?,
      os[35] as String?,
      os[36] as String?,
      os[37] as String?,
      os[38] as String?,
      os[39] as String?,
      os[40] as UUID?
      )
  }

  /**
   * The parameter order here is exactly the constructor's argument order, and the vararg invoke
   * maps array index n to the nth parameter.
   */
  public fun invoke(
    id: UUID,
    createdAt: DateTime,
    updatedAt: DateTime,
    deviceCreatedAt: DateTime,
    deviceUpdatedAt: DateTime,
    deletedAt: DateTime?,
    projectId: UUID,
    creatorUserId: Long,
    lastEditorUserId: Long,
    submittalNumber: Long?,
    name: String,
    status: Submittal.Status,
    submittalSectionId: UUID?,
    code: String?,
    submittedAt: DateTime?,
    description: String?,
    requestingUserId: Long?,
    submittalTypeId: UUID?,
    submittalTypeName: String?,
    revisionNumber: Int,
    submittingUserId: Long?,
    submitByDate: String?,
    assignedAt: DateTime?,
    approvedAt: DateTime?,
    assigneeUserId: Long?,
    approveByDate: String?,
    approvingUserId: Long?,
    closingUserId: Long?,
    closedAt: DateTime?,
    reviewedAt: DateTime?,
    creatorPmGroupId: UUID,
    specSectionId: UUID?,
    submittalCode: String?,
    assigneeEmail: String?,
    submittingUserEmail: String?,
    requestingUserEmail: String?,
    closingUserEmail: String?,
    approvingUserEmail: String?,
    submittalTypeFirstName: String?,
    submittalTypeLastName: String?,
    pmGroupId: UUID?,
  ): SelectFatSubmittals = SelectFatSubmittals(id, createdAt, updatedAt, deviceCreatedAt,
      deviceUpdatedAt, deletedAt, projectId, creatorUserId, lastEditorUserId, submittalNumber,
      name, status, submittalSectionId, code, submittedAt, description, requestingUserId,
      submittalTypeId, submittalTypeName, revisionNumber, submittingUserId, submitByDate,
      assignedAt, approvedAt, assigneeUserId, approveByDate, approvingUserId, closingUserId,
      closedAt, reviewedAt, creatorPmGroupId, specSectionId, submittalCode, assigneeEmail,
      submittingUserEmail, requestingUserEmail, closingUserEmail, approvingUserEmail,
      submittalTypeFirstName, submittalTypeLastName, pmGroupId)
}
