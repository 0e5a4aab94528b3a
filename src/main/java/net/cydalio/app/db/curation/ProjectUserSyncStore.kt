/*
 * Keeps locally stored project-user rows in step with incoming server data and local role edits,
 * and reports each write to an events accumulator. When a row belongs to the session user, the
 * incoming role and PM group are first compared with the stored row, and the matching per-project
 * tables are then dropped so they are fetched again. The update and upsert paths share one helper
 * for a single project's user list. The replace path handles one user's rows across many projects.
 * In every path the comparisons read the stored row, so they must run before insertOrReplace or
 * update overwrites it.
 */
package net.cydalio.app.db.curation

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonWriter
import app.cydalio.view.ProjectUserTransformer
import app.sync.BaseEventsAccumulator
import app.sync.EventsAccumulator
import app.sync.TableEventsAccumulator
import net.cydalio.app.lib.SessionUserStore
import net.cydalio.app.networking.jsonModels.ProjectWithUserInfo
import net.cydalio.app.networking.jsonModels.UserWithProjectInfo
import net.cydalio.db.DataNukerObject
import net.cydalio.db.Database
import net.cydalio.db.daos.DaosProvider
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.tables.TableName
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.ProjectUser
import net.cydalio.models.lib.ProjectUserPmRole
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.isFollower
import okio.Buffer
import org.joda.time.DateTime
import java.util.LinkedList
import java.util.UUID

/**
 * Stores project users and reports the affected tables and projects to the events accumulators.
 *
 * When the current user's role changes to or from a follower role, the project's locally stored
 * task rows are dropped; when the current user's PM group changes, the project's RFI and
 * submittal rows are dropped, so that they are synced again.
 */
