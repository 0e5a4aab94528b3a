/*
 * Builds a RemoteRfiAttachment model from a Remote_rfi_attachments row, handing all sixteen
 * columns to the constructor unchanged.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Remote_rfi_attachments
import net.cydalio.models.remoteModels.RemoteRfiAttachment

object RemoteRfiAttachmentsDbModelMapper : DbModelMapper<RemoteRfiAttachment, Remote_rfi_attachments> {

    override fun Remote_rfi_attachments.mapToModel(): RemoteRfiAttachment {
        // Unlike most mappers here, the api fields come first; because the arguments are
        // positional, this order must match RemoteRfiAttachment's constructor.
        return RemoteRfiAttachment(api_user_id, api_batch_number, json_string, id, project_id, rfi_attachment_id, rfi_id, name, kind, original_url, file_url, thumb_url, file_size, fw_object_id, attached_to, api_event)
    }
}
