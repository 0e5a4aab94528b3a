/*
 * Turns form rows from the local database into Form models: the plain forms table row and four
 * query result rows. Each column is copied straight into the field of the same meaning, with no
 * conversion. Each query mapper builds the same Form from the shared form columns and wraps it
 * with the extra columns its query adds, such as a template name or status and user details. The
 * object holds no state, so results never depend on which mapping ran before. Because these are
 * member extensions, callers need the object in scope, for example inside
 * with(FormsDbModelMapper), before calling them on a row.
 */
package net.cydalio.db.tables.dbModelMappers

import net.cydalio.db.local.Forms
import net.cydalio.db.local.SelectActiveAccessibleFormsWithUserAndStatusInfoInProject
import net.cydalio.db.local.SelectActiveFormsWithTemplateNameRelatedToTask
import net.cydalio.db.local.SelectActiveFormsWithTemplateNames
import net.cydalio.db.local.SelectFormWithUserAndStatusInfo
import net.cydalio.models.Form
import net.cydalio.models.lib.FormWithTemplateName
import net.cydalio.models.lib.FormWithUserAndStatusInfo

/**
 * The Form construction is repeated in all five functions, so any change to Form's parameters has
 * to be made in each of the five Form calls below to keep the mappings consistent.
 */
object FormsDbModelMapper : DbModelMapper<Form, Forms> {
    /**
     * Fulfils the DbModelMapper contract for the forms table row. Each value is passed through
     * unchanged, including null wherever the row type allows it, so nullability follows the row
     * class rather than any check here.
     */
    override fun Forms.mapToModel(): Form = Form(
        id = this.id,
        name = this.name,
        sequenceNumber = this.sequence_number,
        kind = this.kind,
        checksum = this.checksum,
        formTemplateId = this.form_template_id,
        formTemplateFormStatusId = this.form_template_form_status_id,
        projectId = this.project_id,
        creatorUserId = this.creator_user_id,
        lastEditorUserId = this.last_editor_user_id,
        ownerUserId = this.owner_user_id,
        createdAt = this.created_at,
        updatedAt = this.updated_at,
        deviceCreatedAt = this.device_created_at,
        deviceUpdatedAt = this.device_updated_at,
        startAt = this.start_at,
        endAt = this.end_at,
        dueDate = this.due_date,
        viewEditPermissions = this.view_edit_permissions,
        deletedAt = this.deleted_at,
        type = this.type
    )

    /**
     * Maps a row of the active-forms-with-template-names query, taking template_name and
     * is_editable beside the form columns. It shares its name with the next function, and Kotlin
     * picks between them by the receiver's row type at compile time, so both calls return the same
     * FormWithTemplateName shape.
     */
    fun SelectActiveFormsWithTemplateNames.mapToFormWithTemplateName(): FormWithTemplateName =
        FormWithTemplateName(
            form = Form(
                id = this.id,
                name = this.name,
                sequenceNumber = this.sequence_number,
                kind = this.kind,
                checksum = this.checksum,
                formTemplateId = this.form_template_id,
                formTemplateFormStatusId = this.form_template_form_status_id,
                projectId = this.project_id,
                creatorUserId = this.creator_user_id,
                lastEditorUserId = this.last_editor_user_id,
                ownerUserId = this.owner_user_id,
                createdAt = this.created_at,
                updatedAt = this.updated_at,
                deviceCreatedAt = this.device_created_at,
                deviceUpdatedAt = this.device_updated_at,
                startAt = this.start_at,
                endAt = this.end_at,
                dueDate = this.due_date,
                viewEditPermissions = this.view_edit_permissions,
                deletedAt = this.deleted_at,
                type = this.type
            ),
            templateName = this.template_name,
            isEditable = this.is_editable
        )

