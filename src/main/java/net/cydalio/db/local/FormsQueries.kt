/*
 * Defines the operations on the forms table. A lookup by id returns full Forms rows, while four
 * listing queries each return their own result type rather than Forms. Insert, update and delete
 * calls take every column as its own argument. Results come back as SQLDelight Query objects. As a
 * Transacter, the interface lets callers run a batch such as deleteByProjectId followed by inserts
 * inside one transaction.
 */
package net.cydalio.db.local

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface FormsQueries : Transacter {
    fun selectById(id: java.util.UUID): Query<Forms>

    /**
     * only_for_owner and follower_user_id are both nullable Long values, so either may be passed
     * as null. project_id is always required.
     */
    fun selectActiveAccessibleFormsWithUserAndStatusInfoInProject(
        project_id: java.util.UUID,
        only_for_owner: kotlin.Long?,
        follower_user_id: kotlin.Long?
    ): Query<SelectActiveAccessibleFormsWithUserAndStatusInfoInProject>

    fun selectActiveFormsWithTemplateNames(project_id: java.util.UUID):
            Query<SelectActiveFormsWithTemplateNames>

    fun selectFormWithUserAndStatusInfo(id: java.util.UUID):
            Query<SelectFormWithUserAndStatusInfo>

    fun selectActiveFormsWithTemplateNameRelatedToTask(task_id: java.util.UUID):
            Query<SelectActiveFormsWithTemplateNameRelatedToTask>

    /**
     * insert takes the same 21 arguments in the same order as insertOrReplace. That order matches
     * the property order of Forms, so a Forms value can be written back field by field.
     */
    fun insertOrReplace(
        project_id: java.util.UUID,
        creator_user_id: kotlin.Long,
        last_editor_user_id: kotlin.Long,
        created_at: org.joda.time.DateTime?,
        updated_at: org.joda.time.DateTime?,
        device_created_at: org.joda.time.DateTime,
        device_updated_at: org.joda.time.DateTime,
        deleted_at: org.joda.time.DateTime?,
        id: java.util.UUID,
        name: kotlin.String,
        sequence_number: kotlin.Long?,
        kind: net.cydalio.models.lib.FormKind,
        checksum: kotlin.String,
        form_template_id: java.util.UUID,
        form_template_form_status_id: java.util.UUID,
        owner_user_id: kotlin.Long,
        start_at: org.joda.time.DateTime?,
        end_at: org.joda.time.DateTime?,
        due_date: org.joda.time.LocalDate?,
        view_edit_permissions: net.cydalio.models.lib.ViewEditPermissions?,
        type: net.cydalio.models.lib.FormType
    )

    fun insert(
        project_id: java.util.UUID,
        creator_user_id: kotlin.Long,
        last_editor_user_id: kotlin.Long,
        created_at: org.joda.time.DateTime?,
        updated_at: org.joda.time.DateTime?,
        device_created_at: org.joda.time.DateTime,
        device_updated_at: org.joda.time.DateTime,
        deleted_at: org.joda.time.DateTime?,
        id: java.util.UUID,
        name: kotlin.String,
        sequence_number: kotlin.Long?,
        kind: net.cydalio.models.lib.FormKind,
        checksum: kotlin.String,
        form_template_id: java.util.UUID,
        form_template_form_status_id: java.util.UUID,
        owner_user_id: kotlin.Long,
        start_at: org.joda.time.DateTime?,
        end_at: org.joda.time.DateTime?,
        due_date: org.joda.time.LocalDate?,
        view_edit_permissions: net.cydalio.models.lib.ViewEditPermissions?,
        type: net.cydalio.models.lib.FormType
    )

    /**
     * update takes no type argument, so a form's type cannot be changed through it, and id moves
     * to the last position. Many arguments share a type (four UUIDs, seven DateTimes), so a
     * positional mix-up still compiles.
     */
    fun update(
        project_id: java.util.UUID,
        creator_user_id: kotlin.Long,
        last_editor_user_id: kotlin.Long,
        created_at: org.joda.time.DateTime?,
        updated_at: org.joda.time.DateTime?,
        device_created_at: org.joda.time.DateTime,
        device_updated_at: org.joda.time.DateTime,
        deleted_at: org.joda.time.DateTime?,
        name: kotlin.String,
        sequence_number: kotlin.Long?,
        kind: net.cydalio.models.lib.FormKind,
        checksum: kotlin.String,
        form_template_id: java.util.UUID,
        form_template_form_status_id: java.util.UUID,
        owner_user_id: kotlin.Long,
        start_at: org.joda.time.DateTime?,
        end_at: org.joda.time.DateTime?,
        due_date: org.joda.time.LocalDate?,
        view_edit_permissions: net.cydalio.models.lib.ViewEditPermissions?,
        id: java.util.UUID
    )

    fun deleteAll()

    /**
     * Takes a collection, so several forms are removed in one call. deleteByProjectId instead
     * removes forms by project.
     */
    fun deleteByIds(id: Collection<java.util.UUID>)

    fun deleteByProjectId(project_id: java.util.UUID)
}
