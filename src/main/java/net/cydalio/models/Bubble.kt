/*
 * Models one bubble within a project and task: optional text, several optional file URLs, optional
 * coordinates and a Kind tag for its content type. createdAt and updatedAt may be null, but both
 * device timestamps must be set.
 */
package net.cydalio.models

import java.io.Serializable
import java.util.UUID

import org.joda.time.DateTime

data class Bubble(
  override val id: UUID,
  val content: String?,
  val kind: Kind,
  val thumbUrl: String?,
  val originalFileUrl: String?,
  val fullFileUrl: String?,
  val flattenedFileUrl: String?,
  val latitude: Double?,
  val longitude: Double?,
  override val projectId: UUID,
  val taskId: UUID,
  val userId: Long,
  val attachmentId: UUID?,
  override val createdAt: DateTime?,
  override val updatedAt: DateTime?,
  override val deviceCreatedAt: DateTime,
  override val deviceUpdatedAt: DateTime,
  override val deletedAt: DateTime?
) : Serializable, Model<UUID>,
  RemoteAndDeviceCreatable<UUID>,
  RemoteAndDeviceUpdatable<UUID>,
  Deletable<UUID>, ProjectModel<UUID> {

  /**
   * Only PHOTO, PHOTO_SPHERE and VIDEO count as media for isMediaBubble; annotated photos and
   * drawings do not.
   */
  enum class Kind {
    TEXT,
    LOG,
    PHOTO,
    PHOTO_WITH_ANNOTATIONS,
    DRAWING_WITH_ANNOTATIONS,
    PHOTO_SPHERE,
    ATTACHMENT,
    VIDEO,
    UNKNOWN
  }
}
