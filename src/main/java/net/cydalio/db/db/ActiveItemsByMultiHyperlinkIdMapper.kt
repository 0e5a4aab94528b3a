/*
 * Maps one SqlCursor row to a T by decoding columns 0 through 10 with the adapters stored on
 * impl.database and passing them, in that order, to the supplied mapper. The selected columns must
 * stay in this exact order, since each value is read by index.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import java.util.UUID
import org.joda.time.DateTime

internal class ActiveItemsByMultiHyperlinkIdMapper<T : Any>(
  private val mapper: (UUID, UUID, UUID, UUID, String?, String?, DateTime?, DateTime?, DateTime,
      DateTime, DateTime?) -> T,
  private val impl: AttachmentMultiHyperlinkQueriesImpl
) : (SqlCursor) -> T {
  /**
   * UUID columns 0–3 and device timestamps 8–9 use !!, so a NULL in any of them throws. The
   * nullable timestamps 6, 7 and 10 are decoded only when present.
   */
  override fun invoke(cursor: SqlCursor): T = mapper(
      impl.database.attachments_multi_hyperlinkAdapter.idAdapter.decode(cursor.getString(0)!!),
      impl.database.attachments_multi_hyperlinkAdapter.project_idAdapter.decode(cursor.getString(1)!!),
      impl.database.attachments_multi_hyperlinkAdapter.attachment_idAdapter.decode(cursor.getString(2)!!),
      impl.database.attachments_multi_hyperlinkAdapter.multi_hyperlink_idAdapter.decode(cursor.getString(3)!!),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getLong(6)?.let { impl.database.attachments_multi_hyperlinkAdapter.created_atAdapter.decode(it) },
      cursor.getLong(7)?.let { impl.database.attachments_multi_hyperlinkAdapter.updated_atAdapter.decode(it) },
      impl.database.attachments_multi_hyperlinkAdapter.device_created_atAdapter.decode(cursor.getLong(8)!!),
      impl.database.attachments_multi_hyperlinkAdapter.device_updated_atAdapter.decode(cursor.getLong(9)!!),
      cursor.getLong(10)?.let { impl.database.attachments_multi_hyperlinkAdapter.deleted_atAdapter.decode(it) }
  )
}
