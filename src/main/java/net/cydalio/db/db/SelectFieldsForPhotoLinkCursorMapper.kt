/*
 * Reads nine columns of sheet, floorplan and attachments_multi_hyperlink values from a SqlCursor.
 * It decodes the sheet fields through sheetsAdapter and the last two through
 * attachments_multi_hyperlinkAdapter, then passes them in order to a Function9 that builds T.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import java.util.UUID
import kotlin.jvm.functions.Function9
import org.joda.time.DateTime

internal class SelectFieldsForPhotoLinkCursorMapper<out T : Any>(
  private val mapper: Function9<@ParameterName(name = "sheet_project_id") UUID, @ParameterName(name = "sheet_id") UUID,
      @ParameterName(name = "sheet_name") String, @ParameterName(name = "sheet_description") String?,
      @ParameterName(name = "floorplan_id") UUID?, @ParameterName(name = "floorplan_url") String?,
      @ParameterName(name = "floorplan_name") String, @ParameterName(name = "multi_hyperlink_id") UUID,
      @ParameterName(name =
      "attachments_multi_hyperlink_device_created_at") DateTime, T>,
  private val queries: AttachmentMultiHyperlinkQueriesImpl
) : Function1<SqlCursor, T> {
  /**
   * Floorplan id and url may be NULL and stay null. Floorplan name in column 6, like the sheet ids
   * and sheet name, throws NullPointerException when NULL.
   */
  public override fun invoke(cursor: SqlCursor): T = mapper(
    queries.database.sheetsAdapter.project_idAdapter.decode(cursor.getString(0)!!),
    queries.database.sheetsAdapter.idAdapter.decode(cursor.getString(1)!!),
    cursor.getString(2)!!,
    cursor.getString(3),
    cursor.getString(4)?.let { queries.database.sheetsAdapter.floorplan_idAdapter.decode(it) },
    cursor.getString(5),
    cursor.getString(6)!!,
    queries.database.attachments_multi_hyperlinkAdapter.multi_hyperlink_idAdapter.decode(cursor.getString(7)!!),
    queries.database.attachments_multi_hyperlinkAdapter.device_created_atAdapter.decode(cursor.getLong(8)!!)
  )
}
