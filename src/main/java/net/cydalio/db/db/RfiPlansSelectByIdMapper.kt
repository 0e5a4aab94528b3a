/*
 * Turns one SQL cursor row into a caller-chosen type T. Each of the thirteen columns is read by
 * fixed position and decoded through the rfi_plans adapters on the queries object's database. The
 * results go to the supplied thirteen-argument mapper, which decides what T is.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import java.util.UUID
import kotlin.jvm.functions.Function13
import net.cydalio.models.RfiPlan
import org.joda.time.DateTime

/** Reads one rfi_plans row, decoding its columns with the rfi_plans adapters. */
internal class RfiPlansSelectByIdMapper<T>(
  private val mapper: Function13<UUID, UUID, UUID, UUID, RfiPlan.Data, UUID, DateTime, DateTime,
      DateTime, DateTime, DateTime?, Long, Long, T>,
  private val queries: RfiPlansQueriesImpl
) : (SqlCursor) -> T {
  /**
   * Column order must match the query's select list. Indices 0 to 5 are text decoded to UUIDs or
   * plan data, 6 to 9 are longs decoded to timestamps, and 11 and 12 pass through raw. The !! on
   * each non-null column throws NullPointerException if that column is SQL NULL. Only column 10,
   * deleted_at, may be NULL; in that case it skips its adapter and yields null.
   */
  override fun invoke(cursor: SqlCursor): T = mapper(
    queries.database.rfi_plansAdapter.idAdapter.decode(cursor.getString(0)!!),
    queries.database.rfi_plansAdapter.rfi_idAdapter.decode(cursor.getString(1)!!),
    queries.database.rfi_plansAdapter.floorplan_idAdapter.decode(cursor.getString(2)!!),
    queries.database.rfi_plansAdapter.sheet_idAdapter.decode(cursor.getString(3)!!),
    queries.database.rfi_plansAdapter.data_Adapter.decode(cursor.getString(4)!!),
    queries.database.rfi_plansAdapter.project_idAdapter.decode(cursor.getString(5)!!),
    queries.database.rfi_plansAdapter.device_created_atAdapter.decode(cursor.getLong(6)!!),
    queries.database.rfi_plansAdapter.device_updated_atAdapter.decode(cursor.getLong(7)!!),
    queries.database.rfi_plansAdapter.created_atAdapter.decode(cursor.getLong(8)!!),
    queries.database.rfi_plansAdapter.updated_atAdapter.decode(cursor.getLong(9)!!),
    cursor.getLong(10)?.let { queries.database.rfi_plansAdapter.deleted_atAdapter.decode(it) },
    cursor.getLong(11)!!,
    cursor.getLong(12)!!
  )
}
