/*
 * Builds an Attachments value from the twenty decoded column values, passing each argument to the
 * constructor in the same position.
 */
package net.cydalio.db.db

import net.cydalio.db.local.Attachments
import net.cydalio.models.Attachment
import org.joda.time.DateTime
import java.util.UUID

/**
 * Its parameter types match the mapper lambda of SelectActiveMediaInProjectMapper, so this object
 * can be passed there as the mapper to produce Attachments rows.
 */
internal object SelectActiveMediaInProjectRow : (
  UUID, String, String?, String, String?, String?, Attachment.Kind, Attachment.Origin?, Double?, Double?,
  UUID, Long, Long, UUID?, Boolean?, DateTime?, DateTime?, DateTime, DateTime, DateTime?
) -> Attachments {
  /**
   * The argument order must match the Attachments constructor. Swapping two values of the same
   * type, such as width and height or created_at and updated_at, would still compile but would mix
   * up the fields.
   */
  override fun invoke(
    id: UUID,
    name: String,
    description: String?,
    full_file_url: String,
    note: String?,
    tag: String?,
    kind: Attachment.Kind,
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
    kind,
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
