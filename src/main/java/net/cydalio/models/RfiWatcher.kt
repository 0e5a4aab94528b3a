/*
 * Immutable record tying a user, by numeric id, to an RFI within a project.
 */
package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

/**
 * Unlike Signature, all four non-deletion timestamps here are non-null; only deletedAt may be
 * null.
 */
data class RfiWatcher(
  override val id: UUID,
  override val createdAt: DateTime,
  override val updatedAt: DateTime,
  override val deviceCreatedAt: DateTime,
  override val deviceUpdatedAt: DateTime,
  override val deletedAt: DateTime?,
  override val projectId: UUID,
  override val creatorUserId: Long,
  override val lastEditorUserId: Long,
  val rfiId: UUID,
  val userId: Long
) : ProjectResource<UUID>
