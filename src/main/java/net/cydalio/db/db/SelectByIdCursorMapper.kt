/*
 * Reads the eleven columns of an attachments_multi_hyperlink row from a SqlCursor and decodes ids
 * and timestamps through that table's adapters on queries.database. It then passes them in column
 * order to the supplied Function11, which builds the result type T. SelectByIdRowMapper is one
 * such function and produces Attachments_multi_hyperlink.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import java.util.UUID
import kotlin.jvm.functions.Function11
import org.joda.time.DateTime

internal class SelectByIdCursorMapper<out T : Any>(
  private val mapper: Function11<@ParameterName(name = "id") UUID, @ParameterName(name = "project_id") UUID,
      @ParameterName(name = "attachment_id") UUID, @ParameterName(name = "multi_hyperlink_id") UUID,
      @ParameterName(name = "label") String?, @ParameterName(name = "notes") String?,
      @ParameterName(name = "created_at") DateTime?, @ParameterName(name = "updated_at") DateTime?,
      @ParameterName(name = "device_created_at") DateTime, @ParameterName(name = "device_updated_at")
      DateTime, @ParameterName(name = "deleted_at") DateTime?, T>,
  private val queries: AttachmentMultiHyperlinkQueriesImpl
) : Function1<SqlCursor, T> {
  /**
   * Ids in columns 0 to 3 and device timestamps in columns 8 and 9 are required and throw
   * NullPointerException on NULL. Label, notes and the created, updated and deleted timestamps in
   * columns 6, 7 and 10 are decoded only when present and otherwise reach the mapper as null.
   */
  public override fun invoke(cursor: SqlCursor): T = mapper(
    queries.database.attachments_multi_hyperlinkAdapter.idAdapter.decode(cursor.getString(0)!!),
    queries.database.attachments_multi_hyperlinkAdapter.project_idAdapter.decode(cursor.getString(1)!!),
    queries.database.attachments_multi_hyperlinkAdapter.attachment_idAdapter.decode(cursor.getString(2)!!),
    queries.database.attachments_multi_hyperlinkAdapter.multi_hyperlink_idAdapter.decode(cursor.getString(3)!!),
    cursor.getString(4),
    cursor.getString(5),
    cursor.getLong(6)?.let {
        queries.database.attachments_multi_hyperlinkAdapter.created_atAdapter.decode(it) },
    cursor.getLong(7)?.let {
        queries.database.attachments_multi_hyperlinkAdapter.updated_atAdapter.decode(it) },
    queries.database.attachments_multi_hyperlinkAdapter.device_created_atAdapter.decode(cursor.getLong(8)!!),
    queries.database.attachments_multi_hyperlinkAdapter.device_updated_atAdapter.decode(cursor.getLong(9)!!),
    cursor.getLong(10)?.let {
        queries.database.attachments_multi_hyperlinkAdapter.deleted_atAdapter.decode(it) }
  )
}