    /**
     * Gives the same mapping as the overload above, for the task-related query's row. That row is
     * a different type even though it carries the same columns, so the body cannot be shared and
     * is repeated. An edit to one of the two bodies has to be mirrored in the other.
     */
    fun SelectActiveFormsWithTemplateNameRelatedToTask.mapToFormWithTemplateName(): FormWithTemplateName =
        FormWithTemplateName(
            form = Form(
                id = this.id,
                name = this.name,
                sequenceNumber = this.sequence_number,
                kind = this.kind,
                checksum = this.checksum,
                formTemplateId = this.form_template_id,
                formTemplateFormStatusId = this.form_template_form_status_id,
                projectId = this.project_id,
                creatorUserId = this.creator_user_id,
                lastEditorUserId = this.last_editor_user_id,
                ownerUserId = this.owner_user_id,
                createdAt = this.created_at,
                updatedAt = this.updated_at,
                deviceCreatedAt = this.device_created_at,
                deviceUpdatedAt = this.device_updated_at,
                startAt = this.start_at,
                endAt = this.end_at,
                dueDate = this.due_date,
                viewEditPermissions = this.view_edit_permissions,
                deletedAt = this.deleted_at,
                type = this.type
            ),
            templateName = this.template_name,
            isEditable = this.is_editable
        )

    /**
     * Maps a single form row joined with its status and user columns. The query's ordinal column
     * becomes statusOrdinal, while status_name, is_editable, first_name, last_name and email are
     * copied as they are.
     */
    fun SelectFormWithUserAndStatusInfo.mapToFormWithUserAndStatusInfo(): FormWithUserAndStatusInfo =
        FormWithUserAndStatusInfo(
            form = Form(
                id = this.id,
                name = this.name,
                sequenceNumber = this.sequence_number,
                kind = this.kind,
                checksum = this.checksum,
                formTemplateId = this.form_template_id,
                formTemplateFormStatusId = this.form_template_form_status_id,
                projectId = this.project_id,
                creatorUserId = this.creator_user_id,
                lastEditorUserId = this.last_editor_user_id,
                ownerUserId = this.owner_user_id,
                createdAt = this.created_at,
                updatedAt = this.updated_at,
                deviceCreatedAt = this.device_created_at,
                deviceUpdatedAt = this.device_updated_at,
                startAt = this.start_at,
                endAt = this.end_at,
                dueDate = this.due_date,
                viewEditPermissions = this.view_edit_permissions,
                deletedAt = this.deleted_at,
                type = this.type
            ),
            statusName = this.status_name,
            statusOrdinal = this.ordinal,
            isEditable = this.is_editable,
            firstName = this.first_name,
            lastName = this.last_name,
            email = this.email
        )

    /**
     * Gives the same field mapping as the function above, for the project-wide accessible-forms
     * query row. A list of those rows can be mapped element by element, as in rows.map {
     * it.mapToFormWithUserAndStatusInfo() } inside the object's scope. Each element yields the
     * same model shape as a single-form lookup.
     */
    fun SelectActiveAccessibleFormsWithUserAndStatusInfoInProject.mapToFormWithUserAndStatusInfo(): FormWithUserAndStatusInfo =
        FormWithUserAndStatusInfo(
            form = Form(
                id = this.id,
                name = this.name,
                sequenceNumber = this.sequence_number,
                kind = this.kind,
                checksum = this.checksum,
                formTemplateId = this.form_template_id,
                formTemplateFormStatusId = this.form_template_form_status_id,
                projectId = this.project_id,
                creatorUserId = this.creator_user_id,
                lastEditorUserId = this.last_editor_user_id,
                ownerUserId = this.owner_user_id,
                createdAt = this.created_at,
                updatedAt = this.updated_at,
                deviceCreatedAt = this.device_created_at,
                deviceUpdatedAt = this.device_updated_at,
                startAt = this.start_at,
                endAt = this.end_at,
                dueDate = this.due_date,
                viewEditPermissions = this.view_edit_permissions,
                deletedAt = this.deleted_at,
                type = this.type
            ),
            statusName = this.status_name,
            statusOrdinal = this.ordinal,
            isEditable = this.is_editable,
            firstName = this.first_name,
            lastName = this.last_name,
            email = this.email
        )
}
