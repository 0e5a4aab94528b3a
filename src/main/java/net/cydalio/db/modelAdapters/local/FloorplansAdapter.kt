package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Floorplans

/**
 * Builds the column adapters for floorplans. The id, client id and sheet reference share the UUID
 * adapter, and all four timestamps share the timestamp adapter.
 */
internal object FloorplansAdapter {
  fun create(dateTimeColumnAdapter: DateTimeColumnAdapter, uuidColumnAdapter: UuidColumnAdapter) =
    Floorplans.Adapter(
      id_rawAdapter = uuidColumnAdapter,
      client_idAdapter = uuidColumnAdapter,
      sheet_idAdapter = uuidColumnAdapter,
      last_synced_atAdapter = dateTimeColumnAdapter,
      created_atAdapter = dateTimeColumnAdapter,
      updated_atAdapter = dateTimeColumnAdapter,
      deleted_atAdapter = dateTimeColumnAdapter
    )
}
