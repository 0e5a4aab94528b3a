/*
 * Declares project data access keyed by UUID. It combines the generic Dao, pattern search scoped
 * by a user id, and the StatusDao.Callback check of whether task status is enabled for a project.
 * Beside the access, premium, sample and app-support checks, it pairs some queries with the list
 * of TableName values they read. The maximum fresh sheet count comes in two forms: a QueryDatum
 * builder, and a direct lookup that returns null when there is no value.
 */
package net.cydalio.db.daos

import java.util.UUID

import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.tables.TableName
import net.cydalio.models.Project
import net.cydalio.models.lib.FatProject

import org.joda.time.DateTime

interface ProjectDao : Dao<Project, UUID>, SearchableDao<UUID, ProjectDao.SearchDataForProjects>, StatusDao.Callback {
    interface SearchDataForProjects : SearchableDao.SearchData {
        val userId: Long
    }

    fun isProjectAccessibleByUser(projectId: UUID, userId: Long): Boolean
    fun getTablesInvolvedInProjectAccessibilityByUserValidationQuery(): List<TableName>
    fun findActiveFatProjects(userId: Long): List<FatProject>
    fun findFatProjectById(projectId: UUID): FatProject?
    fun getTablesInvolvedInActiveFatProjectsQuery(): List<TableName>
    fun isProjectPremium(projectId: UUID): Boolean
    fun buildQueryDatumForMaxFreshSheetsCountFor(projectId: UUID): QueryDatum<Int>
    fun findMaxFreshSheetsCountFor(projectId: UUID): Int?
    fun findCreatedAtOf(projectId: UUID): DateTime?
    fun isSampleProject(projectId: UUID): Boolean
    fun findVerifiedAtThresholdForProject(id: UUID): DateTime?
    fun findPlanNameFor(projectId: UUID): Project.PlanName?
    fun isProjectSupportedByApp(projectId: UUID, appApiVersion: String): Boolean
}
