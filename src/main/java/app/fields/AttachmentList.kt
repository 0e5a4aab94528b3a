/*
 * Carries a list of adapter items, each wrapping an RfiAttachment.
 */
package app.fields

import adapter.AdapterItem
import net.cydalio.models.RfiAttachment

class AttachmentList(
        val attachmentAdapterItems: List<AdapterItem<RfiAttachment>>
)
