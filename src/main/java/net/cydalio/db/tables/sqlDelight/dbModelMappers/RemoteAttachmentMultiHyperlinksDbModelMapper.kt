/*
 * Converts one stored remote attachment multi-hyperlink row into its model, copying every column
 * unchanged into the matching camelCase field.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Remote_attachments_multi_hyperlinks
import net.cydalio.models.remoteModels.RemoteAttachmentMultiHyperlink

object RemoteAttachmentMultiHyperlinksDbModelMapper : DbModelMapper<RemoteAttachmentMultiHyperlink, Remote_attachments_multi_hyperlinks> {

    /**
     * This extension is declared as a member of the mapper object, so a caller needs the object in
     * scope as a receiver, for example through with(...), to call it on a row.
     */
    override fun Remote_attachments_multi_hyperlinks.mapToModel(): RemoteAttachmentMultiHyperlink {
        return RemoteAttachmentMultiHyperlink(
                id = id,
                attachmentMultiHyperlinkId = attachment_multi_hyperlink_id,
                attachmentId = attachment_id,
                multiHyperlinkId = multi_hyperlink_id,
                projectId = project_id,
                apiEvent = api_event,
                apiUserId = api_user_id,
                apiBatchNumber = api_batch_number,
                jsonString = json_string
        )
    }
}
