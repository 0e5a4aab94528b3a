/*
 * Turns one cursor row of the sheet-wide attachment hyperlinks result into a T. It reads columns 0
 * to 16 by position, decodes ids and timestamps through impl.database's hyperlinks adapters, and
 * passes the 17 values to the supplied mapper. Its shape differs from the single-row mapper in two
 * ways: the attachment id in column 14 may be NULL, and the six optional strings are replaced by
 * one required string.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import java.util.UUID
import org.joda.time.DateTime

private class SelectActiveAttachmentHyperlinksMapper<T>(private val mapper: (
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
    UUID?,
    UUID?,
    String
  ) -> T,
    private val impl: HyperlinksQueriesImpl
) : Function1<SqlCursor, T> {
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
    cursor.getString(14)?.let {
          impl.database.hyperlinksAdapter.attachment_idAdapter.decode(it)
        },
    cursor.getString(15)?.let {
          impl.database.hyperlinksAdapter.form_idAdapter.decode(it)
        },
    cursor.getString(16)!!
  )
}
