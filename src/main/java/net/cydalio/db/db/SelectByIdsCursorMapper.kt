/*
 * Decodes one result row of the sheets columns by position and passes the 29 values to a
 * caller-supplied mapper, whose result is returned as T. Text and number columns are read
 * directly. Ids and timestamps go through the adapters in queries.database.sheetsAdapter. The
 * query's column order and those adapters must therefore both match what invoke reads.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import java.util.UUID
import org.joda.time.DateTime

// Reads one row of the sheets table and hands the decoded columns to the caller's mapper.
internal class SelectByIdsCursorMapper<T : Any>(
  private val mapper: (
    id: UUID,
    name: String,
    version: Int,
    description: String?,
    notes: String?,
    hasConflicts: Boolean,
    hasErrors: Boolean,
    thumbUrl: String?,
    androidFullFileUrl: String?,
    fileWidth: Int?,
    fileHeight: Int?,
    androidFileWidth: Int?,
    androidFileHeight: Int?,
    originalWidth: Int?,
    originalHeight: Int?,
    metersPerPixel: Float?,
    pdfWidth: Float?,
    pdfHeight: Float?,
    rotateDegrees: Int?,
    textContentUrl: String?,
    tileSize: Int?,
    tilesBaseUrl: String?,
    tilesPackageUrl: String?,
    projectId: UUID,
    floorplanId: UUID?,
    createdAt: DateTime,
    updatedAt: DateTime,
    deviceUpdatedAt: DateTime,
    deletedAt: DateTime?
  ) -> T,
  private val queries: SheetsQueriesImpl
) : (SqlCursor) -> T {
  /**
   * Reading any column marked with !! throws a NullPointerException if it holds SQL NULL. The
   * flags at 5 and 6 are true only for a stored 1, so 0 or 2 both read as false. Integers are
   * narrowed from Long with toInt, and reals from Double with toFloat, so a stored 0.1 comes back
   * as the nearest Float.
   */
  override fun invoke(cursor: SqlCursor): T = mapper(
    cursor.getString(0)!!.let{ queries.database.sheetsAdapter.idAdapter.decode(it) },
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
    cursor.getString(23)!!.let{ queries.database.sheetsAdapter.project_idAdapter.decode(it) },
    cursor.getString(24)?.let{ queries.database.sheetsAdapter.floorplan_idAdapter.decode(it) },
    cursor.getLong(25)!!.let{ queries.database.sheetsAdapter.created_atAdapter.decode(it) },
    cursor.getLong(26)!!.let{ queries.database.sheetsAdapter.updated_atAdapter.decode(it) },
    cursor.getLong(27)!!.let{ queries.database.sheetsAdapter.device_updated_atAdapter.decode(it) },
    cursor.getLong(28)?.let{ queries.database.sheetsAdapter.deleted_atAdapter.decode(it) }
  )
}
