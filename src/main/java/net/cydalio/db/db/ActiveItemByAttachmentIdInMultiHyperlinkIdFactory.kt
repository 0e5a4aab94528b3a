/*
 * Builds an Attachments_multi_hyperlink from eleven already-decoded column values by passing each
 * argument to the constructor in the same position. It has the function type that
 * ActiveItemByAttachmentIdInMultiHyperlinkIdMapper expects, so it can serve as that mapper's row
 * factory.
 */
package net.cydalio.db.db

import java.util.UUID
import net.cydalio.db.local.Attachments_multi_hyperlink
import org.joda.time.DateTime

internal object ActiveItemByAttachmentIdInMultiHyperlinkIdFactory : (UUID, UUID, UUID, UUID, String?,
    String?, DateTime?, DateTime?, DateTime, DateTime, DateTime?) -> Attachments_multi_hyperlink {
  /**
   * The parameters whose names end in Adapter hold decoded nullable timestamps. Only
   * device_created_at and device_updated_at must be non-null.
   */
  override fun invoke(
    id: UUID,
    project_id: UUID,
    attachment_id_: UUID,
    multi_hyperlink_id_: UUID,
    localIdentifier: String?,
    label: String?,
    createdAtAdapter: DateTime?,
    updatedAtAdapter: DateTime?,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    deletedAtAdapter: DateTime?
  ): Attachments_multi_hyperlink = Attachments_multi_hyperlink(
      id,
      project_id,
      attachment_id_,
      multi_hyperlink_id_,
      localIdentifier,
      label,
      createdAtAdapter,
      updatedAtAdapter,
      device_created_at,
      device_updated_at,
      deletedAtAdapter
  )
}
