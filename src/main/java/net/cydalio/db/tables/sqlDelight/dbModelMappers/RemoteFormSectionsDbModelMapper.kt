/*
 * Converts a stored remote form section row to its model by passing each column to the matching
 * named parameter.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Remote_form_sections
import net.cydalio.models.remoteModels.RemoteFormSection

object RemoteFormSectionsDbModelMapper : DbModelMapper<RemoteFormSection, Remote_form_sections> {

    /**
     * form_id and project_id are copied as-is, and the mapper reads nothing beyond this single
     * row.
     */
    override fun Remote_form_sections.mapToModel(): RemoteFormSection {
        return RemoteFormSection(
                id = id,
                formSectionId = form_section_id,
                formId = form_id,
                projectId = project_id,
                apiEvent = api_event,
                apiUserId = api_user_id,
                apiBatchNumber = api_batch_number,
                jsonString = json_string
        )
    }
}
