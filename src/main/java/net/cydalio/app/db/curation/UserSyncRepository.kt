/*
 * Applies user sync results from a remote data source to the local database and keeps the queue of
 * RemoteUser rows, which act as persisted API calls, in step. Bulk results replace cached users
 * through a SyncedEntityStore, while single call results are applied or retried by
 * applyUserChange. Each entry point runs its work inside EventBatch.fireEventsOnSuccess and passes
 * the batch's asInterface() accumulator to every step, so table changes from the DAOs, the store
 * and both agents are recorded in that one accumulator.
 */
package net.cydalio.app.db.curation

import app.events.EventBus
import app.network.SyncResult
import app.cydalio.view.SyncInfo as SyncStatus
import app.sync.EventsAccumulator
import app.sync.ModelSyncStore as SyncedEntityStore
import net.cydalio.app.networking.jsonModels.UserWithProjectInfo
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.logger.Lumber
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.User
import net.cydalio.models.remoteModels.RemoteUser
import java.util.UUID
import sync.UserRemoteDataSource

class UserSyncRepository
constructor(private val database: Database, private val userDao: Dao<User, Long>,
            private val remoteUserDao: RemoteModelDao<RemoteUser, Long>,
            private val lastSyncedAtDao: LastSyncedAtDao,
            syncableProjectDao: SyncableProjectDao, private val eventBus: EventBus,
            private val userExtractorFromUserWithProjectInfo: (UserWithProjectInfo) -> User,
            private val projectUsersAgent: ProjectUsersAgent,
            private val usersToBeCachedAgent: UsersToBeCachedAgent) : UserRemoteDataSource.Callback {

    // Store over the USERS sync table; syncableProjectDao is only used here.
    private val usersCache: SyncedEntityStore<User> = SyncedEntityStore(
            database, userDao, lastSyncedAtDao, syncableProjectDao, UserSyncRepository.usersTable)

    // Handles one finished API call inside a transaction: the queued RemoteUser row is always
    // deleted first, then the outcome decides what happens locally.
    private fun applyUserChange(userToBeApplied: User?, remoteUser: RemoteUser,
                                applyLocal: Boolean, eventsAccumulator: EventsAccumulator) {
        database.executeInTransaction {
            remoteUserDao.delete(remoteUser)

            // applyLocal is the call's success flag; a successful call with a null user changes
            // nothing beyond the deletion.
            when {
                applyLocal -> when {
                    userToBeApplied != null -> when {
                        // While persisted calls still exist for this user id, the local row is
                        // left untouched and no table change is marked.
                        remoteUserDao.arePersistedApiCallsAvailableForLocalModelWithId(userToBeApplied.id) -> {
                        }
                        else -> userDao.insertOrReplace(userToBeApplied)
                                .also { eventsAccumulator.markTableChanged(userDao.tableName) }
                    }
                }
                else -> {
                    // A failed call must not carry a user; otherwise this throws
                    // IllegalArgumentException.
                    require(userToBeApplied == null)

                    // A failed GET resets the users last-synced time, globally when it has no
                    // project id and per project otherwise, so the next sync starts over. Any
                    // other failed event with a project id is requeued as a GET under a new id. A
                    // failed non-GET without a project id is only dropped.
                    if (remoteUser.apiEvent == RemoteUser.ApiEvent.GET) {
                        val usersTableInArray = listOf(UserSyncRepository.usersTable)

                        when (val projectId = remoteUser.projectId) {
                            null -> lastSyncedAtDao.resetLastSyncedAtFor(usersTableInArray)
                                    .also { eventsAccumulator.markTableChanged(lastSyncedAtDao.tableName) }
                            else -> lastSyncedAtDao.resetLastSyncedAtFor(usersTableInArray, projectId)
                                    .also { eventsAccumulator.markTableChangedForProject(lastSyncedAtDao.tableName, projectId) }
                        }
                    } else if (remoteUser.projectId != null) {
                        // Queue a GET call for the user under a new id
                        val remoteUserWithRetryApiEvent = remoteUser.copy(
                                id = UUID.randomUUID(),
                                apiEvent = RemoteUser.ApiEvent.GET)
                        remoteUserDao.insert(remoteUserWithRetryApiEvent)
                    }
                }
            }
        }

        // Marked after the transaction block, because the remote call row was deleted in every
        // branch.
        eventsAccumulator.markTableCleared(remoteUserDao.tableName)
    }

    // Marks the project's users as changed, then has the agents refresh project users and flush
    // cached users, all recorded in one accumulator.
    override fun resetProject(forProjectId: UUID) {
        EventBatch.fireEventsOnSuccess(eventBus = eventBus) {
            usersCache.markTableChanged(forProjectId, eventsAccumulator = asInterface())
            projectUsersAgent.refreshProjectUsers(forProjectId, eventsAccumulator = asInterface())
            usersToBeCachedAgent.flushCachedUsers(eventsAccumulator = asInterface())
        }
    }

    // Caching runs after applyUserChange's transaction and only when the remote result carried a
    // user.
    override fun onUserUpdated(newDataFromRemote: SyncResult.RemoteModelResult<User, RemoteUser>) {
        EventBatch.fireEventsOnSuccess(eventBus) {
            val userToBeApplied = newDataFromRemote.model
            applyUserChange(userToBeApplied, newDataFromRemote.remoteModel, newDataFromRemote.successfulCall, eventsAccumulator = asInterface())
            userToBeApplied?.let { usersToBeCachedAgent.cacheUser(it, eventsAccumulator = asInterface()) }
        }
    }

    // Replaces the store's users with each UserWithProjectInfo mapped to a User, then updates
    // project membership and the user cache in the same transaction.
    override fun handleRemoteData(newDataFromRemote: SyncResult.ModelsSynced<out UserWithProjectInfo>) {
        return EventBatch.fireEventsOnSuccess(eventBus) {
            database.executeInTransaction {
                usersCache.replaceModels(newDataFromRemote,
                        eventsAccumulator = asInterface(),
                        extractor = { it.map { userExtractorFromUserWithProjectInfo(it) } })

                val usersWithProjectInfo = newDataFromRemote.models
                val projectId = newDataFromRemote.projectId
                projectUsersAgent.updateProjectUsers(usersWithProjectInfo, projectId, eventsAccumulator = asInterface())
                usersToBeCachedAgent.cacheUsers(usersWithProjectInfo, eventsAccumulator = asInterface())
            }
        }
    }

    // If a user is present, remoteUser.projectId must be non-null, or the !! below throws
    // NullPointerException.
    override fun persistFromRemote(newDataFromRemote: SyncResult.RemoteModelResult<out UserWithProjectInfo, out RemoteUser>) {
        EventBatch.fireEventsOnSuccess(eventBus) {
            val userWithProjectInfo = newDataFromRemote.model
            val remoteUser = newDataFromRemote.remoteModel
            val user = userWithProjectInfo?.let { userExtractorFromUserWithProjectInfo(userWithProjectInfo) }

            database.executeInTransaction {
                applyUserChange(user, remoteUser, newDataFromRemote.successfulCall, eventsAccumulator = asInterface())

                userWithProjectInfo?.let {
                    usersToBeCachedAgent.cacheUsers(listOf(userWithProjectInfo), eventsAccumulator = asInterface())
                    projectUsersAgent.updateProjectUsers(listOf(userWithProjectInfo), remoteUser.projectId!!, eventsAccumulator = asInterface())
                }
            }
        }
    }

    override fun getLastSyncedAt(projectId: UUID) = usersCache.findSyncStartTime(projectId)

    override fun getSyncState(forProjectId: UUID) = usersCache.getSyncState(forProjectId)

    // This and the skipped sign-out and admin access callbacks only delete the queued call row;
    // the skipped case also logs a debug exception.
    override fun onSignedOut(remoteUser: RemoteUser) {
        remoteUserDao.delete(remoteUser)
    }

    override fun onSignOutSkipped(remoteUser: RemoteUser) {
        remoteUserDao.delete(remoteUser)
        Lumber.logger.d(IllegalStateException("`RemoteUser` for sign out call doesn't carry auth token"))
    }

    override fun onAdminAccessGranted(remoteUser: RemoteUser) {
        remoteUserDao.delete(remoteUser)
    }

    override fun onAdminAccessDenied(remoteUser: RemoteUser) {
        remoteUserDao.delete(remoteUser)
    }

    override fun findRemoteModel(remoteModelId: UUID): RemoteUser? = remoteUserDao.findById(remoteModelId)

    override fun findTopPersistedApiCall(): RemoteUser? = remoteUserDao.findTopPersistedApiCall()

    // Receives users to cache, individually or in bulk, and is told to flush them when a project
    // is reset.
    interface UsersToBeCachedAgent {

        fun cacheUser(user: User, eventsAccumulator: EventsAccumulator)

        fun cacheUsers(usersWithProjectInfo: List<UserWithProjectInfo>,
                       eventsAccumulator: EventsAccumulator)

        fun flushCachedUsers(eventsAccumulator: EventsAccumulator)
    }

    // Keeps per-project user membership in step with incoming users and refreshes it on project
    // reset.
    interface ProjectUsersAgent {

        fun updateProjectUsers(
                usersWithProjectInfo: List<UserWithProjectInfo>, projectId: UUID,
                eventsAccumulator: EventsAccumulator)

        fun refreshProjectUsers(forProjectId: UUID, eventsAccumulator: EventsAccumulator)
    }

    companion object {

        /**
         * Sync table key used for the store and for last-synced resets.
         */
        private val usersTable = LastSyncedAt.Table.USERS

        private val defaultCursor = SyncStatus.default()
    }
}
