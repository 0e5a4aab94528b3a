/*
 * Builds a SelectActiveFatRfiPlansForRfiId value from eighteen decoded values: the thirteen
 * rfi_plans columns, then name, index, note, latest_annotation_version and status. Its Function18
 * type matches the mapper parameter of SelectActiveFatRfiPlansMapper, so this object can be passed
 * there to get rows of that class.
 */
package net.cydalio.db.db

import java.util.UUID
import kotlin.jvm.functions.Function18
import net.cydalio.models.Rfi
import net.cydalio.models.RfiPlan
import org.joda.time.DateTime

/** Default row factory for the active "fat" RFI plans query. */
internal object SelectActiveFatRfiPlansCreator : Function18<UUID, UUID, UUID, UUID, RfiPlan.Data,
    UUID, DateTime, DateTime, DateTime, DateTime, DateTime?, Long, Long, String?, Int?, String?,
    Long?, Rfi.Status?, net.cydalio.db.local.SelectActiveFatRfiPlansForRfiId> {
  /**
   * Copies the arguments into the constructor by position. The last five are nullable, so a row
   * whose extra columns are NULL still builds, with those fields left null.
   */
  override fun invoke(
    id: UUID,
    rfi_id_: UUID,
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
    syncVersion: Long,
    name: String?,
    index: Int?,
    note: String?,
    latest_annotation_version: Long?,
    status: Rfi.Status?
  ): net.cydalio.db.local.SelectActiveFatRfiPlansForRfiId = net.cydalio.db.local.SelectActiveFatRfiPlansForRfiId(
    id,
    rfi_id_,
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
    syncVersion,
    name,
    index,
    note,
    latest_annotation_version,
    status
  )
}
