/*
 * Turns a stored remote form section record value row into its model, copying every column
 * straight across.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Remote_form_section_record_values
import net.cydalio.models.remoteModels.RemoteFormSectionRecordValue

object RemoteFormSectionRecordValuesDbModelMapper : DbModelMapper<RemoteFormSectionRecordValue, Remote_form_section_record_values> {

    override fun Remote_form_section_record_values.mapToModel(): RemoteFormSectionRecordValue {
        // Eight columns are copied: three ids, the project id, the three API values and
        // json_string.
        return RemoteFormSectionRecordValue(
                id = id,
                formSectionRecordValueId = form_section_record_value_id,
                formSectionRecordId = form_section_record_id,
                projectId = project_id,
                apiEvent = api_event,
                apiUserId = api_user_id,
                apiBatchNumber = api_batch_number,
                jsonString = json_string
        )
    }
}
