/*
 * Turns one cursor row of the single attachment hyperlink result into a T. It reads columns 0 to
 * 21 by position, decodes ids and timestamps through the hyperlinks adapters held by
 * impl.database, and hands the 22 values to the supplied mapper. Required columns are read with
 * !!, so a NULL in any of them throws a NullPointerException. Nullable columns skip their adapter
 * when they are NULL.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import java.util.UUID
import org.joda.time.DateTime

private class SelectActiveAttachmentHyperlinkMapper<T>(private val mapper: (
    UUID,
    Long,
    Long,
    DateTime?,
    DateTime?,
    DateTime,
    DateTime,
    DateTime?,
    UUID,
    String?,
    Int?,
    Int?,
    UUID,
    UUID?,
    UUID,
    UUID?,
    String?,
    String?,
    String?,
    String?,
    String?,
    String?
  ) -> T,
    private val impl: HyperlinksQueriesImpl
) : Function1<SqlCursor, T> {
  /**
   * String columns 0, 8, 12 and 14 decode to UUIDs, and Long columns 5 and 6 decode to DateTime.
   * Column 14, the attachment id, is required in this result.
   */
  override fun invoke(cursor: SqlCursor): T = mapper(
    impl.database.hyperlinksAdapter.project_idAdapter.decode(cursor.getString(0)!!),
    cursor.getLong(1)!!,
    cursor.getLong(2)!!,
    cursor.getLong(3)?.let {
          impl.database.hyperlinksAdapter.created_atAdapter.decode(it)
        },
    cursor.getLong(4)?.let {
          impl.database.hyperlinksAdapter.updated_atAdapter.decode(it)
        },
    impl.database.hyperlinksAdapter.device_created_atAdapter.decode(cursor.getLong(5)!!),
    impl.database.hyperlinksAdapter.device_updated_atAdapter.decode(cursor.getLong(6)!!),
    cursor.getLong(7)?.let {
          impl.database.hyperlinksAdapter.deleted_atAdapter.decode(it)
        },
    impl.database.hyperlinksAdapter.idAdapter.decode(cursor.getString(8)!!),
    cursor.getString(9),
    cursor.getLong(10)?.toInt(),
    cursor.getLong(11)?.toInt(),
    impl.database.hyperlinksAdapter.sheet_idAdapter.decode(cursor.getString(12)!!),
    cursor.getString(13)?.let {
          impl.database.hyperlinksAdapter.floorplan_idAdapter.decode(it)
        },
    impl.database.hyperlinksAdapter.attachment_idAdapter.decode(cursor.getString(14)!!),
    cursor.getString(15)?.let {
          impl.database.hyperlinksAdapter.form_idAdapter.decode(it)
        },
    cursor.getString(16),
    cursor.getString(17),
    cursor.getString(18),
    cursor.getString(19),
    cursor.getString(20),
    cursor.getString(21)
  )
}
