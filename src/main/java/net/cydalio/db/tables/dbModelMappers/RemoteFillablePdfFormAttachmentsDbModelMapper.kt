/*
 * Converts a Remote_fillable_pdf_form_attachments row into a RemoteFillablePdfFormAttachment. The
 * columns are snake_case and the model's parameters are camelCase, so each named argument pairs
 * them by hand, for example full_file_to_be_uploaded_id with fullFileToBeUploadedId. Renaming
 * either side means editing this mapping too.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_fillable_pdf_form_attachments
import net.cydalio.models.remoteModels.RemoteFillablePdfFormAttachment

object RemoteFillablePdfFormAttachmentsDbModelMapper : DbModelMapper<RemoteFillablePdfFormAttachment, Remote_fillable_pdf_form_attachments> {

    override fun Remote_fillable_pdf_form_attachments.mapToModel(): RemoteFillablePdfFormAttachment {
        return RemoteFillablePdfFormAttachment(
            id = this.id,
            fillablePdfFormAttachmentId = this.fillable_pdf_form_attachment_id,
            fullFileToBeUploadedId = this.full_file_to_be_uploaded_id,
            projectId = this.project_id,
            apiEvent = this.api_event,
            apiUserId = this.api_user_id,
            apiBatchNumber = this.api_batch_number,
            jsonString = this.json_string
        )
    }
}
