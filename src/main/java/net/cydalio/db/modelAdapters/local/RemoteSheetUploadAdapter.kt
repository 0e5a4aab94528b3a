/*
 * Wires the remote sheet uploads table's Adapter from a caller-supplied UUID adapter and the sheet
 * upload event enum adapter.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_sheet_uploads
import net.cydalio.models.remoteModels.RemoteSheetUpload

object RemoteSheetUploadAdapter {

    /**
     * The three leading slots all take the same uuidColumnAdapter, and apiEventAdapter must remain
     * fourth and last.
     */
    fun create(
        apiEventAdapter: EnumColumnAdapter<RemoteSheetUpload.ApiEvent>,
        uuidColumnAdapter: UuidColumnAdapter,
    ): Remote_sheet_uploads.Adapter =
        Remote_sheet_uploads.Adapter(
            uuidColumnAdapter,
            uuidColumnAdapter,
            uuidColumnAdapter,
            apiEventAdapter
        )
}
