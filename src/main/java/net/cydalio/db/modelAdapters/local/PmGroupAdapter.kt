/*
 * Builds the Pm_groups table adapter from shared adapters: the UUID adapter serves the project and
 * row id columns, and the date-time adapter serves all five created, updated and deleted
 * timestamps, including the device-side pair.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Pm_groups

internal object PmGroupAdapter {
    fun create(
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        uuidColumnAdapter: UuidColumnAdapter
    ): Pm_groups.Adapter = Pm_groups.Adapter(
        project_idAdapter = uuidColumnAdapter,
        created_atAdapter = dateTimeColumnAdapter,
        updated_atAdapter = dateTimeColumnAdapter,
        device_created_atAdapter = dateTimeColumnAdapter,
        device_updated_atAdapter = dateTimeColumnAdapter,
        deleted_atAdapter = dateTimeColumnAdapter,
        idAdapter = uuidColumnAdapter
    )
}
