/*
 * Turns one row of the active-items-with-details query into an object. It reads 24 columns from a
 * SqlCursor in a fixed order, decodes typed columns through the column adapters on
 * queries.database, and hands the values by position to a 24-argument FunctionN mapper such as
 * SelectActiveItemsWithDetailsRowMapper.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import kotlin.jvm.functions.FunctionN

internal class SelectActiveItemsWithDetailsCursorMapper(
  private val mapper: FunctionN<Any>,
  private val queries: AttachmentMultiHyperlinkQueriesImpl
) : Function1<SqlCursor, Any> {
  /**
   * Columns read with !! throw a NullPointerException when the row holds NULL there, while the
   * ?.let columns stay null. Column 18 becomes true only for 1L, so 0L or 2L give false. The
   * argument order must match the mapper's index casts.
   */
  public override fun invoke(cursor: SqlCursor): Any = mapper(
    queries.database.attachments_multi_hyperlinkAdapter.idAdapter.decode(cursor.getString(0)!!),
    queries.database.attachments_multi_hyperlinkAdapter.multi_hyperlink_idAdapter.decode(cursor.getString(1)!!),
    cursor.getString(2),
    cursor.getString(3),
    queries.database.attachmentsAdapter.idAdapter.decode(cursor.getString(4)!!),
    cursor.getString(5)!!,
    cursor.getString(6),
    cursor.getString(7)!!,
    cursor.getString(8),
    cursor.getString(9),
    queries.database.attachmentsAdapter.kindAdapter.decode(cursor.getString(10)!!),
    cursor.getString(11)?.let { queries.database.attachmentsAdapter.originAdapter.decode(it) },
    cursor.getDouble(12),
    cursor.getDouble(13),
    queries.database.attachmentsAdapter.project_idAdapter.decode(cursor.getString(14)!!),
    cursor.getLong(15)!!,
    cursor.getLong(16)!!,
    cursor.getString(17)?.let { queries.database.attachmentsAdapter.folder_idAdapter.decode(it) },
    cursor.getLong(18)?.let { it == 1L },
    cursor.getLong(19)?.let { queries.database.attachmentsAdapter.created_atAdapter.decode(it) },
    cursor.getLong(20)?.let { queries.database.attachmentsAdapter.updated_atAdapter.decode(it) },
    queries.database.attachmentsAdapter.device_created_atAdapter.decode(cursor.getLong(21)!!),
    queries.database.attachmentsAdapter.device_updated_atAdapter.decode(cursor.getLong(22)!!),
    cursor.getLong(23)?.let { queries.database.attachmentsAdapter.deleted_atAdapter.decode(it) }
  )
}
