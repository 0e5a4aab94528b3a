/*
 * Builds a FormTemplateFormStatus model from one row of the local form template form statuses
 * table. Each column goes into the constructor parameter of the same meaning, renamed from
 * snake_case to camelCase. No value is converted or defaulted, so nulls pass straight through.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Form_template_form_statuses
import net.cydalio.models.FormTemplateFormStatus

object FormTemplateFormStatusesDbModelMapper :
    DbModelMapper<FormTemplateFormStatus, Form_template_form_statuses> {
    /**
     * Deleted rows are mapped too, because deleted_at is copied and not checked.
     */
    override fun Form_template_form_statuses.mapToModel(): FormTemplateFormStatus {
        return FormTemplateFormStatus(
            id = id,
            name = name,
            ordinal = ordinal,
            isEditable = is_editable,
            roleToBringFormIntoStatus = role_to_bring_form_into_status,
            roleToTakeFormOutOfStatus = role_to_take_form_out_of_status,
            ownerUserId = owner_user_id,
            formTemplateId = form_template_id,
            projectId = project_id,
            creatorUserId = creator_user_id,
            lastEditorUserId = last_editor_user_id,
            createdAt = created_at,
            updatedAt = updated_at,
            deviceCreatedAt = device_created_at,
            deviceUpdatedAt = device_updated_at,
            deletedAt = deleted_at
        )
    }
}
