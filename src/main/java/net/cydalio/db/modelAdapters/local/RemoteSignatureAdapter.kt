/*
 * Creates the remote signatures table's Adapter. Unlike most of its siblings, it places the event
 * enum adapter among the UUID slots rather than last.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_signatures
import net.cydalio.models.remoteModels.RemoteSignature

object RemoteSignatureAdapter {

    /**
     * The order is two UUID slots, then apiEventAdapter third, then two more UUID slots, matching
     * the constructor's positional parameters.
     */
    fun create(
        apiEventAdapter: EnumColumnAdapter<RemoteSignature.ApiEvent>,
        uuidColumnAdapter: UuidColumnAdapter
    ): Remote_signatures.Adapter =
        Remote_signatures.Adapter(
            uuidColumnAdapter,
            uuidColumnAdapter,
            apiEventAdapter,
            uuidColumnAdapter,
            uuidColumnAdapter,
        )
}
