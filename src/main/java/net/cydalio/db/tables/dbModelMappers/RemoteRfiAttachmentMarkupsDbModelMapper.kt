/*
 * Copies one Remote_rfi_attachment_markups row into a RemoteRfiAttachmentMarkup model.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_rfi_attachment_markups
import net.cydalio.models.remoteModels.RemoteRfiAttachmentMarkup

/**
 * It is public, unlike the internal mappers, so it is visible outside the module.
 */
object RemoteRfiAttachmentMarkupsDbModelMapper : DbModelMapper<RemoteRfiAttachmentMarkup, Remote_rfi_attachment_markups> {
    override fun Remote_rfi_attachment_markups.mapToModel(): RemoteRfiAttachmentMarkup {

        // The row's snake_case columns map to camelCase parameters here, e.g. rfi_attachment_id to
        // rfiAttachmentId, so a rename on either side must be mirrored in this call.
        return RemoteRfiAttachmentMarkup(
                id = id,
                projectId =  project_id,
                apiUserId = api_user_id,
                apiBatchNumber = api_batch_number,
                jsonString = json_string,
                apiEvent = api_event,
                rfiAttachmentMarkupId = rfi_attachment_markup_id,
                rfiAttachmentId = rfi_attachment_id
        )
    }
}
