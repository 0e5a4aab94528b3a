/*
 * Converts a Remote_form_sections row into a RemoteFormSection with eight columns of the same
 * name. It ends with form_id, the column RemoteFormsDbModelMapper reads as a form's own id.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Remote_form_sections
import net.cydalio.models.remoteModels.RemoteFormSection

object RemoteFormSectionsDbModelMapper : DbModelMapper<RemoteFormSection, Remote_form_sections> {

    override fun Remote_form_sections.mapToModel(): RemoteFormSection {
        // run makes the row the receiver, so the bare names on the right read its columns.
        return this.run {
            RemoteFormSection(
                id = id,
                form_section_id = form_section_id,
                project_id = project_id,
                api_event = api_event,
                api_user_id = api_user_id,
                api_batch_number = api_batch_number,
                json_string = json_string,
                form_id = form_id
            )
        }
    }
}
