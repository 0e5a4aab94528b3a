/*
 * Serves bubble data for tasks and media from a BubblesTable. Reads come in two shapes: direct
 * calls that run a select at once, and QueryData, QueryDatum or bare metadata. The latter pair a
 * list of source table names and a role-dependence flag with a deferred select. The photo-link
 * queries and the project-wide media query pass the user's id and a follower flag into the select
 * and are flagged role-dependent. The per-task queries take only a task or bubble id and are not.
 * Writes and id lookups go straight to the bubbles table.
 */
package net.cydalio.db.daos.sqlDelight.impl

import java.util.UUID

import net.cydalio.db.daos.BubbleDao
import net.cydalio.db.daos.lib.JustQueryMetadata
import net.cydalio.db.daos.lib.QueryData
import net.cydalio.db.daos.lib.QueryDatum
import net.cydalio.db.daos.lib.QueryMetadata
import net.cydalio.db.tables.TableName
import net.cydalio.db.tables.sqlDelight.BubblesTable
import net.cydalio.db.tables.sqlDelight.TaskUsersTable
import net.cydalio.db.tables.sqlDelight.TasksTable
import net.cydalio.db.tables.sqlDelight.UserTable
import net.cydalio.models.Bubble
import net.cydalio.models.Model
import net.cydalio.models.ProjectUser
import net.cydalio.models.lib.FatBubble
import net.cydalio.models.lib.MediaLink
import net.cydalio.models.lib.PhotoLink
import net.cydalio.models.lib.isFollower

import org.joda.time.DateTime

/**
 * DAO for bubbles. The task, task-user and user tables are used only for their names, to
 * declare which table changes make bubble queries stale.
 */
