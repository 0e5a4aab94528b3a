/*
 * Builds an Rfis.Adapter from four adapters supplied by the caller. One UUID adapter serves the
 * five ID columns: id, project_id, location_id and both pm_group columns. One date-time adapter
 * serves the five timestamp columns, and two enum adapters typed to Rfi.Status and Rfi.Impact
 * serve status and impact.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Rfis
import net.cydalio.models.Rfi

object RfiAdapter {
  /**
   * The two enum adapters have distinct type parameters, so passing them in swapped order fails to
   * compile rather than mixing up the columns.
   */
  fun create(
    dateTimeColumnAdapter: DateTimeColumnAdapter,
    uuidColumnAdapter: UuidColumnAdapter,
    statusColumnAdapter: EnumColumnAdapter<Rfi.Status>,
    impactColumnAdapter: EnumColumnAdapter<Rfi.Impact>
  ) = Rfis.Adapter(
    idAdapter = uuidColumnAdapter,
    project_idAdapter = uuidColumnAdapter,
    deleted_atAdapter = dateTimeColumnAdapter,
    device_created_atAdapter = dateTimeColumnAdapter,
    device_updated_atAdapter = dateTimeColumnAdapter,
    created_atAdapter = dateTimeColumnAdapter,
    updated_atAdapter = dateTimeColumnAdapter,
    statusAdapter = statusColumnAdapter,
    impactAdapter = impactColumnAdapter,
    location_idAdapter = uuidColumnAdapter,
    creator_pm_group_idAdapter = uuidColumnAdapter,
    to_pm_group_idAdapter = uuidColumnAdapter
  )
}
