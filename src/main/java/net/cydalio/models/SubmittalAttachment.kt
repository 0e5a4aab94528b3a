package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

/**
 * Links one file to a submittal and to the specific action it was added with. Its kind reuses
 * RfiAttachment.Kind. Only name and fileUrl are required.
 */
data class SubmittalAttachment(
  override val id: UUID,
  override val createdAt: DateTime,
  override val updatedAt: DateTime,
  override val deviceCreatedAt: DateTime,
  override val deviceUpdatedAt: DateTime,
  override val deletedAt: DateTime?,
  override val projectId: UUID,
  override val creatorUserId: Long,
  override val lastEditorUserId: Long,
  val name: String,
  val kind: RfiAttachment.Kind,
  val originalUrl: String?,
  val fileUrl: String,
  val flattenedFileUrl: String?,
  val thumbUrl: String?,
  val fileSize: Int?,
  val submittalId: UUID,
  val submittalActionId: UUID,
  val attachmentId: UUID
) : ProjectResource<UUID>
