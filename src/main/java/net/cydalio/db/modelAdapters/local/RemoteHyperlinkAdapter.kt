/*
 * Creates the column adapters for the remote hyperlinks table by giving one shared UUID adapter to
 * six slots and the event enum adapter to the last slot.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_hyperlinks
import net.cydalio.models.remoteModels.RemoteHyperlink

object RemoteHyperlinkAdapter {

    /**
     * The slots are positional, so the count and order here must follow the Adapter constructor.
     */
    fun create(
        apiEventAdapter: EnumColumnAdapter<RemoteHyperlink.ApiEvent>,
        uuidColumnAdapter: UuidColumnAdapter,
    ): Remote_hyperlinks.Adapter =
        Remote_hyperlinks.Adapter(
            uuidColumnAdapter,
            uuidColumnAdapter,
            uuidColumnAdapter,
            uuidColumnAdapter,
            uuidColumnAdapter,
            uuidColumnAdapter,
            apiEventAdapter
        )
}
