/*
 * Converts a stored remote bubble row into a RemoteBubble model, carrying the task, project and
 * attachment ids plus four file-to-be-uploaded ids unchanged.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Remote_bubbles
import net.cydalio.models.remoteModels.RemoteBubble

object RemoteBubblesDbModelMapper : DbModelMapper<RemoteBubble, Remote_bubbles> {

    override fun Remote_bubbles.mapToModel(): RemoteBubble {
        // attachmentId comes last, after jsonString, but because every argument is named, this
        // position has no effect on which field receives which column.
        return RemoteBubble(
                id = id,
                bubbleId = bubble_id,
                taskId = task_id,
                projectId = project_id,
                thumbFileToBeUploadedId = thumb_file_to_be_uploaded_id,
                fullFileToBeUploadedId = full_file_to_be_uploaded_id,
                flattenedFileToBeUploadedId = flattened_file_to_be_uploaded_id,
                originalFileToBeUploadedId = original_file_to_be_uploaded_id,
                apiEvent = api_event,
                apiUserId = api_user_id,
                apiBatchNumber = api_batch_number,
                jsonString = json_string,
                attachmentId = attachment_id,
            )
    }
}
