/*
 * Turns one cursor row of the sheet-id query into a type T chosen by the caller, decoding columns
 * through the database adapters before calling the supplied lambda.
 */
package net.cydalio.db.db

import com.squareup.sqldelight.db.SqlCursor

import java.util.UUID

import net.cydalio.models.Rfi
import net.cydalio.models.RfiPlan

import org.joda.time.DateTime

/**
 * The lambda receives its values strictly by column position, so its parameter order must follow
 * the SELECT column order.
 */
internal class SelectActiveFatRfiPlanForSheetIdMapper<out T : Any>(
  private val mapper: (
    id_: UUID,
    rfi_id: UUID,
    floorplan_id: UUID,
    sheet_id: UUID,
    data_: RfiPlan.Data,
    project_id: UUID,
    device_created_at: DateTime,
    device_updated_at: DateTime,
    created_at: DateTime,
    updated_at: DateTime,
    deleted_at: DateTime?,
    rfi_id_: Long,
    floorplan_id_: Long,
    pin_id: String?,
    viewer_id_: Int?,
    id__: String?,
    floorplan_id__: Long?,
    status: Rfi.Status?
  ) -> T,
  private val impl: RfiPlansQueriesImpl
) : (SqlCursor) -> T {
  /**
   * Columns 0 to 9 are required: a SQL NULL in any of them makes !! throw a NullPointerException.
   * Column 10 is decoded only when present. Columns 11 to 13, 15 and 16 pass through raw, 14 is
   * narrowed from Long with toInt, and 17 goes through the rfis status adapter rather than an
   * rfi_plans one.
   */
  public override fun invoke(cursor: SqlCursor): T = mapper(
    impl.database.rfi_plansAdapter.idAdapter.decode(cursor.getString(0)!!),
    impl.database.rfi_plansAdapter.rfi_idAdapter.decode(cursor.getString(1)!!),
    impl.database.rfi_plansAdapter.floorplan_idAdapter.decode(cursor.getString(2)!!),
    impl.database.rfi_plansAdapter.sheet_idAdapter.decode(cursor.getString(3)!!),
    impl.database.rfi_plansAdapter.data_Adapter.decode(cursor.getString(4)!!),
    impl.database.rfi_plansAdapter.project_idAdapter.decode(cursor.getString(5)!!),
    impl.database.rfi_plansAdapter.device_created_atAdapter.decode(cursor.getLong(6)!!),
    impl.database.rfi_plansAdapter.device_updated_atAdapter.decode(cursor.getLong(7)!!),
    impl.database.rfi_plansAdapter.created_atAdapter.decode(cursor.getLong(8)!!),
    impl.database.rfi_plansAdapter.updated_atAdapter.decode(cursor.getLong(9)!!),
    cursor.getLong(10)?.let { impl.database.rfi_plansAdapter.deleted_atAdapter.decode(it) },
    cursor.getLong(11)!!,
    cursor.getLong(12)!!,
    cursor.getString(13),
    cursor.getLong(14)?.toInt(),
    cursor.getString(15),
    cursor.getLong(16),
    cursor.getString(17)?.let { impl.database.rfisAdapter.statusAdapter.decode(it) }
  )
}
