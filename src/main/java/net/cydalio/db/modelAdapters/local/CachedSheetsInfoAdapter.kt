/*
 * Builds the column adapter set for cached sheet info rows, routing the three id columns through
 * one UUID adapter and the two timestamp columns through one date-time adapter.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Cached_sheets_info

internal object CachedSheetsInfoAdapter {
  fun create(
    dateTimeColumnAdapter: DateTimeColumnAdapter,
    uuidColumnAdapter: UuidColumnAdapter
  ) = Cached_sheets_info.Adapter(
    sheet_idAdapter = uuidColumnAdapter,
    floorplan_idAdapter = uuidColumnAdapter,
    project_idAdapter = uuidColumnAdapter,
    cached_atAdapter = dateTimeColumnAdapter,
    freshness_checked_atAdapter = dateTimeColumnAdapter
  )
}