internal class ProjectUserSyncStore(
    private val database: Database,
    private val daosProvider: DaosProvider,

    private val currentUserManager: SessionUserStore,

    private val jsonDeps: JsonDeps,

): ProjectsRemoteSync.ProjectUsersAgent,
    ProjectUserSyncHandler.ProjectUsersAgent,
    UserSyncRepository.ProjectUsersAgent {

    /**
     * These lazies hold off the jsonDeps calls until serializeRole first reads a key or adapter,
     * and Kotlin's lazy then calls each jsonDeps method at most once for the life of this store.
     */
    private val roleKeyLazy: Lazy<String> = lazy { jsonDeps.roleKey() }
    private val roleAdapterLazy: Lazy<JsonAdapter<ProjectUserRole>> = lazy { jsonDeps.roleAdapter() }
    private val roleKey: String by roleKeyLazy
    private val roleAdapter: JsonAdapter<ProjectUserRole> by roleAdapterLazy
    private val flagKeyLazy: Lazy<String> = lazy { jsonDeps.flagKey() }
    private val flagAdapterLazy: Lazy<JsonAdapter<Boolean>> = lazy { jsonDeps.flagAdapter() }
    private val flagKey: String by flagKeyLazy
    private val flagAdapter: JsonAdapter<Boolean> by flagAdapterLazy

    /**
     * The getter reads daosProvider.projectUserDao again on every access instead of keeping one
     * instance.
     */
    private val projectUserDao: ProjectUserDao get() = daosProvider.projectUserDao

    /**
     * The stored pmGroupId is null when no row exists. With no stored row, an incoming pmGroupId
     * of 7 counts as a change, while an incoming null does not. Rows for other users always give
     * false.
     */
    private fun isPmGroupChanged(projectUser: ProjectUser): Boolean {
        return if (projectUser.correspondsToCurrentUser()) {
            val pmGroupId = projectUser.pmGroupId
            val existingProjectUser = projectUserDao.findById(projectUser.id)
            return pmGroupId != existingProjectUser?.pmGroupId
        } else {
            false
        }
    }

    /**
     * Returns false whenever getUser() returns null, so neither change check can fire without a
     * session user.
     */
    private fun ProjectUser.correspondsToCurrentUser(): Boolean {
        val userId = currentUserManager.getUser()?.id
        return userId != null
            && userId == this.userId
    }

    /**
     * Deletes locally stored task rows (on a project user role change). The caller must manually
     * mark the affected project as changed.
     */
    private fun nukeTaskTables(forProjectId: UUID) {
        // The two lists are passed side by side to nukeForProject, so a table added to one list
        // usually needs its LastSyncedAt entry in the other.
        val tableNames = listOf(
            TableName.TASKS,
            TableName.ATTACHMENTS,
            TableName.BUBBLES,
            TableName.BUBBLE_MARKUPS,
            TableName.TASK_CHECK_ITEMS,
            TableName.HILTI_QR_CODES,
        )
        val lastSyncedAtTables = listOf(
            LastSyncedAt.Table.TASKS,
            LastSyncedAt.Table.ATTACHMENTS,
            LastSyncedAt.Table.BUBBLES,
            LastSyncedAt.Table.BUBBLE_MARKUPS,
            LastSyncedAt.Table.TASK_CHECK_ITEMS,
            LastSyncedAt.Table.HILTI_QR_CODES,
        )
        DataNukerObject.nukeForProject(
            forProjectId,
            database,
            daosProvider,
            tableNames,
            lastSyncedAtTables,
        )
    }

    /**
     * Deletes locally stored RFI and submittal rows (on a PM group change). The caller must
     * manually report the affected project to the events accumulator.
     */
    private fun nukeRfiTables(forProjectId: UUID) {
        val tableNames = listOf(
            TableName.RFIS,
            TableName.RFI_TASKS,
            TableName.RFI_RELATIONS,
            TableName.RFI_ATTACHMENTS,
            TableName.RFI_WATCHERS,
            TableName.PM_GROUPS,
            TableName.RFI_PLANS,
            TableName.SUBMITTALS,
            TableName.SPEC_SECTIONS,
            TableName.SELRANEX_ACTIONS,
            TableName.SELRANEX_WATCHERS,
            TableName.SELRANEX_ATTACHMENTS,
        )
        val lastSyncedAtTables = listOf(
            LastSyncedAt.Table.RFIS,
            LastSyncedAt.Table.RFI_TASKS,
            LastSyncedAt.Table.RFI_RELATIONS,
            LastSyncedAt.Table.RFI_ATTACHMENTS,
            LastSyncedAt.Table.RFI_WATCHERS,
            LastSyncedAt.Table.PM_GROUPS,
            LastSyncedAt.Table.RFI_PLANS,
            LastSyncedAt.Table.SUBMITTALS,
            LastSyncedAt.Table.SPEC_SECTIONS,
            LastSyncedAt.Table.SELRANEX_ACTIONS,
            LastSyncedAt.Table.SELRANEX_WATCHERS,
            LastSyncedAt.Table.SELRANEX_ATTACHMENTS,
        )
        DataNukerObject.nukeForProject(
            forProjectId,
            database,
            daosProvider,
            tableNames,
            lastSyncedAtTables,
        )
    }

    private fun upsertUsersForProjectWithSync(
        usersWithProjectInfo: List<UserWithProjectInfo>,
        projectId: UUID,
        eventsAccumulator: BaseEventsAccumulator,
    ) {
        // This flag is set inside map, which only runs when toList forces the sequence, so it is
        // final before the transaction starts. Once it is true, later entries skip the stored-row
        // lookup.
        var currentUserPmGroupChanged = false
        // Entries with a null approval flag or null role are dropped, not stored with defaults. A
        // missing PM role becomes UNKNOWN, and deletedAt and pmGroupId are copied as they are,
        // nulls included.
        val projectUsers = usersWithProjectInfo
            .asSequence()
            .filter { userWithProjectInfo ->
                userWithProjectInfo.isApprovedInProject != null
                    && userWithProjectInfo.roleInProject != null
            }
            .map { userWithProjectInfo ->
                val projectUser = ProjectUser(
                    projectId = projectId,
                    userId = userWithProjectInfo.id,
                    isApproved = userWithProjectInfo.isApprovedInProject ?: false,
                    role = userWithProjectInfo.roleInProject ?: ProjectUserRole.UNKNOWN,
                    pmRole = userWithProjectInfo.pmRoleInProject ?: ProjectUserPmRole.UNKNOWN,
                    deletedAt = userWithProjectInfo.deletedFromProjectAt,
                    pmGroupId = userWithProjectInfo.pmGroupId,
                )

                if (!currentUserPmGroupChanged) {
                    val currentUser = currentUserManager.getUser()
                    if (currentUser != null && projectUser.userId == currentUser.id) {
                        currentUserPmGroupChanged = isPmGroupChanged(projectUser)
                    }
                }

                projectUser
            }
            .toList()

        // If every entry was filtered out, nothing is written and no event is reported.
        if (projectUsers.isNotEmpty()) {
            // Despite its name, this is one Boolean. It is true if any row for the session user
            // crosses into or out of a follower role, and any stops at the first such row.
            val projectIdsWithFollowerRoleChanged = projectUsers
                .any { projectUser ->
                    isFollowerRoleChanged(projectUser)
                }
            // Every row built above carries projectId, so this list holds projectId once for each
            // row whose PM group changed. It is filled before insertOrReplace, while the old rows
            // are still readable.
            val projectIdsWithPmGroupChanged = LinkedList<UUID>()
            for (projectUser in projectUsers) {
                if (isPmGroupChanged(projectUser)) {
                    projectIdsWithPmGroupChanged.add(projectUser.projectId)
                }
            }

            // The write, the table drops and the event marks are grouped in one
            // executeInTransaction call.
            database.executeInTransaction {
                projectUserDao.insertOrReplace(projectUsers)
                eventsAccumulator.markTableChangedForProject(
                    tableName = projectUserDao.tableName,
                    projectId = projectId,
                )
                if (projectIdsWithFollowerRoleChanged) {
                    // If the current user has changed roles we should sync that project's tasks
                    nukeTaskTables(forProjectId = projectId)
                }
                if (currentUserPmGroupChanged) {
                    // If the current user has changed PM groups we should sync that project's RFIs and
                    // submittals
                    nukeRfiTables(forProjectId = projectId)
                }
                // The project is marked changed only once, even when both task and RFI rows were
                // dropped.
                if (projectIdsWithFollowerRoleChanged || currentUserPmGroupChanged) {
                    eventsAccumulator.markProjectChanged(projectId = projectId)
                }
                // This runs after the changed mark above, so a PM group change for the session
                // user leaves the project reported both changed and deleted.
                projectIdsWithPmGroupChanged.forEach { projectId ->
                    nukeRfiTables(forProjectId = projectId)
                    eventsAccumulator.markProjectDeleted(projectId = projectId)
                }
            }
        }
    }

    /**
     * Only a change that touches a follower role counts. Follower to a different follower role
     * gives true, non-follower to follower gives true, and non-follower to a different
     * non-follower role gives false. With no stored row, the result is true only if the new role
     * is a follower.
     */
    private fun isFollowerRoleChanged(projectUser: ProjectUser): Boolean {
        return if (projectUser.correspondsToCurrentUser()) {
            val role = projectUser.role
            val existingProjectUser = projectUserDao.findById(projectUser.id)
            val existingRole = existingProjectUser?.role
            role != existingRole
                && (
                role.isFollower()
                    || (existingRole != null && existingRole.isFollower())
                )
        } else {
            false
        }
    }

    /**
     * This only reports the project's rows as deleted to the accumulator. No row is removed here.
     */
    override fun refreshProjectUsers(forProjectId: UUID, eventsAccumulator: EventsAccumulator) {
        eventsAccumulator.markTableDeletedForProject(
            tableName = projectUserDao.tableName,
            projectId = forProjectId,
        )
    }

    /**
     * This has the same reporting-only effect as refreshProjectUsers, but for the whole table
     * rather than one project.
     */
    override fun refreshUsers(eventsAccumulator: EventsAccumulator) {
        eventsAccumulator.markTableDeleted(tableName = projectUserDao.tableName)
    }

    /**
     * Builds a JSON object with two fields: the role encoded by roleAdapter under roleKey, and the
     * literal true under flagKey.
     */
    override fun serializeRole(newRole: ProjectUserRole): String {
        val buffer = Buffer()
        buffer.use {
            val writer = JsonWriter.of(buffer)
            writer.use {
                writer.beginObject()
                writer.name(roleKey)
                roleAdapter.toJson(writer, newRole)
                writer.name(flagKey)
                flagAdapter.toJson(writer, true)
                writer.endObject()
                // Flushing pushes everything the writer holds into the buffer before the text is
                // read.
                writer.flush()
            }

            // The text is read after writer.use has finished, so the closing brace written by
            // endObject is already in the buffer.
            return buffer.readUtf8()
        }
    }

    /**
     * This delegates to the shared helper, which accepts the accumulator as its
     * BaseEventsAccumulator supertype.
     */
    override fun updateProjectUsers(
        usersWithProjectInfo: List<UserWithProjectInfo>,
        projectId: UUID,
        eventsAccumulator: EventsAccumulator,
    ) {
        upsertUsersForProjectWithSync(
            usersWithProjectInfo = usersWithProjectInfo,
            projectId = projectId,
            eventsAccumulator = eventsAccumulator,
        )
    }

    override fun replaceProjectUsers(
        projectsWithUserInfo: List<ProjectWithUserInfo>,
        userId: Long,
        eventsAccumulator: EventsAccumulator
    ) {
        // Each entry becomes one row for userId, so these rows span many projects. That is why
        // changes are tracked here as per-project lists, unlike the single-project helper.
        val projectUsers = projectsWithUserInfo
            .map { projectWithUserInfo ->
                ProjectUserTransformer.transform(userId, projectWithUserInfo)
            }
        if (projectUsers.isNotEmpty()) {
            // Both lists are collected before insertOrReplace because each check reads the stored
            // row that the write replaces.
            val projectIdsWithFollowerRoleChanged = LinkedList<UUID>()
            for (projectUser in projectUsers) {
                if (isFollowerRoleChanged(projectUser)) {
                    projectIdsWithFollowerRoleChanged.add(projectUser.projectId)
                }
            }
            val projectIdsWithPmGroupChanged = LinkedList<UUID>()
            for (projectUser in projectUsers) {
                if (isPmGroupChanged(projectUser)) {
                    projectIdsWithPmGroupChanged.add(projectUser.projectId)
                }
            }

            database.executeInTransaction {
                projectUserDao.insertOrReplace(projectUsers)
                // One mark is made per row, so a project that appears twice in the input is marked
                // twice.
                projectUsers.forEach { projectUser ->
                    eventsAccumulator.markTableChangedForProject(
                        tableName = projectUserDao.tableName,
                        projectId = projectUser.projectId,
                    )
                }
                // Each follower change drops task rows only for its own project.
                projectIdsWithFollowerRoleChanged.forEach { projectId ->
                    nukeTaskTables(forProjectId = projectId)
                    eventsAccumulator.markProjectChanged(projectId = projectId)
                }
                projectIdsWithPmGroupChanged.forEach { projectId ->
                    nukeRfiTables(forProjectId = projectId)
                    eventsAccumulator.markProjectDeleted(projectId = projectId)
                }
            }
        }
    }

    /**
     * This is a soft removal: the row is kept with deletedAt set to the current time. The update
     * is not wrapped in a transaction.
     */
    override fun removeUserFromProject(projectUser: ProjectUser, eventsAccumulator: TableEventsAccumulator) {
        projectUserDao.update(
            projectUser.copy(deletedAt = DateTime.now()),
        )
        eventsAccumulator.markTableChangedForProject(
            tableName = projectUserDao.tableName,
            projectId = projectUser.projectId,
        )
    }

    override fun updateUserRole(
        oldProjectUser: ProjectUser,
        newRole: ProjectUserRole,
        eventsAccumulator: TableEventsAccumulator,
    ) {
        val projectId = oldProjectUser.projectId
        // Tasks are also dropped when there is no stored row. Otherwise they are dropped only
        // when the role changes to or from a follower role.
        val shouldNukeTasks = if (oldProjectUser.correspondsToCurrentUser()) {
            // The stored role is read before the update below replaces it. Reading it afterwards
            // would always return newRole.
            val existingProjectUser = projectUserDao.findById(oldProjectUser.id)
            val existingRole = existingProjectUser?.role
            existingRole == null
                || (existingRole != newRole
                && (existingRole.isFollower() || newRole.isFollower()))
        } else {
            false
        }

        database.executeInTransaction {
            // Besides the role, the update also forces isApproved to true on the row.
            projectUserDao.update(
                oldProjectUser.copy(
                    isApproved = true,
                    role = newRole,
                ),
            )
            eventsAccumulator.markTableChangedForProject(
                tableName = projectUserDao.tableName,
                projectId = projectId,
            )
            if (shouldNukeTasks) {
                nukeTaskTables(forProjectId = projectId)
                // The project is marked changed here only when tasks were dropped. Otherwise only
                // the table mark above is reported.
                eventsAccumulator.markProjectChanged(projectId = projectId)
            }
        }
    }

    /**
     * This takes the same path as updateProjectUsers, differing only in the accumulator type it
     * accepts.
     */
    override fun upsertProjectUsers(
        usersWithProjectInfo: List<UserWithProjectInfo>,
        projectId: UUID,
        eventsAccumulator: TableEventsAccumulator,
    ) {
        upsertUsersForProjectWithSync(
            usersWithProjectInfo = usersWithProjectInfo,
            projectId = projectId,
            eventsAccumulator = eventsAccumulator,
        )
    }

    /** The JSON field name and adapter of a project user's role and approval flag. */
    interface JsonDeps {
        /**
         * Each method is called at most once, through the lazy fields at the top of the class.
         */
        fun roleKey(): String
        fun roleAdapter(): JsonAdapter<ProjectUserRole>
        fun flagKey(): String
        fun flagAdapter(): JsonAdapter<Boolean>
    }
}
