/*
 * Builds form queries for a project or task, mostly as deferred QueryData or QueryDatum objects,
 * so the caller decides when to run them. Each object pairs a lambda with the names of the tables
 * it reads and a composition flag. Generic Dao operations go to the forms table. The one immediate
 * role-aware read gets the user's project role from the injected callback.
 */
package net.cydalio.db.daos.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.FormDao
import net.cydalio.db.daos.lib.JustQueryMetadata
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.daos.lib.QueryMetadata
import net.cydalio.db.tables.FormTemplateFormStatusesTable
import net.cydalio.db.tables.FormTemplatesTable
import net.cydalio.db.tables.FormsTable
import net.cydalio.db.tables.TaskFormsTable
import net.cydalio.models.Form
import net.cydalio.models.lib.FormWithTemplateName
import net.cydalio.models.lib.FormWithUserAndStatusInfo
import net.cydalio.models.lib.isNotAdminOrMember

class FormDaoImpl(private val callback: FormDao.Callback, private val formsTable: FormsTable, private val formStatusesTable: FormTemplateFormStatusesTable, private val formTemplatesTable: FormTemplatesTable, private val tasksFormsTable: TaskFormsTable) : FormDao, Dao<Form, UUID> by formsTable {
    /**
     * Four table names are listed here, the most of any builder; only this one includes the
     * task-forms table.
     */
    override fun buildQueryDataForActiveFormsRelatedToTask(taskId: UUID): QueryData<FormWithTemplateName> = QueryData(
        involvedTables = listOf(formsTable.tableName, tasksFormsTable.tableName, formTemplatesTable.tableName, formStatusesTable.tableName),
        shouldComposeWithCustomStatements = false,
    ) {
        formsTable.selectActiveFormsWithTemplateNameRelatedToTask(taskId)
    }

    override fun buildQueryDatumForForm(formId: UUID): QueryDatum<Form> = QueryDatum(
        involvedTables = listOf(formsTable.tableName),
        shouldComposeWithCustomStatements = false,
    ) {
        // Uses the delegated Dao lookup by id rather than a dedicated table select.
        formsTable.findById(id = formId)
    }

    override fun buildQueryDatumForFormWithUserAndStatusInfo(formId: UUID): QueryDatum<FormWithUserAndStatusInfo> = QueryDatum(
        involvedTables = listOf(formsTable.tableName, formStatusesTable.tableName),
        shouldComposeWithCustomStatements = false,
    ) {
        formsTable.selectFormWithUserAndStatusInfo(formId)
    }

    /**
     * Carries only table names and the flag, with no query; unlike the data builders it sets
     * shouldComposeWithCustomStatements to true.
     */
    override fun buildMetadataForFormsWithUserAndStatusInfoQuery(): QueryMetadata = JustQueryMetadata(
        involvedTables = listOf(formsTable.tableName, formStatusesTable.tableName),
        shouldComposeWithCustomStatements = true,
    )

    override fun buildQueryDataForActiveFormsWithTemplateNames(projectId: UUID): QueryData<FormWithTemplateName> = QueryData(
        involvedTables = listOf(formsTable.tableName, formTemplatesTable.tableName, formStatusesTable.tableName),
        shouldComposeWithCustomStatements = false,
    ) {
        formsTable.selectActiveFormsWithTemplateNames(projectId)
    }

    override fun deleteAllFormsIn(projectId: UUID) = formsTable.deleteAllFormsIn(projectId)

    /**
     * The second argument is userId only when filterForFormsAssignedToUserOnly is set, and the
     * third only when the role is neither admin nor member; otherwise each is null. For example, a
     * role for which isNotAdminOrMember holds, with the filter off, passes (projectId, null,
     * userId).
     */
    override fun findActiveAccessibleFormsWithUserAndStatusInfoIn(projectId: UUID, userId: Long, filterForFormsAssignedToUserOnly: Boolean): List<FormWithUserAndStatusInfo> = callback.getProjectUserRole(userId, projectId)
        .let { role ->
            formsTable.selectActiveAccessibleFormsWithUserAndStatusInfoInProject(
                projectId,
                if (filterForFormsAssignedToUserOnly) {
                    userId
                } else {
                    null
                },
                if (role.isNotAdminOrMember()) {
                    userId
                } else {
                    null
                },
            )
        }
}
