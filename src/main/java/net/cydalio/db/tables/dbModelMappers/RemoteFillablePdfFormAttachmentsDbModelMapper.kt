package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_fillable_pdf_form_attachments
import net.cydalio.models.remoteModels.RemoteFillablePdfFormAttachment

/**
 * Maps a Remote_fillable_pdf_form_attachments row to RemoteFillablePdfFormAttachment unchanged,
 * including the full_file_to_be_uploaded_id column.
 */
object RemoteFillablePdfFormAttachmentsDbModelMapper : DbModelMapper<RemoteFillablePdfFormAttachment, Remote_fillable_pdf_form_attachments> {

    /**
     * This mapper carries only the full file id; no thumb, flattened or original file ids are read
     * here.
     */
    override fun Remote_fillable_pdf_form_attachments.mapToModel(): RemoteFillablePdfFormAttachment {
        return RemoteFillablePdfFormAttachment(
            id = this.id,
            fillable_pdf_form_attachment_id = this.fillable_pdf_form_attachment_id,
            full_file_to_be_uploaded_id = this.full_file_to_be_uploaded_id,
            project_id = this.project_id,
            api_event = this.api_event,
            api_user_id = this.api_user_id,
            api_batch_number = this.api_batch_number,
            json_string = this.json_string
        )
    }
}
