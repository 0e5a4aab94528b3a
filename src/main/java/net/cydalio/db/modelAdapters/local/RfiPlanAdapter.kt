package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.ModelColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Rfi_plans
import net.cydalio.models.RfiPlan

/**
 * Builds the column adapters for the RFI plan table. data_json is converted through the
 * RfiPlan.Data model adapter, and user, RFI, plan and thumbnail references all use UUIDs.
 */
object RfiPlanAdapter {
  fun create(
    dateTimeColumnAdapter: DateTimeColumnAdapter,
    uuidColumnAdapter: UuidColumnAdapter,
    rfiPlanDataColumnAdapter: ModelColumnAdapter<RfiPlan.Data>
  ) = Rfi_plans.Adapter(
      id_userAdapter = uuidColumnAdapter,
      id_rfiAdapter = uuidColumnAdapter,
      id_planAdapter = uuidColumnAdapter,
      id_thumbnailAdapter = uuidColumnAdapter,
      data_jsonAdapter = rfiPlanDataColumnAdapter,
      uuidAdapter = uuidColumnAdapter,
      created_atAdapter = dateTimeColumnAdapter,
      updated_atAdapter = dateTimeColumnAdapter,
      created_dateAdapter = dateTimeColumnAdapter,
      updated_dateAdapter = dateTimeColumnAdapter,
      deletedAdapter = dateTimeColumnAdapter
    )
}
