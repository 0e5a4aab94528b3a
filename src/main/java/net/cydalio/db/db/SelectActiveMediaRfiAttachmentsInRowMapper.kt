/*
 * Builds an Rfi_attachments record straight from the 20 decoded column values. Its function type
 * matches the mapper that the cursor mapper expects, so passing it there makes the query return
 * Rfi_attachments rows.
 */
package net.cydalio.db.db

import java.util.UUID

import net.cydalio.db.local.Rfi_attachments
import net.cydalio.models.RfiAttachment

import org.joda.time.DateTime

private object SelectActiveMediaRfiAttachmentsInRowMapper : (UUID, UUID, String?, RfiAttachment.Kind, String?, String?, String?, String?, Int?, Long, Long, DateTime, DateTime, DateTime?, DateTime?, DateTime?, UUID, UUID?, RfiAttachment.AttachedTo, UUID?) -> Rfi_attachments {
  /**
   * Arguments go to the constructor by position, so this parameter list and the constructor's
   * order must match, or values land in the wrong fields.
   */
  override fun invoke(
    id: UUID,
    rfi_id_: UUID,
    file_url: String?,
    kind: RfiAttachment.Kind,
    file_type: String?,
    file_name: String?,
    file_content_type: String?,
    title: String?,
    file_size: Int?,
    local_updated_at: Long,
    local_created_at: Long,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?,
    created_at: DateTime?,
    updated_at: DateTime?,
    project_id: UUID,
    fw_object_id: UUID?,
    attached_to: RfiAttachment.AttachedTo,
    attachment_id: UUID?
  ) = Rfi_attachments(
    id,
    rfi_id_,
    file_url,
    kind,
    file_type,
    file_name,
    file_content_type,
    title,
    file_size,
    local_updated_at,
    local_created_at,
    device_created_at,
    device_updated_at,
    deleted_at,
    created_at,
    updated_at,
    project_id,
    fw_object_id,
    attached_to,
    attachment_id
  )
}
