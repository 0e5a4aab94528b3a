/*
 * Creates the Location table adapter by binding the shared UUID adapter to the project, row and
 * location id columns, and the shared date-time adapter to the five created, updated and deleted
 * timestamp columns.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Location

internal object LocationAdapter {
    /**
     * No adapter is built here; both are supplied by the caller.
     */
    fun create(
        uuidColumnAdapter: UuidColumnAdapter,
        dateTimeColumnAdapter: DateTimeColumnAdapter
    ): Location.Adapter = Location.Adapter(
        project_idAdapter = uuidColumnAdapter,
        created_atAdapter = dateTimeColumnAdapter,
        updated_atAdapter = dateTimeColumnAdapter,
        device_created_atAdapter = dateTimeColumnAdapter,
        device_updated_atAdapter = dateTimeColumnAdapter,
        deleted_atAdapter = dateTimeColumnAdapter,
        idAdapter = uuidColumnAdapter,
        location_idAdapter = uuidColumnAdapter
    )
}
