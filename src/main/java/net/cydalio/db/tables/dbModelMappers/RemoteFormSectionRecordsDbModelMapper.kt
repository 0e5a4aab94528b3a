/*
 * Converts a Remote_form_section_records row into a RemoteFormSectionRecord, copying eight columns
 * of the same name. form_section_id, passed last, is the column RemoteFormSectionsDbModelMapper
 * reads as a section's own id. Because the arguments are named, its position does not affect the
 * call.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_form_section_records
import net.cydalio.models.remoteModels.RemoteFormSectionRecord

object RemoteFormSectionRecordsDbModelMapper : DbModelMapper<RemoteFormSectionRecord, Remote_form_section_records> {

    override fun Remote_form_section_records.mapToModel(): RemoteFormSectionRecord {
        return RemoteFormSectionRecord(
            id = this.id,
            form_section_record_id = this.form_section_record_id,
            project_id = this.project_id,
            api_event = this.api_event,
            api_user_id = this.api_user_id,
            api_batch_number = this.api_batch_number,
            json_string = this.json_string,
            form_section_id = this.form_section_id
        )
    }
}
