/*
 * Turns rows read from the local SQLDelight database into the app's form models, with one mapper
 * per query result type. Every mapper copies the same set of form columns into a Form, renaming
 * snake_case columns to camelCase properties and passing each value through unchanged. The joined
 * query rows also carry template, status or user columns, and these are wrapped with the Form in a
 * richer model. The object holds no state, so calls can come in any order, but a new form column
 * has to be added to all five Form builders.
 */
package net.cydalio.db.tables.sqlDelight.dbModelMappers

import net.cydalio.db.local.Forms
import net.cydalio.db.local.SelectActiveAccessibleFormsWithUserAndStatusInfoInProject
import net.cydalio.db.local.SelectActiveFormsWithTemplateNameRelatedToTask
import net.cydalio.db.local.SelectActiveFormsWithTemplateNames
import net.cydalio.db.local.SelectFormWithUserAndStatusInfo
import net.cydalio.models.Form
import net.cydalio.models.lib.FormWithTemplateName
import net.cydalio.models.lib.FormWithUserAndStatusInfo

/**
 * A stateless singleton. Only mapToModel overrides the DbModelMapper contract, and the other four
 * functions are extra mappers for joined queries. Because they are extension functions declared
 * inside an object, callers need the object in scope as dispatch receiver, for example
 * with(FormsDbModelMapper) { row.mapToFormWithTemplateName() }.
 */
object FormsDbModelMapper : DbModelMapper<Form, Forms> {
    /**
     * Maps a plain Forms table row field by field, with no filtering, defaulting or conversion, so
     * nulls and timestamps reach the model exactly as stored. The argument names are explicit, so
     * reordering Form's constructor parameters does not silently swap values.
     */
    override fun Forms.mapToModel(): Form =
        Form(
            id = id,
            name = name,
            sequenceNumber = sequence_number,
            kind = kind,
            checksum = checksum,
            formTemplateId = form_template_id,
            formTemplateFormStatusId = form_template_form_status_id,
            projectId = project_id,
            creatorUserId = creator_user_id,
            ownerUserId = owner_user_id,
            lastEditorUserId = last_editor_user_id,
            createdAt = created_at,
            updatedAt = updated_at,
            deviceCreatedAt = device_created_at,
            deviceUpdatedAt = device_updated_at,
            dueDate = due_date,
            deletedAt = deleted_at,
            startAt = start_at,
            endAt = end_at,
            viewEditPermissions = view_edit_permissions,
            type = type,
        )

    /**
     * Builds the Form portion with the same field mapping as mapToModel, then adds the joined
     * template name. The is_editable column is exposed as statusAllowsEditing. Keep the Form block
     * in step with mapToModel when columns change.
     */
    fun SelectActiveFormsWithTemplateNames.mapToFormWithTemplateName(): FormWithTemplateName =
        FormWithTemplateName(
            form = Form(
                id = id,
                name = name,
                sequenceNumber = sequence_number,
                kind = kind,
                checksum = checksum,
                formTemplateId = form_template_id,
                formTemplateFormStatusId = form_template_form_status_id,
                projectId = project_id,
                creatorUserId = creator_user_id,
                ownerUserId = owner_user_id,
                lastEditorUserId = last_editor_user_id,
                createdAt = created_at,
                updatedAt = updated_at,
                deviceCreatedAt = device_created_at,
                deviceUpdatedAt = device_updated_at,
                dueDate = due_date,
                deletedAt = deleted_at,
                startAt = start_at,
                endAt = end_at,
                viewEditPermissions = view_edit_permissions,
                type = type,
            ),
            templateName = template_name,
            statusAllowsEditing = is_editable,
        )

    /**
     * Shares its name with the template-name mapper above, and Kotlin picks between them by
     * receiver type. The mapping is identical, so rows from the task-related query yield the same
     * FormWithTemplateName shape as the general list query.
     */
    fun SelectActiveFormsWithTemplateNameRelatedToTask.mapToFormWithTemplateName(): FormWithTemplateName =
        FormWithTemplateName(
            form = Form(
                id = id,
                name = name,
                sequenceNumber = sequence_number,
                kind = kind,
                checksum = checksum,
                formTemplateId = form_template_id,
                formTemplateFormStatusId = form_template_form_status_id,
                projectId = project_id,
                creatorUserId = creator_user_id,
                ownerUserId = owner_user_id,
                lastEditorUserId = last_editor_user_id,
                createdAt = created_at,
                updatedAt = updated_at,
                deviceCreatedAt = device_created_at,
                deviceUpdatedAt = device_updated_at,
                dueDate = due_date,
                deletedAt = deleted_at,
                startAt = start_at,
                endAt = end_at,
                viewEditPermissions = view_edit_permissions,
                type = type,
            ),
            templateName = template_name,
            statusAllowsEditing = is_editable,
        )

    /**
     * Copies the form columns and then the joined status and user columns. The status name, its
     * ordinal and is_editable fill the status fields, while first_name, last_name and email fill
     * the user fields. The row's ordinal column becomes statusOrdinal, not a form property.
     */
    fun SelectFormWithUserAndStatusInfo.mapToFormWithUserAndStatusInfo(): FormWithUserAndStatusInfo =
        FormWithUserAndStatusInfo(
            form = Form(
                id = id,
                name = name,
                sequenceNumber = sequence_number,
                kind = kind,
                checksum = checksum,
                formTemplateId = form_template_id,
                formTemplateFormStatusId = form_template_form_status_id,
                projectId = project_id,
                creatorUserId = creator_user_id,
                ownerUserId = owner_user_id,
                lastEditorUserId = last_editor_user_id,
                createdAt = created_at,
                updatedAt = updated_at,
                deviceCreatedAt = device_created_at,
                deviceUpdatedAt = device_updated_at,
                dueDate = due_date,
                deletedAt = deleted_at,
                startAt = start_at,
                endAt = end_at,
                viewEditPermissions = view_edit_permissions,
                type = type,
            ),
            statusName = status_name,
            statusOrdinal = ordinal,
            statusAllowsEditing = is_editable,
            userFirstName = first_name,
            userLastName = last_name,
            userEmail = email,
        )

    /**
     * Performs the same mapping as the single-form status and user mapper, but for rows of the
     * project-wide list query. Any change to one of these two functions should be mirrored in the
     * other so both produce identical FormWithUserAndStatusInfo values.
     */
    fun SelectActiveAccessibleFormsWithUserAndStatusInfoInProject.mapToFormWithUserAndStatusInfo(): FormWithUserAndStatusInfo =
        FormWithUserAndStatusInfo(
            form = Form(
                id = id,
                name = name,
                sequenceNumber = sequence_number,
                kind = kind,
                checksum = checksum,
                formTemplateId = form_template_id,
                formTemplateFormStatusId = form_template_form_status_id,
                projectId = project_id,
                creatorUserId = creator_user_id,
                ownerUserId = owner_user_id,
                lastEditorUserId = last_editor_user_id,
                createdAt = created_at,
                updatedAt = updated_at,
                deviceCreatedAt = device_created_at,
                deviceUpdatedAt = device_updated_at,
                dueDate = due_date,
                deletedAt = deleted_at,
                startAt = start_at,
                endAt = end_at,
                viewEditPermissions = view_edit_permissions,
                type = type,
            ),
            statusName = status_name,
            statusOrdinal = ordinal,
            statusAllowsEditing = is_editable,
            userFirstName = first_name,
            userLastName = last_name,
            userEmail = email,
        )
}
