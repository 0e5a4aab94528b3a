/*
 * Builds an Attachments value from the twenty column values, passing each argument to the
 * constructor in the same position.
 */
package net.cydalio.db.db

import net.cydalio.db.local.Attachments
import net.cydalio.models.Attachment
import org.joda.time.DateTime
import java.util.UUID

/**
 * Because its parameter types equal those of SelectByIdMapper's mapper lambda, this object can be
 * given to that mapper to return Attachments rows.
 */
internal object SelectByIdRow : (
  UUID, String, String?, String, String?, String?, Attachment.Kind, Attachment.Origin?, Double?, Double?,
  UUID, Long, Long, UUID?, Boolean?, DateTime?, DateTime?, DateTime, DateTime, DateTime?
) -> Attachments {
  /**
   * The positions must match the Attachments constructor. Values of the same type, such as the two
   * nullable DateTime timestamps or the two Double sizes, would compile in either order but land
   * in the wrong fields.
   */
  override fun invoke(
    id_: UUID,
    name: String,
    description: String?,
    full_file_url: String,
    note: String?,
    tag: String?,
    kind: Attachment.Kind,
    origin: Attachment.Origin?,
    width: Double?,
    height: Double?,
    project_id: UUID,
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
    id_,
    name,
    description,
    full_file_url,
    note,
    tag,
    kind,
    origin,
    width,
    height,
    project_id,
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
