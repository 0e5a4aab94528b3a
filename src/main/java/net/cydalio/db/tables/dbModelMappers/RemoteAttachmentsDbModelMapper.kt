/*
 * Maps a local remote-attachment row into its model. It copies four file-to-be-uploaded ids
 * (thumb, full, flattened and original) alongside the attachment and project ids, the api_* fields
 * and the JSON string.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_attachments
import net.cydalio.models.remoteModels.RemoteAttachment

object RemoteAttachmentsDbModelMapper: DbModelMapper<RemoteAttachment, Remote_attachments> {
    /**
     * The four upload ids are passed by name. This keeps the mapping correct whatever order the
     * model declares them in.
     */
    override fun Remote_attachments.mapToModel(): RemoteAttachment {
        return run {
            RemoteAttachment(
                    id = id,
                    attachmentId = attachment_id,
                    projectId = project_id,
                    thumbFileToBeUploadedId = thumb_file_to_be_uploaded_id,
                    fullFileToBeUploadedId = full_file_to_be_uploaded_id,
                    flattenedFileToBeUploadedId = flattened_file_to_be_uploaded_id,
                    originalFileToBeUploadedId = original_file_to_be_uploaded_id,
                    apiEvent = api_event,
                    apiUserId = api_user_id,
                    apiBatchNumber = api_batch_number,
                    jsonString = json_string
            )
        }
    }
}
