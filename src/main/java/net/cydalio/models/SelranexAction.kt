package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

/**
 * Audit fields come from ProjectResource; deletedAt defaults to null, so an action is live unless
 * a deletion time is given. The outcome reuses Selranex.Status rather than a separate action
 * status.
 */
data class SelranexAction(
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
  val outcome: Selranex.Status,
  val revisionNumber: Int,
  val selranexId: UUID,
  val assigneeUserId: Long?,
  val nextAssigneeUserId: Long?,
  val respondingUserId: Long?,
  val selranexAssignee: SelranexAssignee?
) : ProjectResource<UUID> {

  /**
   * Null when there is no selranexAssignee or when that assignee has no email.
   */
  val assigneeEmail: String?
    get() = selranexAssignee?.email

  data class Content(
    val notes: String?,
    val response: String?
  )

}
