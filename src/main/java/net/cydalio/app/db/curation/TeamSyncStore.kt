/*
 * Keeps teams in step with the server through two helpers that share one sync table. localStore
 * saves synced teams and reports sync state and last-synced times, while remoteStore applies
 * remote call results and looks up stored calls. remoteStore is given this object as its
 * RemoteDataCallback, so it can consult the rules below on resetting sync state, deleting local
 * rows and rewriting calls. Each write path runs inside EventBatch.fireEventsOnSuccess on the
 * shared event bus.
 */
package net.cydalio.app.db.curation

import sync.SyncFetcher.Callback as TeamDataSource
import app.events.EventBus
import app.network.SyncResult
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.Team
import net.cydalio.models.remoteModels.RemoteTeam
import app.sync.ModelSyncStore as SyncedEntityStore

class TeamSyncStore(database: Database,
                    teamDao: Dao<Team, java.util.UUID>,
                    remoteTeamDao: RemoteModelDao<RemoteTeam, java.util.UUID>,
                    lastSyncedAtDao: LastSyncedAtDao,
                    syncableProjectDao: SyncableProjectDao,
                    private val eventBus: EventBus)
: ModelCurationSync.RemoteDataCallback<RemoteTeam>, sync.SyncSource<Team, RemoteTeam>, TeamDataSource<Team, RemoteTeam> {

    companion object {
        /**
         * This table key is handed to both stores, so both are keyed to the same TEAMS table.
         */
        private val syncTable = LastSyncedAt.Table.TEAMS
    }

    private val localStore = SyncedEntityStore<Team>(database, teamDao, lastSyncedAtDao, syncableProjectDao, syncTable)
    private val remoteStore = ModelCurationSync(database, teamDao,
            remoteTeamDao, lastSyncedAtDao, syncTable, this)

    override fun resetProject(forProjectId: java.util.UUID) = EventBatch.fireEventsOnSuccess(eventBus) {
        localStore.markTableChanged(forProjectId, asInterface())
    }

    override fun persistFromRemote(newDataFromRemote: SyncResult.RemoteModelResult<Team, RemoteTeam>) = EventBatch.fireEventsOnSuccess(eventBus) {
        remoteStore.applyNewData(newDataFromRemote, asInterface())
    }

    override fun getLastSyncedAt(projectId: java.util.UUID) = localStore.findSyncStartTime(projectId)

    override fun getSyncState(forProjectId: java.util.UUID) = localStore.getSyncState(forProjectId)


    /**
     * Unlike the template stores, this save is not wrapped in database.executeInTransaction here.
     */
    override fun handleRemoteData(newDataFromRemote: SyncResult.ModelsSynced<Team>) {
        EventBatch.fireEventsOnSuccess(eventBus) {
            localStore.save(newDataFromRemote, asInterface())
        }
    }

    /**
     * Only a GET call resets sync state, and because the check is GET.equals(...), a null apiEvent
     * would give false rather than throw.
     */
    override fun shouldResetSyncState(remoteModel: RemoteTeam): Boolean = RemoteTeam.ApiEvent.GET.equals(remoteModel.apiEvent)

    /**
     * Every team remote model answers true, whatever its event.
     */
    override fun shouldDeleteLocal(remoteModel: RemoteTeam): Boolean = true

    // Copy as a GET call under a fresh id
    override fun resolveRemoteModel(remoteModel: RemoteTeam): RemoteTeam {
        // Every field not named here keeps its value, and the JSON body is dropped.
        return remoteModel.copy(id = java.util.UUID.randomUUID(), apiEvent = RemoteTeam.ApiEvent.GET, jsonString = null)
    }

    /**
     * Both lookup methods resolve through remoteStore.findRemoteById.
     */
    override fun findById(remoteModelId: java.util.UUID) = findRemoteModel(remoteModelId)

    override fun findRemoteModel(remoteModelId: java.util.UUID)= remoteStore.findRemoteById(remoteModelId)


    override fun findTopPersistedApiCall() = remoteStore.findLatestRemote()
}
