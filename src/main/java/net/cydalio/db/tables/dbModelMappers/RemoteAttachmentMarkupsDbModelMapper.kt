/*
 * Maps a local row for a remote attachment markup into its model, copying each column by name,
 * including the api_* event fields and the raw JSON string.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_attachment_markups
import net.cydalio.models.remoteModels.RemoteAttachmentMarkup

object RemoteAttachmentMarkupsDbModelMapper: DbModelMapper<RemoteAttachmentMarkup, Remote_attachment_markups> {
    /**
     * run only returns the object built in its block. Every value is copied unchanged, with only
     * the names turned from snake_case into camelCase.
     */
    override fun Remote_attachment_markups.mapToModel(): RemoteAttachmentMarkup {
        return run {
            RemoteAttachmentMarkup(
                    id = id,
                    attachmentMarkupId = attachment_markup_id,
                    markupableId = markupable_id,
                    projectId = project_id,
                    apiEvent = api_event,
                    apiUserId = api_user_id,
                    apiBatchNumber = api_batch_number,
                    jsonString = json_string
            )
        }
    }
}
