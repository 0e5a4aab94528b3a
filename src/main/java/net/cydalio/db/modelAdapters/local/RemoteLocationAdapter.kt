/*
 * Wires the remote locations table's Adapter from a UUID adapter and an event enum adapter that
 * the caller supplies.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_locations
import net.cydalio.models.remoteModels.RemoteLocation

object RemoteLocationAdapter {

    /**
     * The single uuidColumnAdapter is reused for the first three slots, and apiEventAdapter must
     * stay in the fourth and last position.
     */
    fun create(
        apiEventAdapter: EnumColumnAdapter<RemoteLocation.ApiEvent>,
        uuidColumnAdapter: UuidColumnAdapter,
    ): Remote_locations.Adapter =
        Remote_locations.Adapter(
            uuidColumnAdapter,
            uuidColumnAdapter,
            uuidColumnAdapter,
            apiEventAdapter
        )
}
