package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_form_section_record_input_value_markups
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInputValueMarkup

/**
 * Maps a Remote_form_section_record_input_value_markups row to its model, keeping both the
 * markup's own id and the input value id it belongs to.
 */
object RemoteFormSectionRecordInputValueMarkupsDbModelMapper : DbModelMapper<RemoteFormSectionRecordInputValueMarkup, Remote_form_section_record_input_value_markups> {

    /**
     * Field names match the columns; no value is converted or defaulted.
     */
    override fun Remote_form_section_record_input_value_markups.mapToModel(): RemoteFormSectionRecordInputValueMarkup {
        return RemoteFormSectionRecordInputValueMarkup(
            id = this.id,
            form_section_record_input_value_markup_id = this.form_section_record_input_value_markup_id,
            form_section_record_input_value_id = this.form_section_record_input_value_id,
            project_id = this.project_id,
            api_event = this.api_event,
            api_user_id = this.api_user_id,
            api_batch_number = this.api_batch_number,
            json_string = this.json_string
        )
    }
}
