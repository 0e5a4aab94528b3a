/*
 * Reads the sheets columns at indexes 0 to 28 from the cursor's current row and hands them, typed
 * and decoded, to the mapper, whose result T is returned. The id, project_id and floorplan_id
 * strings and the four timestamp longs pass through their sheetsAdapter decoders; the flags come
 * from integers compared with 1, and the other numbers are narrowed.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import java.util.UUID
import org.joda.time.DateTime

/** Reads one sheets row from the cursor, decodes its adapted columns and hands them to [mapper]. */
internal class FindLatestActiveSheetForMapper<T : Any>(
  private val mapper: (
    id: UUID,
    name: String,
    version: Int,
    code: String?,
    title: String?,
    is_visible: Boolean,
    is_default: Boolean,
    notes: String?,
    label: String?,
    width: Int?,
    height: Int?,
    thumb_height: Int?,
    thumb_width: Int?,
    original_image_width: Int?,
    original_image_height: Int?,
    scale_meters: Float?,
    pixels_offset_x: Float?,
    pixels_offset_y: Float?,
    default_rotation: Int?,
    sheet_color: String?,
    order_index: Int?,
    original_drawing_path: String?,
    original_drawing_hash: String?,
    project_id: UUID,
    floorplan_id: UUID?,
    created_at: DateTime,
    updated_at: DateTime,
    device_updated_at: DateTime,
    deleted_at: DateTime?
  ) -> T,
  private val queries: SheetsQueriesImpl
) : Function1<SqlCursor, T> {
  /**
   * The adapter chain is looked up anew for each adapted column on every row; a NULL in any column
   * read with !! throws, while a NULL in a nullable column passes null through. Narrowing is
   * unchecked, so a Long above Int.MAX_VALUE such as 2147483648 becomes -2147483648.
   */
  public override fun invoke(cursor: SqlCursor): T = mapper(
    queries.database.sheetsAdapter.idAdapter.decode(cursor.getString(0)!!),
    cursor.getString(1)!!,
    cursor.getLong(2)!!.toInt(),
    cursor.getString(3),
    cursor.getString(4),
    cursor.getLong(5)!! == 1L,
    cursor.getLong(6)!! == 1L,
    cursor.getString(7),
    cursor.getString(8),
    cursor.getLong(9)?.toInt(),
    cursor.getLong(10)?.toInt(),
    cursor.getLong(11)?.toInt(),
    cursor.getLong(12)?.toInt(),
    cursor.getLong(13)?.toInt(),
    cursor.getLong(14)?.toInt(),
    cursor.getDouble(15)?.toFloat(),
    cursor.getDouble(16)?.toFloat(),
    cursor.getDouble(17)?.toFloat(),
    cursor.getLong(18)?.toInt(),
    cursor.getString(19),
    cursor.getLong(20)?.toInt(),
    cursor.getString(21),
    cursor.getString(22),
    queries.database.sheetsAdapter.project_idAdapter.decode(cursor.getString(23)!!),
    cursor.getString(24)?.let { queries.database.sheetsAdapter.floorplan_idAdapter.decode(it) },
    queries.database.sheetsAdapter.created_atAdapter.decode(cursor.getLong(25)!!),
    queries.database.sheetsAdapter.updated_atAdapter.decode(cursor.getLong(26)!!),
    queries.database.sheetsAdapter.device_updated_atAdapter.decode(cursor.getLong(27)!!),
    cursor.getLong(28)?.let { queries.database.sheetsAdapter.deleted_atAdapter.decode(it) }
  )
}
