/*
 * Builds an Rfi_plans.Adapter. The columns id, rfi_id, floorplan_id, sheet_id and project_id share
 * the UUID adapter, and the five timestamp columns share the date-time adapter. The data column
 * uses a ModelColumnAdapter for RfiPlan.Data.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.ModelColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Rfi_plans
import net.cydalio.models.RfiPlan

object RfiPlanAdapter {
  /**
   * The data column's parameter is named data_Adapter, with an underscore after data, because that
   * is the name the Rfi_plans.Adapter constructor takes.
   */
  fun create(
    dateTimeColumnAdapter: DateTimeColumnAdapter,
    uuidColumnAdapter: UuidColumnAdapter,
    rfiPlanDataColumnAdapter: ModelColumnAdapter<RfiPlan.Data>
  ) = Rfi_plans.Adapter(
      idAdapter = uuidColumnAdapter,
      rfi_idAdapter = uuidColumnAdapter,
      floorplan_idAdapter = uuidColumnAdapter,
      sheet_idAdapter = uuidColumnAdapter,
      data_Adapter = rfiPlanDataColumnAdapter,
      project_idAdapter = uuidColumnAdapter,
      device_created_atAdapter = dateTimeColumnAdapter,
      device_updated_atAdapter = dateTimeColumnAdapter,
      created_atAdapter = dateTimeColumnAdapter,
      updated_atAdapter = dateTimeColumnAdapter,
      deleted_atAdapter = dateTimeColumnAdapter
    )
}
