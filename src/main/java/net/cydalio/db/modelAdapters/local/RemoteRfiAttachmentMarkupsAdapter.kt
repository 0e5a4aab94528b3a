/*
 * Creates the Adapter for the remote Rfi attachment markups table, passing one UUID adapter to
 * four slots and the markup event enum adapter to the fifth.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_rfi_attachment_markups
import net.cydalio.models.remoteModels.RemoteRfiAttachmentMarkup

object RemoteRfiAttachmentMarkupsAdapter {

    /**
     * Taking the UUID adapter first here does not matter; only the argument order inside the
     * constructor call must line up.
     */
    fun create(
        uuidColumnAdapter: UuidColumnAdapter,
        apiEventAdapter: EnumColumnAdapter<RemoteRfiAttachmentMarkup.ApiEvent>,
    ): Remote_rfi_attachment_markups.Adapter =
        Remote_rfi_attachment_markups.Adapter(
            uuidColumnAdapter,
            uuidColumnAdapter,
            uuidColumnAdapter,
            uuidColumnAdapter,
            apiEventAdapter
        )
}
