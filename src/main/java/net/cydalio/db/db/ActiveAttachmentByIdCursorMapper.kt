/*
 * Turns the current SqlCursor row into a value of the caller's choosing. invoke reads columns 0 to
 * 19 by position and decodes ids, kind, origin, folder and timestamps through the attachments
 * adapters reached via impl. It then passes the twenty results to the mapper lambda in the same
 * order.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import java.util.UUID
import net.cydalio.models.Attachment
import org.joda.time.DateTime

/**
 * The order of the mapper's parameters must match the query's column order. Beyond its two
 * constructor values the class holds no state, so one instance can map row after row.
 */
internal class ActiveAttachmentByIdCursorMapper<out T>(
  private val mapper: (
    id: UUID,
    name: String,
    description: String?,
    fullFileUrl: String,
    thumbnailUrl: String?,
    thumbnailFile: String?,
    kind: Attachment.Kind,
    origin: Attachment.Origin?,
    x: Double?,
    y: Double?,
    projectId: UUID,
    size: Long,
    pages: Long,
    folderId: UUID?,
    restricted: Boolean?,
    createdAt: DateTime?,
    updatedAt: DateTime?,
    deviceCreatedAt: DateTime,
    deviceUpdatedAt: DateTime,
    deletedAt: DateTime?
  ) -> T,
  private val impl: AttachmentQueriesImpl
) : Function1<SqlCursor, T> {
  override fun invoke(cursor: SqlCursor): T {
    // Columns read with !! throw a NullPointerException on SQL NULL, while ?.let columns skip the
    // adapter and pass null. Column 14 maps 1 to true, any other number such as 0 to false, and
    // NULL to null.
    return mapper(
      impl.database.attachmentsAdapter.idAdapter.decode(cursor.getString(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3)!!,
      cursor.getString(4),
      cursor.getString(5),
      impl.database.attachmentsAdapter.kindAdapter.decode(cursor.getString(6)!!),
      cursor.getString(7)?.let { impl.database.attachmentsAdapter.originAdapter.decode(it) },
      cursor.getDouble(8),
      cursor.getDouble(9),
      impl.database.attachmentsAdapter.project_idAdapter.decode(cursor.getString(10)!!),
      cursor.getLong(11)!!,
      cursor.getLong(12)!!,
      cursor.getString(13)?.let { impl.database.attachmentsAdapter.folder_idAdapter.decode(it) },
      cursor.getLong(14)?.let { it == 1L },
      cursor.getLong(15)?.let { impl.database.attachmentsAdapter.created_atAdapter.decode(it) },
      cursor.getLong(16)?.let { impl.database.attachmentsAdapter.updated_atAdapter.decode(it) },
      impl.database.attachmentsAdapter.device_created_atAdapter.decode(cursor.getLong(17)!!),
      impl.database.attachmentsAdapter.device_updated_atAdapter.decode(cursor.getLong(18)!!),
      cursor.getLong(19)?.let { impl.database.attachmentsAdapter.deleted_atAdapter.decode(it) }
    )
  }
}
