/*
 * Decodes the current cursor row column by column, from index 0 to 28. Id and timestamp values
 * pass through the matching sheetsAdapter adapters on impl.database, and the values go to mapper
 * in that same order. The result is whatever mapper returns. The indexes must line up with the
 * query's select list and with the mapper's expected parameter order.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import kotlin.jvm.functions.FunctionN

// Decodes the 29 sheets columns of a cursor row and hands them to the mapper.
internal class PreviousActiveSheetCursorMapper(
  private val mapper: FunctionN<Any?>,
  private val impl: SheetsQueriesImpl
) : Function1<SqlCursor, Any?> {
  /**
   * A SQL NULL in a column read with !! throws NullPointerException. The optional floorplan_id and
   * deleted_at columns skip their adapters on null through let.
   */
  override fun invoke(cursor: SqlCursor): Any? {
    // Only a stored 1 gives true for the two flags. Integer columns are narrowed with toInt, so
    // 4294967297 becomes 1. Double columns are narrowed to Float with lost precision.
    return mapper.invoke(
        impl.database.sheetsAdapter.idAdapter.decode(cursor.getString(0)!!),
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
        impl.database.sheetsAdapter.project_idAdapter.decode(cursor.getString(23)!!),
        cursor.getString(24)?.let { impl.database.sheetsAdapter.floorplan_idAdapter.decode(it) },
        impl.database.sheetsAdapter.created_atAdapter.decode(cursor.getLong(25)!!),
        impl.database.sheetsAdapter.updated_atAdapter.decode(cursor.getLong(26)!!),
        impl.database.sheetsAdapter.device_updated_atAdapter.decode(cursor.getLong(27)!!),
        cursor.getLong(28)?.let { impl.database.sheetsAdapter.deleted_atAdapter.decode(it) }
    )
  }
}
