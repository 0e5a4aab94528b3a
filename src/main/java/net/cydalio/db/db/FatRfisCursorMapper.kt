/*
 * Turns one row of a wide RFI query into an object. It reads 33 columns from a SqlCursor and
 * decodes the typed columns through the rfisAdapter on the database held by the RfisQueriesImpl.
 * It then passes the values, in column order, to a caller-supplied FunctionN. The argument order
 * matches the parameters of SelectFatRfisMapper: first the 25 fields of the RFI row, then five
 * name strings, then three flags.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.FunctionN

/**
 * Holds the row constructor together with the queries object, so the adapters are looked up on
 * each call. The cursor must already be positioned on a row before invoke runs.
 */
internal class FatRfisCursorMapper(
  private val mapper: FunctionN<Any>,
  private val impl: RfisQueriesImpl
) : Function1<SqlCursor, Any> {
  /**
   * Columns declared non-null are read with !!, so a NULL there throws instead of reaching the
   * mapper. Nullable columns skip their adapter through ?.let and pass null through. The three
   * flags are compared to 1L, so a stored 1 gives true and 0 or 2 give false.
   */
  override operator fun invoke(cursor: SqlCursor): Any = mapper(
    impl.database.rfisAdapter.idAdapter.decode(cursor.getString(0)!!),
    cursor.getLong(1)!!,
    cursor.getLong(2)!!,
    impl.database.rfisAdapter.project_idAdapter.decode(cursor.getString(3)!!),
    cursor.getString(4),
    cursor.getString(5)!!,
    cursor.getString(6),
    
              cursor.getLong(7)?.let { value ->
                impl.database.rfisAdapter.deleted_atAdapter.decode(
              value.toLong()
            )
              }
            ,
    impl.database.rfisAdapter.device_created_atAdapter.decode(cursor.getLong(8)!!),
    impl.database.rfisAdapter.device_updated_atAdapter.decode(cursor.getLong(9)!!),
    
              cursor.getLong(10)?.let { value ->
                impl.database.rfisAdapter.created_atAdapter.decode(
              value.toLong()
            )
              }
            ,
    
              cursor.getLong(11)?.let { value ->
                impl.database.rfisAdapter.updated_atAdapter.decode(
              value.toLong()
            )
              }
            ,
    cursor.getString(12),
    cursor.getLong(13),
    cursor.getLong(14),
    
              cursor.getString(15)?.let { value ->
                impl.database.rfisAdapter.statusAdapter.decode(
              value
            )
              }
            ,
    
              cursor.getString(16)?.let { value ->
                impl.database.rfisAdapter.impactAdapter.decode(
              value
            )
              }
            ,
    
              cursor.getString(17)?.let { value ->
                impl.database.rfisAdapter.location_idAdapter.decode(
              value
            )
              }
            ,
    cursor.getString(18),
    cursor.getString(19),
    
              cursor.getString(20)?.let { value ->
                impl.database.rfisAdapter.creator_pm_group_idAdapter.decode(
              value
            )
              }
            ,
    
              cursor.getString(21)?.let { value ->
                impl.database.rfisAdapter.to_pm_group_idAdapter.decode(
              value
            )
              }
            ,
    cursor.getLong(22),
    cursor.getString(23),
    cursor.getLong(24),
    cursor.getString(25),
    cursor.getString(26),
    cursor.getString(27),
    cursor.getString(28),
    cursor.getString(29),
    // Boolean columns are stored as 0/1 integers
    cursor.getLong(30)!! == 1L,
    cursor.getLong(31)!! == 1L,
    cursor.getLong(32)!! == 1L)
}