class SqlDelightBubbleDaoImpl(
    private val bubblesTable: BubblesTable,
    private val tasksTable: TasksTable,
    private val taskUsersTable: TaskUsersTable,
    private val usersTable: UserTable
) : BubbleDao {
    /**
     * Read from the bubbles table, and listed first among the sources of every query and metadata
     * built below.
     */
    override val tableName: TableName
        get() = bubblesTable.tableName

    override fun deleteAllBubblesIn(projectId: UUID) = bubblesTable.deleteAllBubblesIn(projectId)

    /**
     * Runs the select at once and returns its Boolean. No source tables are declared for this
     * check.
     */
    override fun findIsActiveBubblePresentForUrl(fullFileUrl: String): Boolean =
        bubblesTable.selectIsActiveBubblePresent(fullFileUrl)

    /**
     * Uses the same select as buildQueryDataForActiveFatBubblesFor below, but runs it immediately
     * instead of deferring it.
     */
    override fun findActiveFatBubblesForTask(taskId: UUID): List<FatBubble> =
        bubblesTable.selectActiveFatBubblesForTask(taskId)

    // Photo links read tasks, their task users and users too, and depend on the user's role.
    override fun buildQueryDataForTaskPhotoLinksByAttachmentId(attachmentId: UUID, projectUser: ProjectUser,
                                                             verifiedAtThreshold: DateTime): QueryData<PhotoLink.TaskLink> =
        QueryData(listOf(tableName, tasksTable.tableName, usersTable.tableName, taskUsersTable.tableName), true) {
            // projectUser supplies both the user id and the follower flag. The verified-at
            // threshold is passed on unchanged, so how it filters is decided by the table's
            // select.
            bubblesTable.selectFieldsForPhotoLinkToTaskByAttachmentId(attachmentId, projectUser.userId,
                projectUser.role.isFollower(), verifiedAtThreshold)
        }

    /**
     * Uses the same four sources and role flag as the attachment-id variant above, but selects by
     * the bubble's own id.
     */
    override fun buildQueryDataForTaskPhotoLinksById(bubbleId: UUID, projectUser: ProjectUser,
                                                   verifiedAtThreshold: DateTime): QueryData<PhotoLink.TaskLink> =
        QueryData(listOf(tableName, tasksTable.tableName, usersTable.tableName, taskUsersTable.tableName), true) {
            bubblesTable.selectFieldsForPhotoLinkToTaskById(bubbleId, projectUser.userId,
                projectUser.role.isFollower(), verifiedAtThreshold)
        }

    /**
     * Lists the users table besides bubbles, so a user change is declared to make these fat
     * bubbles stale. Tasks and task users are not listed. The select takes no user, so the result
     * is flagged not role-dependent.
     */
    override fun buildQueryDataForActiveFatBubblesFor(taskId: UUID): QueryData<FatBubble> =
        QueryData(
            sourceTables = listOf(tableName, usersTable.tableName),
            isUserRoleDependent = false,
            query = { bubblesTable.selectActiveFatBubblesForTask(taskId) }
        )

    /**
     * Uses the same sources and flag as the fat-bubble query. Only the select differs, returning
     * plain Bubble rows.
     */
    override fun buildQueryDataForActiveMediaBubblesFor(taskId: UUID): QueryData<Bubble> =
        QueryData(
            sourceTables = listOf(tableName, usersTable.tableName),
            isUserRoleDependent = false,
            query = { bubblesTable.selectActiveMediaBubblesForTask(taskId) }
        )

    /**
     * Yields null when selectActiveBubble returns null or the bubble's taskId is null. Otherwise
     * it wraps the taskId, so an active bubble with taskId T gives MediaLink.ToTask(T).
     */
    override fun buildQueryDatumToFindMediaLinkToTaskForBubble(bubbleId: UUID):
        QueryDatum<MediaLink.ToTask> =
        QueryDatum(
            sourceTables = listOf(tableName),
            isUserRoleDependent = false,
            query = { bubblesTable.selectActiveBubble(bubbleId)?.taskId?.let { MediaLink.ToTask(it) } }
        )

    /**
     * Holds sources and a role flag but no select. It lists tasks and task users but not users.
     * This is not an override, so it can be reached only through this class type.
     */
    fun buildMetadataForActiveMediaBubblesQuery(): QueryMetadata =
        JustQueryMetadata(
            sourceTables = listOf(
                tableName,
                tasksTable.tableName,
                taskUsersTable.tableName
            ),
            isUserRoleDependent = true
        )

    /**
     * Runs at once and returns whatever the table's select returns, since no return type is
     * declared. The project and user ids come from projectUser, and the follower flag comes from
     * its role.
     */
    fun findActiveMediaBubblesFor(
        projectUser: ProjectUser,
        verifiedAtThreshold: DateTime,
        filterForMediaBubblesCreatedByUserOnly: Boolean,
        media_kinds: List<Bubble.Kind>
    ) =
        bubblesTable.selectActiveMediaBubblesForProjectUser(
            projectId = projectUser.projectId,
            userId = projectUser.userId,
            isFollower = projectUser.role.isFollower(),
            verifiedAtThreshold = verifiedAtThreshold,
            media_kinds = media_kinds,
            filterForMediaBubblesCreatedByUserOnly = filterForMediaBubblesCreatedByUserOnly
        )

    override fun insert(models: List<Bubble>) {
        bubblesTable.insert(models)
    }

    override fun insert(model: Bubble) {
        bubblesTable.insert(model)
    }

    override fun insertOrReplace(models: List<Bubble>) {
        bubblesTable.insertOrReplace(models)
    }

    override fun insertOrReplace(model: Bubble) {
        bubblesTable.insertOrReplace(model)
    }

    override fun update(models: List<Bubble>) {
        bubblesTable.update(models)
    }

    override fun update(model: Bubble) {
        bubblesTable.update(model)
    }

    override fun delete(models: List<Bubble>) {
        bubblesTable.delete(models)
    }

    override fun delete(model: Bubble) {
        bubblesTable.delete(model)
    }

    override fun deleteAll() {
        bubblesTable.deleteAll()
    }

    override fun deleteById(ids: List<UUID>) {
        bubblesTable.deleteById(ids)
    }

    override fun deleteById(id: UUID) {
        bubblesTable.deleteById(id)
    }

    /**
     * The nullable result passes through from the bubbles table unchanged.
     */
    override fun findById(id: UUID): Bubble? =
        bubblesTable.findById(id)
}
