/*
 * Converts a stored remote attachment markup row into RemoteAttachmentMarkup.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Remote_attachment_markups
import net.cydalio.models.remoteModels.RemoteAttachmentMarkup

object RemoteAttachmentMarkupsDbModelMapper: DbModelMapper<RemoteAttachmentMarkup, Remote_attachment_markups> {
    /**
     * The API event, user, batch number and raw JSON string pass through untouched. The JSON is
     * not parsed here, so any caller that needs its contents must decode jsonString itself.
     */
    override fun Remote_attachment_markups.mapToModel(): RemoteAttachmentMarkup {
        return RemoteAttachmentMarkup(
            id = id,
            attachmentMarkupId = attachment_markup_id,
            markupableId = markupable_id,
            projectId = project_id,
            apiEvent = api_event,
            apiUserId = api_user_id,
            apiBatchNumber = api_batch_number,
            jsonString = json_string,
        )
    }
}
