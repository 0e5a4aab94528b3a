/*
 * Builds an Rfi_plans value from thirteen already-decoded column values. Its Function13 type has
 * the same parameter types as the mapper taken by RfiPlansSelectByIdMapper, so this object can be
 * passed there to get Rfi_plans rows.
 */
package net.cydalio.db.db

import java.util.UUID
import kotlin.jvm.functions.Function13
import net.cydalio.db.local.Rfi_plans
import net.cydalio.models.RfiPlan
import org.joda.time.DateTime

/** Default row factory for selecting an rfi_plans row by id. */
internal object RfiPlansSelectByIdCreator : Function13<UUID, UUID, UUID, UUID, RfiPlan.Data, UUID,
    DateTime, DateTime, DateTime, DateTime, DateTime?, Long, Long, Rfi_plans> {
  /**
   * Passes every argument straight through in the same order. deleted_at is the only nullable
   * field, so a row with no deletion time keeps null here.
   */
  override fun invoke(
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
    version: Long,
    syncVersion: Long
  ): Rfi_plans = Rfi_plans(
    id_,
    rfi_id,
    floorplan_id,
    sheet_id,
    data_,
    project_id,
    device_created_at,
    device_updated_at,
    created_at,
    updated_at,
    deleted_at,
    version,
    syncVersion
  )
}
