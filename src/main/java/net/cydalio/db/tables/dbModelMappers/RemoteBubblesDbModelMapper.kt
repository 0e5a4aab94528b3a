/*
 * Converts a Remote_bubbles row into a RemoteBubble whose constructor takes the same snake_case
 * names as the columns, so each argument reads the column of the same name. mapToModel is a member
 * extension, so a caller needs this object as a receiver, for example
 * with(RemoteBubblesDbModelMapper) { row.mapToModel() }.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_bubbles
import net.cydalio.models.remoteModels.RemoteBubble

object RemoteBubblesDbModelMapper : DbModelMapper<RemoteBubble, Remote_bubbles> {

    override fun Remote_bubbles.mapToModel(): RemoteBubble {
        return RemoteBubble(
            id = this.id,
            bubble_id = this.bubble_id,
            task_id = this.task_id,
            project_id = this.project_id,
            thumb_file_to_be_uploaded_id = this.thumb_file_to_be_uploaded_id,
            full_file_to_be_uploaded_id = this.full_file_to_be_uploaded_id,
            flattened_file_to_be_uploaded_id = this.flattened_file_to_be_uploaded_id,
            original_file_to_be_uploaded_id = this.original_file_to_be_uploaded_id,
            attachment_id = this.attachment_id,
            api_event = this.api_event,
            api_user_id = this.api_user_id,
            api_batch_number = this.api_batch_number,
            json_string = this.json_string
        )
    }
}
