package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Rfi_watchers

/**
 * Builds the column adapters for the RFI watcher table. The id, RFI and user columns use the UUID
 * adapter, and all five timestamp columns use the date-time adapter.
 */
object RfiWatcherAdapter {
  fun create(
    dateTimeColumnAdapter: DateTimeColumnAdapter,
    uuidColumnAdapter: UuidColumnAdapter
  ) = Rfi_watchers.Adapter(
    idAdapter = uuidColumnAdapter,
    id_rfiAdapter = uuidColumnAdapter,
    created_atAdapter = dateTimeColumnAdapter,
    updated_atAdapter = dateTimeColumnAdapter,
    created_dateAdapter = dateTimeColumnAdapter,
    updated_dateAdapter = dateTimeColumnAdapter,
    deletedAdapter = dateTimeColumnAdapter,
    id_userAdapter = uuidColumnAdapter
  )
}
