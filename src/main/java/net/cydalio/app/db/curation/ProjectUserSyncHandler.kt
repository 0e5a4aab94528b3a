/*
 * Turns project and user changes into local database writes and queued RemoteUser rows. Each row
 * is a pending API call with its own random UUID and the API user id and batch number taken from
 * the change. applyProjectUsersChange stores a downloaded member list, and applyUserDataChange
 * handles edits made on the device. Writes to project-user links and role serialization go to the
 * ProjectUsersAgent given at construction. Both methods report the tables they touch through the
 * TableEventsAccumulator passed in by the caller, and writes that must match are grouped in
 * database.executeInTransaction.
 */
package net.cydalio.app.db.curation

import com.squareup.moshi.Moshi
import events.ProjectUserChange
import events.ProjectUserSync
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.app.networking.jsonModels.UserWithProjectInfo
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.ProjectUser
import net.cydalio.models.User
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.remoteModels.RemoteUser
import app.sync.TableEventsAccumulator
import app.sync.diffToJson
import java.util.UUID

/**
 * This class handles the special sauce for project/user syncing
 */
class ProjectUserSyncHandler(private val database: Database,
                             private val userDao: Dao<User, Long>,
                             private val remoteUserDao: RemoteModelDao<RemoteUser, Long>,
                             private val analytics: AnalyticsTracker2,
                             private val userExtractorFromUserWithProjectInfo: (UserWithProjectInfo) -> User,
                             private val moshi: Moshi,
                             private val projectUsersAgent: ProjectUsersAgent) {

    fun applyProjectUsersChange(newData: ProjectUserSync, eventsAccumulator: TableEventsAccumulator) {
        // Only the ProjectUsers case is handled; any other ProjectUserSync value matches no branch
        // and nothing is written.
        when (newData) {
            is ProjectUserSync.ProjectUsers -> {
                database.executeInTransaction {
                    // Each UserWithProjectInfo becomes a User through the injected extractor and
                    // is written with insertOrReplace, so users already stored are overwritten
                    // rather than added twice.
                    userDao.insertOrReplace(newData.usersWithProjectInfo.map(userExtractorFromUserWithProjectInfo))
                    projectUsersAgent.upsertProjectUsers(newData.usersWithProjectInfo, newData.projectId, eventsAccumulator)

                    // Recorded once per call for the project id, however many users the list
                    // holds.
                    analytics.trackProjectView(newData.projectId)

                    // Only the user table is marked here; the agent gets the accumulator for any
                    // tables it writes.
                    eventsAccumulator.markTableChanged(userDao.tableName)
                }
            }
        }
    }

    fun applyUserDataChange(newData: ProjectUserChange, eventsAccumulator: TableEventsAccumulator) {
        when (newData) {
            is ProjectUserChange.UserChanged -> {
                val user = newData.oldUser
                val newUser = newData.newUser
                // Old and new user must share an id; otherwise require throws
                // IllegalArgumentException before any row is built or written.
                require (user.id == newUser.id)
                // The JSON body holds only what diffToJson finds changed between newUser and the
                // old user; projectId stays null because a profile edit names no project.
                val remoteModel = RemoteUser(
                        id = UUID.randomUUID(),
                        userId = newUser.id,
                        projectId = null,
                        apiEvent = RemoteUser.ApiEvent.UPDATE_MY_PROFILE,
                        apiUserId = newData.apiUserId,
                        apiBatchNumber = newData.apiBatchNumber,
                        apiAuthTokenForSignOutCall = null,
                        apiSessionIdForSignOutCall = null,
                        jsonString = newUser.diffToJson(user, User::class.java, moshi, true))
                // The profile update and its queued call are written in one transaction.
                database.executeInTransaction {
                    userDao.update(newUser)
                    remoteUserDao.insert(remoteModel)
                }
                eventsAccumulator.markTableChanged(userDao.tableName)
            }
            is ProjectUserChange.ProjectSelected -> {
                // Queues an admin-access request for the selected project; both userId and
                // apiUserId are the acting user, and no other local row changes.
                remoteUserDao.insert(RemoteUser(
                        id = UUID.randomUUID(),
                        userId = newData.apiUserId,
                        projectId = newData.projectId,
                        apiEvent = RemoteUser.ApiEvent.REQUEST_ADMIN_ACCESS,
                        apiUserId = newData.apiUserId,
                        apiBatchNumber = newData.apiBatchNumber,
                        apiAuthTokenForSignOutCall = null,
                        apiSessionIdForSignOutCall = null,
                        jsonString = null))
            }
            is ProjectUserChange.ProjectUserRoleChanged -> {
                val projectUser = newData.oldProjectUser
                val currentRole = newData.newRole

                // The body is the new role as serialized by the agent; the old project user
                // supplies only the user and project ids and the row to update.
                val remoteModel = RemoteUser(
                        id = UUID.randomUUID(),
                        userId = projectUser.userId,
                        projectId = projectUser.projectId,
                        apiEvent = RemoteUser.ApiEvent.UPDATE_ROLE,
                        apiUserId = newData.apiUserId,
                        apiBatchNumber = newData.apiBatchNumber,
                        apiAuthTokenForSignOutCall = null,
                        apiSessionIdForSignOutCall = null,
                        jsonString = projectUsersAgent.serializeRole(currentRole))

                // The local role change and its queued call share one transaction.
                database.executeInTransaction {
                    projectUsersAgent.updateUserRole(projectUser,currentRole, eventsAccumulator)
                    remoteUserDao.insert(remoteModel)
                }
            }
            is ProjectUserChange.ProjectUserAdded -> {
                val projectUser = newData.projectUser

                val remoteModel = RemoteUser(
                        id = UUID.randomUUID(),
                        userId = projectUser.userId,
                        projectId = projectUser.projectId,
                        apiEvent = RemoteUser.ApiEvent.REMOVE_FROM_PROJECT,
                        apiUserId = newData.apiUserId,
                        apiBatchNumber = newData.apiBatchNumber,
                        apiAuthTokenForSignOutCall = null,
                        apiSessionIdForSignOutCall = null,
                        jsonString = null)

                database.executeInTransaction {
                    remoteUserDao.insert(remoteModel)
                    projectUsersAgent.removeUserFromProject(projectUser, eventsAccumulator)
                }
            }
            is ProjectUserChange.AuthSession -> {
                // The only event that fills the auth token and session id fields, which the
                // sign-out call carries; userId and apiUserId are both the acting user.
                remoteUserDao.insert(RemoteUser(id = UUID.randomUUID(),
                        userId = newData.apiUserId,
                        projectId = null,
                        apiEvent = RemoteUser.ApiEvent.SIGN_OUT,
                        apiUserId = newData.apiUserId,
                        apiBatchNumber = newData.apiBatchNumber,
                        apiAuthTokenForSignOutCall = newData.apiAuthToken,
                        apiSessionIdForSignOutCall = newData.apiSessionId,
                        jsonString = null
                ))
            }
        }

        // Runs after every branch and also when none matches, so the remote user table is marked
        // updated on each call, even if nothing was inserted.
        eventsAccumulator.markTableUpdated(remoteUserDao.tableName)
    }

    /**
     * Holds the project-user row work for this class; each write method receives the caller's
     * accumulator so it can record its own table events.
     */
    interface ProjectUsersAgent {
        fun serializeRole(newRole: ProjectUserRole): String
        fun updateUserRole(oldProjectUser: ProjectUser, newRole: ProjectUserRole, eventsAccumulator: TableEventsAccumulator)
        fun removeUserFromProject(projectUser: ProjectUser, eventsAccumulator: TableEventsAccumulator)
        fun upsertProjectUsers(usersWithProjectInfo: List<UserWithProjectInfo>, projectId: UUID, eventsAccumulator: TableEventsAccumulator)
    }
}
