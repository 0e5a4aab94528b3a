/*
 * Copies one Remote_rfi_attachments row into a RemoteRfiAttachment model. Besides the shared
 * project, user, batch, event and JSON columns, it carries name, kind, the three URLs, file_size,
 * rfi_id, fw_object_id and attached_to.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_rfi_attachments
import net.cydalio.models.remoteModels.RemoteRfiAttachment

object RemoteRfiAttachmentsDbModelMapper : DbModelMapper<RemoteRfiAttachment, Remote_rfi_attachments> {
    override fun Remote_rfi_attachments.mapToModel(): RemoteRfiAttachment {

        // No URL or size is parsed or checked here; each value goes to the model exactly as
        // stored.
        return RemoteRfiAttachment(
                id = id,
                project_id = project_id,
                api_user_id = api_user_id,
                api_batch_number = api_batch_number,
                json_string = json_string,
                api_event = api_event,
                rfi_attachment_id = rfi_attachment_id,
                rfi_id = rfi_id,
                name = name,
                kind = kind,
                original_url = original_url,
                file_url = file_url,
                thumb_url = thumb_url,
                file_size = file_size,
                fw_object_id = fw_object_id,
                attached_to = attached_to
        )
    }
}
