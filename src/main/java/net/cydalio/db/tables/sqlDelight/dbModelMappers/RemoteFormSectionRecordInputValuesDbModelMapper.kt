/*
 * Converts a stored remote form section record input value row into its model, copying unchanged
 * its references to an input, a record value, a data type value, an attachment, a signature and a
 * fillable PDF form attachment.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Remote_form_section_record_input_values
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInputValue

object RemoteFormSectionRecordInputValuesDbModelMapper : DbModelMapper<RemoteFormSectionRecordInputValue, Remote_form_section_record_input_values> {

    override fun Remote_form_section_record_input_values.mapToModel(): RemoteFormSectionRecordInputValue {
        // fillablePdfFormAttachmentId is placed after jsonString, but named arguments make that
        // order irrelevant to which field gets which column.
        return RemoteFormSectionRecordInputValue(
                id = id,
                formSectionRecordInputValueId = form_section_record_input_value_id,
                formSectionRecordInputId = form_section_record_input_id,
                formSectionRecordValueId = form_section_record_value_id,
                formDataTypeValueId = form_data_type_value_id,
                attachmentId = attachment_id,
                signatureId = signature_id,
                projectId = project_id,
                apiEvent = api_event,
                apiUserId = api_user_id,
                apiBatchNumber = api_batch_number,
                jsonString = json_string,
                fillablePdfFormAttachmentId = fillable_pdf_form_attachment_id,
            )
    }
}
