package net.cydalio.db.modelAdapters.local

import net.cydalio.db.columnAdapters.DateTimeColumnAdapter
import net.cydalio.db.columnAdapters.EnumColumnAdapter
import net.cydalio.db.columnAdapters.UuidColumnAdapter
import net.cydalio.db.local.Selranex_attachments
import net.cydalio.models.RfiAttachment

/**
 * Builds the submittal attachments table adapter; its kind column reuses the attachment kind enum
 * type taken from RfiAttachment.
 */
object SubmittalAttachmentAdapter {
    fun create(
        dateTimeColumnAdapter: DateTimeColumnAdapter,
        uuidColumnAdapter: UuidColumnAdapter,
        kindColumnAdapter: EnumColumnAdapter<RfiAttachment.Kind>
    ): Selranex_attachments.Adapter {
        // The kind adapter must stay last to match its position in the generated constructor.
        return Selranex_attachments.Adapter(
            uuidColumnAdapter,
            uuidColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            dateTimeColumnAdapter,
            uuidColumnAdapter,
            uuidColumnAdapter,
            uuidColumnAdapter,
            kindColumnAdapter
        )
    }
}
