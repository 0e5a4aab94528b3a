/*
 * Records one attachment API event within a project, with nullable ids of thumb, full, flattened
 * and original files to upload, plus the user and batch numbers.
 */
package net.cydalio.models.remoteModels

import java.util.UUID

import net.cydalio.models.ProjectModel

data class RemoteAttachment(
  override val id: UUID,
  val attachmentId: UUID,
  override val projectId: UUID,
  val thumbFileToBeUploadedId: UUID?,
  val fullFileToBeUploadedId: UUID?,
  val flattenedFileToBeUploadedId: UUID?,
  val originalFileToBeUploadedId: UUID?,
  val apiEvent: ApiEvent,
  override val apiUserId: Long,
  override val apiBatchNumber: Long,
  override val jsonString: String?
) : RemoteModel<UUID>, ProjectModel<UUID>
{
  /**
   * Returns attachmentId, not this record's own id.
   */
  override val localModelId: UUID
    get() = attachmentId

  enum class ApiEvent {
    GET, POST, UPDATE, DELETE, RESTORE
  }
}
