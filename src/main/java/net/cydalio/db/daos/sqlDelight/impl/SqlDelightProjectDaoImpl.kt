/*
 * Answers project questions from a projects table, whose generic Dao methods are delegated. The
 * syncable-projects table supplies the project ids that the fat-project selects take, and its name
 * and the project-user table's name are reported as query dependencies. Most per-project getters
 * fetch the row by id and read one field, so an unknown id yields null, or false where a default
 * is given.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.ProjectDao
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.ProjectUserTable
import net.cydalio.db.tables.sqlDelight.ProjectsTable
import net.cydalio.db.tables.sqlDelight.SyncableProjectsTable
import net.cydalio.models.Project
import text.daysAgo

import org.joda.time.DateTime

class SqlDelightProjectDaoImpl(
    private val projectsTable: ProjectsTable,
    private val syncableProjectsTable: SyncableProjectsTable,
    private val projectUsersTable: ProjectUserTable
) : Dao<Project, UUID> by projectsTable,
    ProjectDao {

    override val tableName: TableName
        get() = projectsTable.tableName

    /**
     * Reads every syncable row on each call and collects the project ids into a HashSet. The cost
     * grows with the size of that table.
     */
    private fun getSyncableProjectIds() =
        syncableProjectsTable
            .selectAll()
            .map { it.projectId }
            .toHashSet()

    /**
     * Only the projects table is listed, since findMaxFreshSheetsCountFor reads just the project
     * row.
     */
    override fun buildQueryDatumForMaxFreshSheetsCountFor(projectId: UUID): QueryDatum<Int> =
        QueryDatum(listOf(tableName), false) { findMaxFreshSheetsCountFor(projectId) }

    override fun findActiveFatProjects(userId: Long) =
        projectsTable.selectFatProjectsForUser(userId, getSyncableProjectIds())

    override fun findEntityMatchingPattern(
        pattern: String,
        data: ProjectDao.SearchDataForProjects
    ) =
        projectsTable.selectProjectsMatchingPattern(data.userId, pattern).toSet()

    override fun findFatProjectById(projectId: UUID) =
        projectsTable.selectFatProjectById(projectId, getSyncableProjectIds())

    /**
     * Turns the stored day count into a moment through daysAgo. The result is null when the
     * project or its minVerifiedAtDays is missing.
     */
    override fun findVerifiedAtThresholdForProject(projectId: UUID): DateTime? =
        projectsTable.findById(projectId)?.minVerifiedAtDays?.let { daysAgo(it) }

    override fun findCreatedAtOf(projectId: UUID): DateTime? =
        projectsTable.findById(projectId)?.createdAt

    override fun findMaxFreshSheetsCountFor(projectId: UUID): Int? =
        projectsTable.findById(projectId)?.maxFreshSheetsCount

    override fun findPlanNameFor(projectId: UUID) =
        projectsTable.findById(projectId)?.planName

    override fun isProjectAccessibleByUser(projectId: UUID, userId: Long) =
        projectsTable.checkIfProjectIsAccessibleByUser(projectId, userId)

    override fun isProjectPremium(projectId: UUID) =
        projectsTable.findById(projectId)?.isPremium ?: false

    /**
     * A missing project or a null minimum counts as supported. Otherwise plain String ordering
     * decides, e.g. "1.2" <= "1.3" is true, so the app is supported.
     */
    override fun isProjectSupportedByApp(projectId: UUID, appApiVersion: String): Boolean {
        val minApiVersion = projectsTable.findById(projectId)?.minApiVersion
        return minApiVersion == null || minApiVersion <= appApiVersion
    }

    // A project counts as a sample when it is unknown or has analytics disabled
    override fun isSampleProject(projectId: UUID) =
        projectsTable.findById(projectId)?.isAnalyticsEnabled != true

    /**
     * Like isProjectPremium, an unknown project or a null flag yields false.
     */
    override fun isTaskStatusEnabled(projectId: UUID) =
        projectsTable.findById(projectId)?.isTaskStatusEnabled ?: false

    /**
     * Returns the same three tables as the accessibility-validation list below.
     */
    override fun getTablesInvolvedInActiveFatProjectsQuery(): List<TableName> =
        listOf(
            tableName,
            syncableProjectsTable.tableName,
            projectUsersTable.tableName
        )

    override fun getTablesInvolvedInProjectAccessibilityByUserValidationQuery(): List<TableName> =
        listOf(
            tableName,
            syncableProjectsTable.tableName,
            projectUsersTable.tableName
        )
}
