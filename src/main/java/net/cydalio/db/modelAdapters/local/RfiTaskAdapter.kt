/*
 * Builds an Rfi_tasks.Adapter. The columns id, rfi_id, task_id and project_id share the UUID
 * adapter, and the five timestamp columns share the date-time adapter.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Rfi_tasks

object RfiTaskAdapter {
  /**
   * Each call wraps the given adapters in a new Adapter object.
   */
  fun create(
    dateTimeColumnAdapter: DateTimeColumnAdapter,
    uuidColumnAdapter: UuidColumnAdapter
  ) = Rfi_tasks.Adapter(
    idAdapter = uuidColumnAdapter,
    rfi_idAdapter = uuidColumnAdapter,
    task_idAdapter = uuidColumnAdapter,
    project_idAdapter = uuidColumnAdapter,
    device_created_atAdapter = dateTimeColumnAdapter,
    device_updated_atAdapter = dateTimeColumnAdapter,
    created_atAdapter = dateTimeColumnAdapter,
    updated_atAdapter = dateTimeColumnAdapter,
    deleted_atAdapter = dateTimeColumnAdapter
  )
}
