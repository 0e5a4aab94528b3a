/*
 * Wires the remote Rfi table's Adapter from one UUID column adapter and the Rfi event enum
 * adapter, both supplied by the caller.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_rfis
import net.cydalio.models.remoteModels.RemoteRfi

object RemoteRfiAdapter {

    /**
     * The same uuidColumnAdapter fills five positional slots, and apiEventAdapter comes sixth and
     * last.
     */
    fun create(
        apiEventAdapter: EnumColumnAdapter<RemoteRfi.ApiEvent>,
        uuidColumnAdapter: UuidColumnAdapter,
    ): Remote_rfis.Adapter =
        Remote_rfis.Adapter(
            uuidColumnAdapter,
            uuidColumnAdapter,
            uuidColumnAdapter,
            uuidColumnAdapter,
            uuidColumnAdapter,
            apiEventAdapter
        )
}
