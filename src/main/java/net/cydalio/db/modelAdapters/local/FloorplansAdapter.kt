/*
 * Builds the adapter set for floorplan rows: one UUID adapter converts the id, project id and
 * folder id columns, and one date-time adapter the four timestamps, with no device creation
 * timestamp mapped.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Floorplans

internal object FloorplansAdapter {
  fun create(dateTimeColumnAdapter: DateTimeColumnAdapter, uuidColumnAdapter: UuidColumnAdapter) =
    Floorplans.Adapter(
      idAdapter = uuidColumnAdapter,
      project_idAdapter = uuidColumnAdapter,
      folder_idAdapter = uuidColumnAdapter,
      created_atAdapter = dateTimeColumnAdapter,
      updated_atAdapter = dateTimeColumnAdapter,
      device_updated_atAdapter = dateTimeColumnAdapter,
      deleted_atAdapter = dateTimeColumnAdapter
    )
}
