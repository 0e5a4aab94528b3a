/*
 * Provides form reads and deletes for a project, delegating generic Dao members to FormsTable and
 * building query descriptors around its selects. Each QueryData, QueryDatum or JustQueryMetadata
 * pairs a query, if it has one, with the tables it reads and a flag saying whether results depend
 * on the user's role. The other tables are used here only for their names, and every row comes
 * from FormsTable. The one direct role-aware lookup asks FormDao.Callback for the user's project
 * role.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.FormDao
import net.cydalio.db.daos.lib.JustQueryMetadata
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.daos.lib.QueryMetadata
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.FormTemplateFormStatusesTable
import net.cydalio.db.tables.sqlDelight.FormTemplatesTable
import net.cydalio.db.tables.sqlDelight.FormsTable
import net.cydalio.db.tables.sqlDelight.TaskFormsTable
import net.cydalio.models.Form
import net.cydalio.models.lib.FormWithTemplateName
import net.cydalio.models.lib.FormWithUserAndStatusInfo
import net.cydalio.models.lib.isNotAdminOrMember

class SqlDelightFormDaoImpl(
    private val callback: FormDao.Callback,
    private val formsTable: FormsTable,
    private val formStatusesTable: FormTemplateFormStatusesTable,
    private val formTemplatesTable: FormTemplatesTable,
    private val tasksFormsTable: TaskFormsTable,
) : FormDao, Dao<Form, UUID> by formsTable {
    override val tableName: TableName
        get() = formsTable.tableName

    override fun deleteAllFormsIn(projectId: UUID) {
        formsTable.deleteAllFormsIn(projectId)
    }

    /**
     * The name list names every table the query reads, so a change to templates or statuses as
     * well as forms can signal that the result is stale.
     */
    override fun buildQueryDataForActiveFormsWithTemplateNames(projectId: UUID): QueryData<FormWithTemplateName> =
        QueryData(
            sourceTables = listOf(tableName, formTemplatesTable.tableName, formStatusesTable.tableName),
            isUserRoleDependent = false,
            query = { formsTable.selectActiveFormsWithTemplateNames(projectId) },
        )

    /**
     * Statuses are listed with forms because status info is part of the result, while templates
     * are not listed.
     */
    override fun buildQueryDatumForFormWithUserAndStatusInfo(formId: UUID): QueryDatum<FormWithUserAndStatusInfo> =
        QueryDatum(
            sourceTables = listOf(tableName, formStatusesTable.tableName),
            isUserRoleDependent = false,
            query = { formsTable.selectFormWithUserAndStatusInfo(formId) },
        )

    override fun buildQueryDatumForForm(formId: UUID): QueryDatum<Form> =
        QueryDatum(
            sourceTables = listOf(tableName),
            isUserRoleDependent = false,
            query = { formsTable.findById(formId) },
        )

    /**
     * Unlike the other descriptors, this one carries no query, only source tables and a
     * role-dependent flag.
     */
    override fun buildMetadataForFormsWithUserAndStatusInfoQuery(): QueryMetadata =
        JustQueryMetadata(
            sourceTables = listOf(tableName, formStatusesTable.tableName),
            isUserRoleDependent = true,
        )

    override fun findActiveAccessibleFormsWithUserAndStatusInfoIn(
        projectId: UUID,
        userId: Long,
        filterForFormsAssignedToUserOnly: Boolean,
    ): List<FormWithUserAndStatusInfo> {
        val projectUserRole = callback.getProjectUserRole(userId, projectId)

        // onlyForOwner is the user id only when filterForFormsAssignedToUserOnly is true, and null
        // otherwise. followerUserId is the user id only when isNotAdminOrMember holds for the
        // role, so an admin or member passes null there.
        return formsTable.selectActiveAccessibleFormsWithUserAndStatusInfoInProject(
            projectId = projectId,
            onlyForOwner = if (filterForFormsAssignedToUserOnly) userId else null,
            followerUserId = if (projectUserRole.isNotAdminOrMember()) userId else null,
        )
    }

    /**
     * Lists the task-forms link table as well, so a change to which forms belong to the task
     * counts as a source change alongside forms, templates and statuses.
     */
    override fun buildQueryDataForActiveFormsRelatedToTask(taskId: UUID): QueryData<FormWithTemplateName> =
        QueryData(
            sourceTables =
                listOf(
                    tableName,
                    tasksFormsTable.tableName,
                    formTemplatesTable.tableName,
                    formStatusesTable.tableName,
                ),
            isUserRoleDependent = false,
            query = { formsTable.selectActiveFormsWithTemplateNameRelatedToTask(taskId) },
        )
}
