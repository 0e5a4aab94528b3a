/*
 * Declares the data-access contract for Task records keyed by UUID, on top of Dao, returning
 * FatTask lists, single FatTask values, plain counts and UUID-to-Long count maps. Many find
 * methods have a build method of matching name that yields a QueryMetadata, QueryDatum or
 * QueryData instead of a result, so a caller can take results directly or work with a query
 * object. The count metadata builders take no arguments, so their QueryMetadata cannot vary with
 * project, user or threshold. Nullable DateTime parameters let callers pass no threshold at all.
 */
package net.cydalio.db.daos

import java.util.UUID

import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.daos.lib.QueryMetadata
import net.cydalio.db.tables.TableName
import net.cydalio.models.ProjectUser
import net.cydalio.models.Task
import net.cydalio.models.lib.FatTask

import org.joda.time.DateTime

interface TaskDao : Dao<Task, UUID> {

    /**
     * Returns table identifiers as a List of TableName, not a query object.
     */
    fun getTablesInvolvedInFatTasksQuery(): List<TableName>

    /**
     * Returns null when nothing is found; the builder below takes the same taskId but yields a
     * QueryDatum<FatTask>.
     */
    fun findFatTask(taskId: UUID): FatTask?
    fun buildQueryDatumForFatTask(taskId: UUID): QueryDatum<FatTask>
    /**
     * All three DateTime bounds are nullable and independent, so any of them may be omitted.
     */
    fun findFatTasks(projectUser: ProjectUser, verifiedAtThreshold: DateTime?, geUpdatedAt: DateTime?, geDeviceUpdatedAt: DateTime?): List<FatTask>

    fun findAllActiveFatTasks(projectUser: ProjectUser, verifiedAtThreshold: DateTime?): List<FatTask>

    /**
     * Takes both a ProjectUser and a taskId; buildQueryMetadataForActiveRelatedFatTasks is its
     * argument-free metadata counterpart.
     */
    fun findActiveRelatedFatTasks(projectUser: ProjectUser, taskId: UUID): List<FatTask>

    fun getRelatedRfiTasks(projectUser: ProjectUser, relatedRfiId: UUID, projectId: UUID): List<FatTask>

    /**
     * Identifies the user by projectId plus a Long userId, whereas
     * findActiveFatTasksCountInProject takes a ProjectUser.
     */
    fun findActiveFatTasksCountForUserInProject(projectId: UUID, userId: Long, verifiedAtThreshold: DateTime?): Long
    fun buildQueryMetadataForActiveFatTasksCountForUserInProject(): QueryMetadata
    fun findActiveFatTasksCountInProject(projectUser: ProjectUser, verifiedAtThreshold: DateTime?): Long
    fun buildQueryMetadataForActiveFatTasksCountInProject(): QueryMetadata

    /**
     * Returns a Map from UUID keys to Long counts rather than a single total.
     */
    fun findActiveFatTasksCountInProjectByActiveTeams(projectUser: ProjectUser, verifiedAtThreshold: DateTime?): Map<UUID, Long>
    fun buildQueryMetadataForActiveFatTasksCountInProjectByActiveTeams(): QueryMetadata

    fun findPinnedActiveFatTasksCountInProjectByActivePlans(projectUser: ProjectUser, verifiedAtThreshold: DateTime?): Map<UUID, Long>
    fun buildQueryMetadataForPinnedActiveFatTasksCountInProjectByActivePlans(): QueryMetadata

    fun findPinnedActiveFatTasksCountForUserInProjectByActivePlans(projectId: UUID, userId: Long, verifiedAtThreshold: DateTime?): Map<UUID, Long>
    fun buildQueryMetadataForPinnedActiveFatTasksCountForUserInProjectByActivePlans(): QueryMetadata

    /**
     * Same shape as the plan counts above, with an extra teamId.
     */
    fun findPinnedActiveFatTasksCountForTeamInProjectByActivePlans(projectUser: ProjectUser, teamId: UUID, verifiedAtThreshold: DateTime?): Map<UUID, Long>
    fun buildQueryMetadataForPinnedActiveFatTasksCountForTeamInProjectByActivePlans(): QueryMetadata

    fun findPinnedActiveWatchedTasksCountInProjectByActivePlans(projectId: UUID, userId: Long, verifiedAtThreshold: DateTime?): Map<UUID, Long>
    fun buildQueryMetadataForPinnedActiveWatchedTasksCountInProjectByActivePlans(): QueryMetadata

    fun findActiveWatchedTasksCountForUserInProject(projectId: UUID, userId: Long, verifiedAtThreshold: DateTime?): Long
    fun buildQueryMetadataForActiveWatchedTasksCountForUserInProject(): QueryMetadata
    /**
     * Unlike the count builders, both watched-id builders take their arguments directly and return
     * QueryData<UUID>; the plan variant adds a floorplanId.
     */
    fun buildQueryDataForIdsOfTasksWatchedByUser(projectId: UUID, userId: Long, verifiedAtThreshold: DateTime?): QueryData<UUID>
    fun buildQueryDataForIdsOfTasksWatchedByUserInPlan(projectId: UUID, userId: Long, floorplanId: UUID, verifiedAtThreshold: DateTime?): QueryData<UUID>

    /**
     * These three builders take no arguments, so their metadata is fixed for every task.
     */
    fun buildQueryMetadataForFatTask(): QueryMetadata
    fun buildQueryMetadataForActiveRelatedFatTasks(): QueryMetadata
    fun buildQueryMetadataForActiveRelatedRfiFatTasks(): QueryMetadata

    /**
     * Takes only a projectId and returns Unit, so callers get no count of removed rows.
     */
    fun deleteAllTasksIn(projectId: UUID)

    /**
     * Answers with a plain Boolean and has no QueryDatum counterpart here.
     */
    fun findIfTaskHasBubbles(taskId: UUID): Boolean
}
