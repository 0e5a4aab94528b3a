/*
 * Builds an Attachments_multi_hyperlink by passing eleven decoded column values positionally to
 * its constructor. This matches the function type ActiveItemsByMultiHyperlinkIdMapper takes, so it
 * can be used as that mapper's default row factory.
 */
package net.cydalio.db.db

import java.util.UUID
import net.cydalio.db.local.Attachments_multi_hyperlink
import org.joda.time.DateTime

internal object ActiveItemsByMultiHyperlinkIdFactory : (UUID, UUID, UUID, UUID, String?, String?,
    DateTime?, DateTime?, DateTime, DateTime, DateTime?) -> Attachments_multi_hyperlink {
  /**
   * Although the timestamp parameters are named after adapters, they carry decoded DateTime
   * values. Only the two device timestamps are non-null.
   */
  override fun invoke(
    id: UUID,
    project_id: UUID,
    attachment_id: UUID,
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
      attachment_id,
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
