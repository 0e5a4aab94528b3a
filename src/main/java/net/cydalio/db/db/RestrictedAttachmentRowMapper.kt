/*
 * Creates an Attachments from twenty column values, handing each parameter on in the order it was
 * received.
 */
package net.cydalio.db.db

import java.util.UUID
import net.cydalio.db.local.Attachments
import net.cydalio.models.Attachment
import org.joda.time.DateTime

internal object RestrictedAttachmentRowMapper : (
  UUID, String, String?, String, String?, String?, Attachment.Kind, Attachment.Origin?, Double?,
  Double?, UUID, Long, Long, UUID?, Boolean?, DateTime?, DateTime?, DateTime, DateTime, DateTime?
) -> Attachments {
  /**
   * This matches the cursor mappers' mapper type, so it can act as that lambda. The values arrive
   * already decoded, and none is changed here.
   */
  override fun invoke(
    id_: UUID,
    name: String,
    description: String?,
    full_file_url: String,
    thumbnailUrl: String?,
    thumbnailFile: String?,
    kind: Attachment.Kind,
    origin: Attachment.Origin?,
    x: Double?,
    y: Double?,
    project_id_: UUID,
    size: Long,
    pages: Long,
    folderId: UUID?,
    restricted: Boolean?,
    createdAt: DateTime?,
    updatedAt: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deletedAt: DateTime?
  ): Attachments = Attachments(id_, name, description, full_file_url, thumbnailUrl, thumbnailFile,
      kind, origin, x, y, project_id_, size, pages, folderId, restricted, createdAt, updatedAt,
      device_created_at, device_updated_at, deletedAt)
}
