/*
 * Immutable record of one uploaded sheet in a project, with processing and error flags.
 */
package net.cydalio.models

import java.util.UUID

import org.joda.time.DateTime

/**
 * Server timestamps may be null while device timestamps may not; folderId and fileUrl are
 * optional.
 */
data class SheetUpload(
  override val id: UUID,
  val name: String,
  val fileUrl: String?,
  val isProcessed: Boolean,
  val hasErrors: Boolean,
  override val projectId: UUID,
  val folderId: UUID?,
  val userId: Long,
  override val createdAt: DateTime?,
  override val updatedAt: DateTime?,
  override val deviceCreatedAt: DateTime,
  override val deviceUpdatedAt: DateTime
) : Model<UUID>, RemoteAndDeviceCreatable<UUID>, RemoteAndDeviceUpdatable<UUID>, ProjectModel<UUID>
