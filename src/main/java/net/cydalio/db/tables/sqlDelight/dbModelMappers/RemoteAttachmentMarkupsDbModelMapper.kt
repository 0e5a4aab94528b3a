package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Remote_attachment_markups
import net.cydalio.models.remoteModels.RemoteAttachmentMarkup

object RemoteAttachmentMarkupsDbModelMapper: DbModelMapper<RemoteAttachmentMarkup, Remote_attachment_markups> {
    /**
     * Copies the row unchanged; json_string stays a raw string here, and nothing in this mapper
     * parses it.
     */
    override fun Remote_attachment_markups.mapToModel(): RemoteAttachmentMarkup {
        return RemoteAttachmentMarkup(
            id = id,
            attachment_markup_id = attachment_markup_id,
            markupable_id = markupable_id,
            project_id = project_id,
            api_event = api_event,
            api_user_id = api_user_id,
            api_batch_number = api_batch_number,
            json_string = json_string,
        )
    }
}
