package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_rfi_attachment_markups
import net.cydalio.models.remoteModels.RemoteRfiAttachmentMarkup

/**
 * Maps Remote_rfi_attachment_markups rows to RemoteRfiAttachmentMarkup models; unlike most mappers
 * here, this object is public rather than internal.
 */
object RemoteRfiAttachmentMarkupsDbModelMapper : DbModelMapper<RemoteRfiAttachmentMarkup, Remote_rfi_attachment_markups> {
    override fun Remote_rfi_attachment_markups.mapToModel(): RemoteRfiAttachmentMarkup {

        // Named arguments keep rfi_attachment_markup_id and rfi_attachment_id from being swapped
        // if the order changes.
        return RemoteRfiAttachmentMarkup(
                id = id,
                project_id =  project_id,
                api_user_id = api_user_id,
                api_batch_number = api_batch_number,
                json_string = json_string,
                api_event = api_event,
                rfi_attachment_markup_id = rfi_attachment_markup_id,
                rfi_attachment_id = rfi_attachment_id
        )
    }
}
