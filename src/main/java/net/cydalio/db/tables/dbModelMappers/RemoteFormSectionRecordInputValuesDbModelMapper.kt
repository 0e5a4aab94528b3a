/*
 * Converts a Remote_form_section_record_input_values row into a RemoteFormSectionRecordInputValue.
 * With fifteen arguments, it is the widest mapping in this package. Besides its own ids, the row
 * holds form_section_record_input_id, form_section_record_value_id, form_data_type_value_id and
 * fillable_pdf_form_attachment_id. Other mappers here read each of these columns as their own key.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_form_section_record_input_values
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInputValue

object RemoteFormSectionRecordInputValuesDbModelMapper : DbModelMapper<RemoteFormSectionRecordInputValue, Remote_form_section_record_input_values> {

    override fun Remote_form_section_record_input_values.mapToModel(): RemoteFormSectionRecordInputValue {
        // run makes the row the receiver, so the names on the right read its columns. Because the
        // arguments are named, the order in which they are listed has no bearing on the
        // constructor's parameter order.
        return this.run {
            RemoteFormSectionRecordInputValue(
                id = id,
                form_section_record_input_value_id = form_section_record_input_value_id,
                project_id = project_id,
                api_event = api_event,
                api_user_id = api_user_id,
                api_batch_number = api_batch_number,
                json_string = json_string,
                form_section_record_input_id = form_section_record_input_id,
                form_section_record_value_id = form_section_record_value_id,
                form_data_type_value_id = form_data_type_value_id,
                attachment_id = attachment_id,
                signature_id = signature_id,
                fillable_pdf_form_attachment_id = fillable_pdf_form_attachment_id,
                thumb_file_to_be_uploaded_id = thumb_file_to_be_uploaded_id,
                flattened_file_to_be_uploaded_id = flattened_file_to_be_uploaded_id
            )
        }
    }
}
