/*
 * Maps a local row for a remote multi-hyperlink attachment into its model. Besides the link and
 * attachment ids, it copies the ids of the flattened and thumbnail files to be uploaded, plus the
 * api_* fields and the JSON string.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_attachments_multi_hyperlinks
import net.cydalio.models.remoteModels.RemoteAttachmentMultiHyperlink

object RemoteAttachmentMultiHyperlinksDbModelMapper: DbModelMapper<RemoteAttachmentMultiHyperlink, Remote_attachments_multi_hyperlinks> {
    /**
     * Each file id is passed by name, so flattened_file_to_be_uploaded_id and
     * thumb_file_to_be_uploaded_id, which sit side by side, cannot trade places even if the
     * constructor's parameters are reordered.
     */
    override fun Remote_attachments_multi_hyperlinks.mapToModel(): RemoteAttachmentMultiHyperlink {
        return run {
            RemoteAttachmentMultiHyperlink(
                    id = id,
                    attachmentMultiHyperlinkId = attachment_multi_hyperlink_id,
                    attachmentId = attachment_id,
                    flattenedFileToBeUploadedId = flattened_file_to_be_uploaded_id,
                    thumbFileToBeUploadedId = thumb_file_to_be_uploaded_id,
                    multiHyperlinkId = multi_hyperlink_id,
                    projectId = project_id,
                    apiEvent = api_event,
                    apiUserId = api_user_id,
                    apiBatchNumber = api_batch_number,
                    jsonString = json_string
            )
        }
    }
}
