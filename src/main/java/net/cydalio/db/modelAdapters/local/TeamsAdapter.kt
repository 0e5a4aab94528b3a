/*
 * Supplies the Teams table with its column adapters, reusing one UUID adapter for both ID columns
 * and one date-time adapter for all five timestamp columns.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Teams

object TeamsAdapter {
    /**
     * This factory takes the UUID adapter first, the reverse of its sibling factories, so callers
     * passing arguments by position must follow this order.
     */
    fun create(
        uuidColumnAdapter: UuidColumnAdapter,
        dateTimeColumnAdapter: DateTimeColumnAdapter,
    ): Teams.Adapter {
        // Named arguments tie each adapter to its column whatever the constructor's parameter
        // order.
        return Teams.Adapter(
            idAdapter = uuidColumnAdapter,
            project_idAdapter = uuidColumnAdapter,
            created_atAdapter = dateTimeColumnAdapter,
            updated_atAdapter = dateTimeColumnAdapter,
            device_created_atAdapter = dateTimeColumnAdapter,
            device_updated_atAdapter = dateTimeColumnAdapter,
            deleted_atAdapter = dateTimeColumnAdapter
        )
    }
}
