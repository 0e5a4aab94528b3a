/*
 * Pairs a Hyperlink model with the display details of its linked item, one data class for each
 * kind of item.
 */
package net.cydalio.models.lib

import java.util.UUID

import net.cydalio.models.Model

sealed class HyperlinkInfo: Model<UUID> {

    abstract val hyperlink: net.cydalio.models.Hyperlink
    /**
     * The id is delegated to the wrapped hyperlink, so each info shares its hyperlink's id.
     */
    override val id: UUID
        get() = hyperlink.id

    data class Floorplan(
        val floorplanName: String,
        override val hyperlink: net.cydalio.models.Hyperlink
    ) : HyperlinkInfo()

    /**
     * formSequenceNumber may be null, as in lib.Hyperlink.Form.
     */
    data class Form(
        val formSequenceNumber: Long?,
        val formTemplateName: String,
        override val hyperlink: net.cydalio.models.Hyperlink
    ) : HyperlinkInfo()

    data class Attachment(
        val attachmentName: String,
        override val hyperlink: net.cydalio.models.Hyperlink
    ) : HyperlinkInfo()

}
