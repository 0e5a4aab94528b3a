/*
 * Converts a Remote_form_section_record_values row into a RemoteFormSectionRecordValue with eight
 * columns of the same name. Like the inputs mapping, it carries form_section_record_id. Its
 * form_section_record_value_id also appears as a column in the input-values table.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_form_section_record_values
import net.cydalio.models.remoteModels.RemoteFormSectionRecordValue

object RemoteFormSectionRecordValuesDbModelMapper : DbModelMapper<RemoteFormSectionRecordValue, Remote_form_section_record_values> {

    override fun Remote_form_section_record_values.mapToModel(): RemoteFormSectionRecordValue {
        return RemoteFormSectionRecordValue(
            id = this.id,
            form_section_record_value_id = this.form_section_record_value_id,
            form_section_record_id = this.form_section_record_id,
            project_id = this.project_id,
            api_event = this.api_event,
            api_user_id = this.api_user_id,
            api_batch_number = this.api_batch_number,
            json_string = this.json_string
        )
    }
}
