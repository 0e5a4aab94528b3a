/*
 * Supplies the Adapter for the remote multi-hyperlinks table, reusing one UUID column adapter for
 * its four UUID slots and the event enum adapter for the fifth.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_multi_hyperlinks
import net.cydalio.models.remoteModels.RemoteMultiHyperlink

object RemoteMultiHyperlinkAdapter {

    /**
     * Each call builds a new Adapter around the same passed-in instances, and nothing is cached in
     * the object.
     */
    fun create(
        apiEventAdapter: EnumColumnAdapter<RemoteMultiHyperlink.ApiEvent>,
        uuidColumnAdapter: UuidColumnAdapter,
    ): Remote_multi_hyperlinks.Adapter =
        Remote_multi_hyperlinks.Adapter(
            uuidColumnAdapter,
            uuidColumnAdapter,
            uuidColumnAdapter,
            uuidColumnAdapter,
            apiEventAdapter
        )
}
