/*
 * Builds ProjectDao on top of ProjectsTable and reads syncable project ids from
 * SyncableProjectsTable. ProjectUserTable is used only for its name. Most single-project answers
 * come from one findById lookup followed by a default for a missing project. Fat-project queries
 * first load the full set of syncable ids and then pass it to the projects table.
 */
package net.cydalio.db.daos.impl

import text.DayCountConverter

import java.util.UUID

import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.ProjectDao
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.ProjectUserTable
import net.cydalio.db.tables.ProjectsTable
import net.cydalio.db.tables.SyncableProjectsTable
import net.cydalio.db.tables.TableName
import net.cydalio.models.Project
import net.cydalio.models.lib.FatProject

import org.joda.time.DateTime

/**
 * projectUsersTable is a plain parameter, not a property; it is read only while the two table
 * lists below are built.
 */
class ProjectDaoImpl(
        private val projectsTable: ProjectsTable,
        private val syncableProjectsTable: SyncableProjectsTable,
        projectUsersTable: ProjectUserTable
) : ProjectDao, Dao<Project, UUID> by projectsTable {

    override val tableName: TableName
        get() = projectsTable.tableName

    /**
     * Built once at construction. Both lists name the same three tables: projects, syncable
     * projects and project users.
     */
    override val tablesInvolvedInActiveFatProjectsQuery: List<TableName> =
            listOf(
                    tableName,
                    syncableProjectsTable.tableName,
                    projectUsersTable.tableName
            )

    override val tablesInvolvedInProjectAccessibilityByUserValidationQuery: List<TableName> =
            listOf(
                    tableName,
                    syncableProjectsTable.tableName,
                    projectUsersTable.tableName
            )

    /**
     * Runs findMaxFreshSheetsCountFor lazily through the lambda, so each invocation reads the
     * current row and yields null for a missing project.
     */
    override fun buildQueryDatumForMaxFreshSheetsCountFor(projectId: UUID): QueryDatum<Int?> = QueryDatum(
            tablesInvolved = listOf(tableName),
            affectedByPaging = false,
            query = { findMaxFreshSheetsCountFor(projectId) }
    )

    override fun delete(models: List<Project>)
            = projectsTable.delete(models)

    override fun deleteAll()
            = projectsTable.deleteAll()

    override fun deleteById(ids: List<UUID>)
            = projectsTable.deleteById(ids)

    /**
     * getSyncableProjectIds scans the whole syncable table on every call before the fat-project
     * select runs.
     */
    override fun findActiveFatProjects(userId: Long): List<FatProject>
            = projectsTable.selectFatProjectsForUser(userId, getSyncableProjectIds())

    override fun findById(id: UUID): Project?
            = projectsTable.findById(id)

    override fun findCreatedAtOf(projectId: UUID): DateTime?
            = projectsTable.findById(projectId)?.createdAt

    override fun findFatProjectById(projectId: UUID) = projectsTable.selectFatProjectById(projectId, getSyncableProjectIds())

    override fun findMaxFreshSheetsCountFor(projectId: UUID): Int?
            = projectsTable.findById(projectId)?.maxFreshSheetsCount

    override fun findPlanNameFor(projectId: UUID): Project.PlanName?
            = projectsTable.findById(projectId)?.planName

    /**
     * Null if the project is missing or has no minVerifiedAtDays; otherwise the day count goes
     * through DayCountConverter.
     */
    override fun findVerifiedAtThresholdForProject(projectId: UUID): DateTime?
            = projectsTable.findById(projectId)?.minVerifiedAtDays?.let { DayCountConverter.toDateTime(it) }

    override fun insert(models: List<Project>)
            = projectsTable.insert(models)

    override fun insertOrReplace(models: List<Project>)
            = projectsTable.insertOrReplace(models)

    override fun isProjectAccessibleByUser(projectId: UUID, userId: Long): Boolean
            = projectsTable.checkIfProjectIsAccessibleByUser(projectId, userId)

    override fun isProjectPremium(projectId: UUID): Boolean
            = projectsTable.findById(projectId)?.isPremium ?: false

    /**
     * Compares version strings character by character, so min "2.1" against app "2.3" gives true.
     * A missing project or a null minApiVersion also gives true.
     */
    override fun isProjectSupportedByApp(projectId: UUID, appApiVersion: String): Boolean
            = projectsTable.findById(projectId)?.minApiVersion?.let { it <= appApiVersion } ?: true

    /**
     * True when analytics is off and also when the project is not found, because a missing row
     * falls back to false before the negation.
     */
    override fun isSampleProject(projectId: UUID): Boolean
            = !(projectsTable.findById(projectId)?.isAnalyticsEnabled ?: false)

    override fun isTaskStatusEnabled(projectId: UUID): Boolean
            = projectsTable.findById(projectId)?.isTaskStatusEnabled ?: false

    override fun update(models: List<Project>)
            = projectsTable.update(models)

    /**
     * Only data.userId is used. The pattern is wrapped as "%abc%" for "abc", and the results are
     * deduplicated into a Set.
     */
    override fun findEntityMatchingPattern(pattern: String, data: ProjectDao.SearchDataForProjects): Set<UUID> {
        return projectsTable
                .selectProjectsMatchingPattern(data.userId, "%$pattern%")
                .toSet()
    }

    /**
     * A HashSet keeps the table's membership checks on these ids cheap, and any duplicate project
     * ids collapse.
     */
    private fun getSyncableProjectIds() = syncableProjectsTable
            .selectAll()
            .map { syncableProject -> syncableProject.projectId }
            .toHashSet()
}
