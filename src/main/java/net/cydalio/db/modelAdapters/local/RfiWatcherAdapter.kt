/*
 * Builds an Rfi_watchers.Adapter. The columns id, rfi_id and project_id go through the UUID
 * adapter, and the five timestamp columns go through the date-time adapter.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Rfi_watchers

object RfiWatcherAdapter {
  /**
   * Only UUID and date-time columns are listed, so no enum or model adapter is needed.
   */
  fun create(
    dateTimeColumnAdapter: DateTimeColumnAdapter,
    uuidColumnAdapter: UuidColumnAdapter
  ) = Rfi_watchers.Adapter(
    idAdapter = uuidColumnAdapter,
    rfi_idAdapter = uuidColumnAdapter,
    deleted_atAdapter = dateTimeColumnAdapter,
    created_atAdapter = dateTimeColumnAdapter,
    updated_atAdapter = dateTimeColumnAdapter,
    device_created_atAdapter = dateTimeColumnAdapter,
    device_updated_atAdapter = dateTimeColumnAdapter,
    project_idAdapter = uuidColumnAdapter
  )
}
