/*
 * Builds a SelectActiveFatRfiPlansForFloorplanId row from eighteen column values passed by
 * position.
 */
package net.cydalio.db.db

import java.util.UUID

import net.cydalio.db.local.SelectActiveFatRfiPlansForFloorplanId
import net.cydalio.models.Rfi
import net.cydalio.models.RfiPlan

import org.joda.time.DateTime

/**
 * The tail order differs from the sheet-id factory: two nullable strings, then a Long? position,
 * then an Int? viewer_id. Its parameter types match the lambda that
 * SelectActiveFatRfiPlansForFloorplanIdMapper takes, in order, so it can serve there.
 */
public val SelectActiveFatRfiPlansForFloorplanIdFactory: (
  UUID,
  UUID,
  UUID,
  UUID,
  RfiPlan.Data,
  UUID,
  DateTime,
  DateTime,
  DateTime,
  DateTime,
  DateTime?,
  Long,
  Long,
  String?,
  String?,
  Long?,
  Int?,
  Rfi.Status?
) -> SelectActiveFatRfiPlansForFloorplanId = { id, rfi_id, floorplan_id_, sheet_id, data_,
    project_id, device_created_at, device_updated_at, created_at, updated_at, deleted_at, rfi_id_,
    floorplan_id__, pin_id, pin_id_, position, viewer_id, status ->
  SelectActiveFatRfiPlansForFloorplanId(
    id,
    rfi_id,
    floorplan_id_,
    sheet_id,
    data_,
    project_id,
    device_created_at,
    device_updated_at,
    created_at,
    updated_at,
    deleted_at,
    rfi_id_,
    floorplan_id__,
    pin_id,
    pin_id_,
    position,
    viewer_id,
    status
  )
}
