/*
 * Declares data access for Form rows keyed by UUID. Direct lookups return a List, while builders
 * return QueryData or QueryDatum scoped to a project, a task or a single form, and one call
 * deletes a whole project's forms. The nested Callback lets a caller supply a user's
 * ProjectUserRole for a given project.
 */
package net.cydalio.db.daos

import java.util.UUID
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.daos.lib.QueryMetadata
import net.cydalio.models.Form
import net.cydalio.models.lib.FormWithTemplateName
import net.cydalio.models.lib.FormWithUserAndStatusInfo
import net.cydalio.models.lib.ProjectUserRole

interface FormDao : Dao<Form, UUID> {

    interface Callback {
        fun getProjectUserRole(userId: Long, projectId: UUID): ProjectUserRole
    }

    fun buildQueryDatumForForm(formId: UUID): QueryDatum<Form>

    fun findActiveAccessibleFormsWithUserAndStatusInfoIn(
        projectId: UUID, userId: Long, filterForFormsAssignedToUserOnly: Boolean
    ): List<FormWithUserAndStatusInfo>

    fun buildMetadataForFormsWithUserAndStatusInfoQuery(): QueryMetadata

    /**
     * Single-form counterpart of the list lookup above, returned as a QueryDatum rather than a
     * List.
     */
    fun buildQueryDatumForFormWithUserAndStatusInfo(formId: UUID): QueryDatum<FormWithUserAndStatusInfo>

    fun buildQueryDataForActiveFormsWithTemplateNames(projectId: UUID): QueryData<FormWithTemplateName>

    fun buildQueryDataForActiveFormsRelatedToTask(taskId: UUID): QueryData<FormWithTemplateName>

    fun deleteAllFormsIn(projectId: UUID)
}
