/*
 * Builds the adapter set for entity tag rows, sharing one UUID adapter between the id and project
 * id columns and one date-time adapter across all five timestamp columns.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Entity_tag

internal object EntityTagAdapter {
  fun create(
    dateTimeColumnAdapter: DateTimeColumnAdapter,
    uuidColumnAdapter: UuidColumnAdapter
  ) = Entity_tag.Adapter(
    project_idAdapter = uuidColumnAdapter,
    created_atAdapter = dateTimeColumnAdapter,
    updated_atAdapter = dateTimeColumnAdapter,
    device_created_atAdapter = dateTimeColumnAdapter,
    device_updated_atAdapter = dateTimeColumnAdapter,
    deleted_atAdapter = dateTimeColumnAdapter,
    idAdapter = uuidColumnAdapter
  )
}
