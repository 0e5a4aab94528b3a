/*
 * Copies a stored remote form section record row into a RemoteFormSectionRecord model, one column
 * per field.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Remote_form_section_records
import net.cydalio.models.remoteModels.RemoteFormSectionRecord

object RemoteFormSectionRecordsDbModelMapper : DbModelMapper<RemoteFormSectionRecord, Remote_form_section_records> {

    /**
     * Carries form_section_id over unchanged, with no lookup or validation of the section itself
     * here.
     */
    override fun Remote_form_section_records.mapToModel(): RemoteFormSectionRecord {
        return RemoteFormSectionRecord(
                id = id,
                formSectionRecordId = form_section_record_id,
                formSectionId = form_section_id,
                projectId = project_id,
                apiEvent = api_event,
                apiUserId = api_user_id,
                apiBatchNumber = api_batch_number,
                jsonString = json_string
        )
    }
}
