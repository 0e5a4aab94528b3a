/*
 * Converts a Remote_form_section_record_input_value_markups row into a
 * RemoteFormSectionRecordInputValueMarkup. Besides the markup's own id, it keeps
 * form_section_record_input_value_id, the same column the input-values mapper reads as its own id.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_form_section_record_input_value_markups
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInputValueMarkup

object RemoteFormSectionRecordInputValueMarkupsDbModelMapper : DbModelMapper<RemoteFormSectionRecordInputValueMarkup, Remote_form_section_record_input_value_markups> {

    override fun Remote_form_section_record_input_value_markups.mapToModel(): RemoteFormSectionRecordInputValueMarkup {
        // Parameters are camelCase and columns are snake_case, so each pair has to be matched by
        // hand whenever either side is renamed.
        return RemoteFormSectionRecordInputValueMarkup(
            id = this.id,
            formSectionRecordInputValueMarkupId = this.form_section_record_input_value_markup_id,
            formSectionRecordInputValueId = this.form_section_record_input_value_id,
            projectId = this.project_id,
            apiEvent = this.api_event,
            apiUserId = this.api_user_id,
            apiBatchNumber = this.api_batch_number,
            jsonString = this.json_string
        )
    }
}
