/*
 * Turns a stored remote attachment row into a RemoteAttachment model by passing each column,
 * including the four file-to-be-uploaded ids, straight through to the constructor.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Remote_attachments
import net.cydalio.models.remoteModels.RemoteAttachment

object RemoteAttachmentsDbModelMapper : DbModelMapper<RemoteAttachment, Remote_attachments> {

    override fun Remote_attachments.mapToModel(): RemoteAttachment {
        // Named arguments tie each column to its field by name, so renaming a model parameter
        // breaks compilation here rather than silently swapping values.
        return RemoteAttachment(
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
