/*
 * Builds a RemoteFormSectionRecordInput model from one stored remote form section record input row
 * by copying each column as-is.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Remote_form_section_record_inputs
import net.cydalio.models.remoteModels.RemoteFormSectionRecordInput

object RemoteFormSectionRecordInputsDbModelMapper : DbModelMapper<RemoteFormSectionRecordInput, Remote_form_section_record_inputs> {

    override fun Remote_form_section_record_inputs.mapToModel(): RemoteFormSectionRecordInput {
        // form_section_record_input_id and form_section_record_id are both passed by name, so each
        // lands in its own field regardless of argument order.
        return RemoteFormSectionRecordInput(
                id = id,
                formSectionRecordInputId = form_section_record_input_id,
                formSectionRecordId = form_section_record_id,
                projectId = project_id,
                apiEvent = api_event,
                apiUserId = api_user_id,
                apiBatchNumber = api_batch_number,
                jsonString = json_string
        )
    }
}
