/*
 * Builds the column-adapter bundle for one local table from adapters the caller supplies, so that
 * one UUID adapter instance serves every UUID slot while the key and event columns get their own.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.ModelColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_hilti_qr_codes
import net.cydalio.models.BelmeTia
import net.cydalio.models.remoteModels.RemoteBelmeTia

object RemoteBelmeTiaCodesAdapter {

    /**
     * The arguments are positional and must follow the Adapter constructor's parameter order: the
     * key adapter goes third and the event adapter goes last.
     */
    fun create(
        apiEventAdapter: EnumColumnAdapter<RemoteBelmeTia.ApiEvent>,
        uuidColumnAdapter: UuidColumnAdapter,
        belmeTiaKeyColumnAdapter: ModelColumnAdapter<BelmeTia.Key>,
    ): Remote_hilti_qr_codes.Adapter =
        Remote_hilti_qr_codes.Adapter(
            uuidColumnAdapter,
            uuidColumnAdapter,
            belmeTiaKeyColumnAdapter,
            uuidColumnAdapter,
            uuidColumnAdapter,
            apiEventAdapter
        )
}
