package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import net.cydalio.models.RfiAttachment
import org.joda.time.DateTime
import java.util.UUID

/** Decodes one rfi_attachments row from the cursor and hands the columns to [mapper]. */
private class SelectByIdCursorMapper<out T : Any>(
    private val mapper: (
        id: UUID,
        rfi_id: UUID,
        content_type: String?,
        kind: RfiAttachment.Kind,
        original_filename: String?,
        small_url: String?,
        medium_url: String?,
        large_url: String?,
        width: Int?,
        size_bytes: Long,
        revision: Long,
        device_created_at: DateTime,
        device_updated_at: DateTime,
        deleted_at: DateTime?,
        created_at: DateTime?,
        updated_at: DateTime?,
        project_id: UUID,
        fw_object_id: UUID?,
        attached_to: RfiAttachment.AttachedTo,
        attachment_id: UUID?
    ) -> T,
    private val queries: RfiAttachmentsQueriesImpl
) : Function1<SqlCursor, T> {
    /**
     * Reads by column index, so the query must select these twenty columns in exactly this order;
     * any change to the column list shifts every index below.
     */
    override fun invoke(cursor: SqlCursor): T {

      // Each !! asserts a NOT NULL column and throws on null; ?. columns pass null through without
      // decoding. Timestamps are decoded from longs and ids from strings by the database adapters,
      // and width is narrowed from a long to an Int by toInt.
      return mapper(
      cursor.getString(0)!!.let { queries.database.rfi_attachmentsAdapter.idAdapter.decode(it) },
      cursor.getString(1)!!.let { queries.database.rfi_attachmentsAdapter.rfi_idAdapter.decode(it) },
      cursor.getString(2),
      cursor.getString(3)!!.let { queries.database.rfi_attachmentsAdapter.kindAdapter.decode(it) },
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getLong(8)?.toInt(),
      cursor.getLong(9)!!,
      cursor.getLong(10)!!,
      cursor.getLong(11)!!.let { queries.database.rfi_attachmentsAdapter.device_created_atAdapter.decode(it) },
      cursor.getLong(12)!!.let { queries.database.rfi_attachmentsAdapter.device_updated_atAdapter.decode(it) },
      cursor.getLong(13)?.let { queries.database.rfi_attachmentsAdapter.deleted_atAdapter.decode(it) },
      cursor.getLong(14)?.let { queries.database.rfi_attachmentsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(15)?.let { queries.database.rfi_attachmentsAdapter.updated_atAdapter.decode(it) },
      cursor.getString(16)!!.let { queries.database.rfi_attachmentsAdapter.project_idAdapter.decode(it) },
      cursor.getString(17)?.let { queries.database.rfi_attachmentsAdapter.fw_object_idAdapter.decode(it) },
      cursor.getString(18)!!.let { queries.database.rfi_attachmentsAdapter.attached_toAdapter.decode(it) },
      cursor.getString(19)?.let { queries.database.rfi_attachmentsAdapter.attachment_idAdapter.decode(it) }
      )
    }
}
