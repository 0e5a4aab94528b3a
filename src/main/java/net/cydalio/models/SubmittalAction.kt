package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

/**
 * Audit fields come from ProjectResource; deletedAt defaults to null, so an action is live unless
 * a deletion time is given. The outcome reuses Submittal.Status rather than a separate action
 * status.
 */
data class SubmittalAction(
  override val id: UUID,
  override val createdAt: DateTime,
  override val updatedAt: DateTime,
  override val deviceCreatedAt: DateTime,
  override val deviceUpdatedAt: DateTime,
  override val deletedAt: DateTime? = null,
  override val projectId: UUID,
  override val creatorUserId: Long,
  override val lastEditorUserId: Long,
  val assignedAt: DateTime?,
  val respondedAt: DateTime?,
  val content: Content?,
  val message: String?,
  val outcome: Submittal.Status,
  val revisionNumber: Int,
  val submittalId: UUID,
  val assigneeUserId: Long?,
  val nextAssigneeUserId: Long?,
  val respondingUserId: Long?,
  val submittalAssignee: SubmittalAssignee?
) : ProjectResource<UUID> {

  /**
   * Null when there is no submittalAssignee or when that assignee has no email.
   */
  val assigneeEmail: String?
    get() = submittalAssignee?.email

  data class Content(
    val notes: String?,
    val response: String?
  )

}
