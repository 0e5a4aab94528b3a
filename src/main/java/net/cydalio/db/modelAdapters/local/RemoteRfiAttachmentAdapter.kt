/*
 * Builds the remote Rfi attachments table's Adapter. It interleaves one shared UUID adapter with
 * the Kind, AttachedTo and event enum adapters in the constructor's positional order.
 */
package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Remote_rfi_attachments
import net.cydalio.models.RfiAttachment
import net.cydalio.models.remoteModels.RemoteRfiAttachment

object RemoteRfiAttachmentAdapter {

    /**
     * The slots run: three UUIDs, kindAdapter, a UUID, attachedToAdapter, a UUID, then
     * apiEventAdapter. This mixed order, not the order of the parameter list, is what must track
     * the constructor.
     */
    fun create(
        apiEventAdapter: EnumColumnAdapter<RemoteRfiAttachment.ApiEvent>,
        uuidColumnAdapter: UuidColumnAdapter,
        kindAdapter: EnumColumnAdapter<RfiAttachment.Kind>,
        attachedToAdapter: EnumColumnAdapter<RfiAttachment.AttachedTo>,
    ): Remote_rfi_attachments.Adapter =
        Remote_rfi_attachments.Adapter(
            uuidColumnAdapter,
            uuidColumnAdapter,
            uuidColumnAdapter,
            kindAdapter,
            uuidColumnAdapter,
            attachedToAdapter,
            uuidColumnAdapter,
            apiEventAdapter
        )
}
