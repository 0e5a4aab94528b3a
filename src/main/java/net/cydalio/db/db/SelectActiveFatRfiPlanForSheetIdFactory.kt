/*
 * Builds a SelectActiveFatRfiPlanForSheetId row from eighteen column values passed by position.
 */
package net.cydalio.db.db

import java.util.UUID

import net.cydalio.db.local.SelectActiveFatRfiPlanForSheetId
import net.cydalio.models.Rfi
import net.cydalio.models.RfiPlan

import org.joda.time.DateTime

/**
 * The constructor gets the arguments in the order they arrive, so swapping two UUID or DateTime
 * parameters of the same type would mix up fields without any error. Its parameter types match the
 * lambda that SelectActiveFatRfiPlanForSheetIdMapper takes, in the same order, so it can serve as
 * that lambda.
 */
public val SelectActiveFatRfiPlanForSheetIdFactory: (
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
  Int?,
  String?,
  Long?,
  Rfi.Status?
) -> SelectActiveFatRfiPlanForSheetId = { id_, rfi_id, floorplan_id, sheet_id, data_, project_id,
    device_created_at, device_updated_at, created_at, updated_at, deleted_at, rfi_id_, floorplan_id_,
    pin_id, viewer_id_, id__, floorplan_id__, status ->
  SelectActiveFatRfiPlanForSheetId(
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
    rfi_id_,
    floorplan_id_,
    pin_id,
    viewer_id_,
    id__,
    floorplan_id__,
    status
  )
}
