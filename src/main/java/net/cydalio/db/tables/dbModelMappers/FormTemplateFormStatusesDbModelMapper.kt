/*
 * Converts a form_template_form_statuses row into a FormTemplateFormStatus, reordering its sixteen
 * values to fit the model constructor.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Form_template_form_statuses
import net.cydalio.models.FormTemplateFormStatus

object FormTemplateFormStatusesDbModelMapper : DbModelMapper<FormTemplateFormStatus, Form_template_form_statuses> {
    override fun Form_template_form_statuses.mapToModel(): FormTemplateFormStatus {
        val (
            project_id, creator_user_id,
            last_editor_user_id, created_at,
            updated_at, device_created_at,
            device_updated_at, deleted_at,
            id, name,
            ordinal, is_editable,
            owner_user_id, form_template_id,
            role_to_bring_form_into_status, role_to_take_form_out_of_status) = this

        // Unlike the row, the model takes the two role fields straight after is_editable and ahead
        // of owner_user_id and form_template_id, so those arguments are moved forward here.
        return FormTemplateFormStatus(id, name, ordinal, is_editable, role_to_bring_form_into_status, role_to_take_form_out_of_status, owner_user_id, form_template_id, project_id, creator_user_id, last_editor_user_id, created_at, updated_at, device_created_at, device_updated_at, deleted_at)
    }
}
