/*
 * Assembles the remote markups table's Adapter from column adapters the caller supplies; the
 * object holds no state and only forwards them.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_markups
import net.cydalio.models.remoteModels.RemoteMarkup

object RemoteMarkupsAdapter {

    /**
     * The parameters list the UUID adapter before the event adapter. What must match the
     * constructor is the order of the arguments: four UUID slots, then the event slot.
     */
    fun create(
        uuidColumnAdapter: UuidColumnAdapter,
        apiEventAdapter: EnumColumnAdapter<RemoteMarkup.ApiEvent>,
    ): Remote_markups.Adapter =
        Remote_markups.Adapter(
            uuidColumnAdapter,
            uuidColumnAdapter,
            uuidColumnAdapter,
            uuidColumnAdapter,
            apiEventAdapter,
        )
}
