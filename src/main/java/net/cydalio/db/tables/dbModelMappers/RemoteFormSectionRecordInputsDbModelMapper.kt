/*
 * Converts a Remote_form_section_record_inputs row into a RemoteFormSectionRecordInput, copying
 * eight columns of the same name. form_section_record_id is the column
 * RemoteFormSectionRecordsDbModelMapper reads as a record's own id. The input-values mapper also
 * reads this row's form_section_record_input_id.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_form_section_record_inputs
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInput

object RemoteFormSectionRecordInputsDbModelMapper : DbModelMapper<RemoteFormSectionRecordInput, Remote_form_section_record_inputs> {

    override fun Remote_form_section_record_inputs.mapToModel(): RemoteFormSectionRecordInput {
        return RemoteFormSectionRecordInput(
            id = this.id,
            form_section_record_input_id = this.form_section_record_input_id,
            form_section_record_id = this.form_section_record_id,
            project_id = this.project_id,
            api_event = this.api_event,
            api_user_id = this.api_user_id,
            api_batch_number = this.api_batch_number,
            json_string = this.json_string
        )
    }
}
