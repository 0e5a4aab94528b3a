/*
 * Builds the remote sheets table's Adapter from a shared UUID adapter and the sheet event enum
 * adapter, passed by position.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_sheets
import net.cydalio.models.remoteModels.RemoteSheet

object RemoteSheetsAdapter {

    /**
     * Three UUID slots come first and the event adapter fourth; the parameter order of this
     * function does not affect that.
     */
    fun create(
        uuidColumnAdapter: UuidColumnAdapter,
        apiEventAdapter: EnumColumnAdapter<RemoteSheet.ApiEvent>,
    ): Remote_sheets.Adapter =
        Remote_sheets.Adapter(
            uuidColumnAdapter,
            uuidColumnAdapter,
            uuidColumnAdapter,
            apiEventAdapter,
        )
}
