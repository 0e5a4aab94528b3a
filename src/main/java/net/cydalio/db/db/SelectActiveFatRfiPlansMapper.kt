/*
 * Maps one cursor row of the active fat RFI plans query to a caller-chosen T by reading eighteen
 * columns by position and handing them to the supplied mapper. Columns 0 to 12 are decoded exactly
 * as in RfiPlansSelectByIdMapper, through the rfi_plans adapters. Columns 13 to 17 are extra
 * values, and any of them may be NULL.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor
import java.util.UUID
import kotlin.jvm.functions.Function18
import net.cydalio.models.Rfi
import net.cydalio.models.RfiPlan
import org.joda.time.DateTime

/**
 * Reads one row of the active "fat" RFI plans query, decoding the RFI plan columns with the
 * rfi_plans adapters and the joined RFI status with the rfis adapter.
 */
internal class SelectActiveFatRfiPlansMapper<T>(
  private val mapper: Function18<UUID, UUID, UUID, UUID, RfiPlan.Data, UUID, DateTime, DateTime, DateTime, DateTime, DateTime?, Long, Long, String?, Int?, String?, Long?, Rfi.Status?, T>,
  private val queries: RfiPlansQueriesImpl
) : (SqlCursor) -> T {
  /**
   * Columns 13, 15 and 16 pass through unchanged, and a NULL stays null. Column 14 is read as a
   * Long and narrowed with toInt(), which keeps the low 32 bits, so 7L becomes 7. Column 17 is
   * text, decoded by the rfis status adapter only when it is non-null. The !! on columns 0 to 12
   * throws if any of them is NULL.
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
    cursor.getLong(12)!!,
    cursor.getString(13),
    cursor.getLong(14)?.toInt(),
    cursor.getString(15),
    cursor.getLong(16),
    cursor.getString(17)?.let { queries.database.rfisAdapter.statusAdapter.decode(it) }
  )
}
