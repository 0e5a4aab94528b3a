/*
 * Maps a local row for a remote multi-hyperlink markup into its model. It carries both the markup
 * id and the id of the multi-hyperlink it belongs to, along with the api_* fields and the JSON
 * string.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_attachments_multi_hyperlink_markups
import net.cydalio.models.remoteModels.RemoteAttachmentMultiHyperlinkMarkup

object RemoteAttachmentMultiHyperlinkMarkupsDbModelMapper: DbModelMapper<RemoteAttachmentMultiHyperlinkMarkup, Remote_attachments_multi_hyperlink_markups> {
    /**
     * Named arguments keep the two similar ids, attachmentMultiHyperlinkMarkupId and
     * attachmentMultiHyperlinkId, from being swapped by argument order. Each is taken from the
     * column of the same name.
     */
    override fun Remote_attachments_multi_hyperlink_markups.mapToModel(): RemoteAttachmentMultiHyperlinkMarkup {
        return run {
            RemoteAttachmentMultiHyperlinkMarkup(
                    id = id,
                    attachmentMultiHyperlinkMarkupId = attachment_multi_hyperlink_markup_id,
                    attachmentMultiHyperlinkId = attachment_multi_hyperlink_id,
                    projectId = project_id,
                    apiEvent = api_event,
                    apiUserId = api_user_id,
                    apiBatchNumber = api_batch_number,
                    jsonString = json_string
            )
        }
    }
}
