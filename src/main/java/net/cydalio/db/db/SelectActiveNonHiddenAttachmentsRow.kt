/*
 * Builds an Attachments value from the twenty column values, passing each to the constructor in
 * the same position.
 */
package net.cydalio.db.db

import net.cydalio.db.local.Attachments
import net.cydalio.models.Attachment
import org.joda.time.DateTime
import java.util.UUID

/**
 * Its parameter list matches the mapper type of SelectActiveNonHiddenAttachmentsMapper, so it can
 * be used there as the mapper that yields Attachments.
 */
internal object SelectActiveNonHiddenAttachmentsRow : (
  UUID, String, String?, String, String?, String?, Attachment.Kind, Attachment.Origin?, Double?, Double?,
  UUID, Long, Long, UUID?, Boolean?, DateTime?, DateTime?, DateTime, DateTime, DateTime?
) -> Attachments {
  /**
   * The order here must follow the Attachments constructor. Several neighbours share a type, such
   * as note and tag or size and version, so a swap would compile yet store values in the wrong
   * fields.
   */
  override fun invoke(
    id: UUID,
    name: String,
    description: String?,
    full_file_url: String,
    note: String?,
    tag: String?,
    kind_: Attachment.Kind,
    origin: Attachment.Origin?,
    width: Double?,
    height: Double?,
    project_id_: UUID,
    size: Long,
    version: Long,
    folder_id: UUID?,
    is_hidden: Boolean?,
    created_at: DateTime?,
    updated_at: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ): Attachments = Attachments(
    id,
    name,
    description,
    full_file_url,
    note,
    tag,
    kind_,
    origin,
    width,
    height,
    project_id_,
    size,
    version,
    folder_id,
    is_hidden,
    created_at,
    updated_at,
    device_created_at,
    device_updated_at,
    deleted_at
  )
}
