/*
 * Connects markup sync between the network layer and the local database, serving both a markup API
 * delegate and a curation sync component. Two stores do the work, and both are built from the same
 * markup DAO and the MARKUPS last-synced table. localStore handles per-project sync state, project
 * resets and saving synced models. remoteStore applies remote change sets, looks up stored remote
 * calls and calls back into this class through RemoteDataCallback. Each write path runs inside
 * EventBatch.fireEventsOnSuccess on the shared eventBus, so table-change marks made through
 * asInterface() go through that batch.
 */
package net.cydalio.app.db.curation

import app.events.EventBus
import java.util.UUID
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.Markup
import net.cydalio.models.remoteModels.RemoteMarkup
import org.joda.time.DateTime
import app.network.SyncResult.ModelsSynced as RemoteChangeSet
import app.network.SyncResult.RemoteModelResult as RemoteTeamChangeSet
import app.sync.ModelSyncStore as SyncedEntityStore
import sync.MarkupApiDelegate
import app.cydalio.view.SyncInfo as SyncStatus

class MarkupRepository(database: Database,
                       markupDao: Dao<Markup, UUID>,
                       remoteMarkupDao: RemoteModelDao<RemoteMarkup, UUID>,
                       syncableProjectDao: SyncableProjectDao,
                       lastSyncedAtDao: LastSyncedAtDao,
                       private val eventBus: EventBus) : MarkupApiDelegate.Callback, ModelCurationSync.RemoteDataCallback<RemoteMarkup> {
    companion object {
        /**
         * Both stores use this table, so they read and write the same last-synced-at rows.
         */
        private val lastSyncedAtTable = LastSyncedAt.Table.MARKUPS
    }
    private val localStore = SyncedEntityStore(database, markupDao, lastSyncedAtDao, syncableProjectDao, lastSyncedAtTable)
    /**
     * Passing this as the callback means remoteStore uses resolveRemoteModel, shouldResetSyncState
     * and shouldDeleteLocal below while applying data.
     */
    private val remoteStore = ModelCurationSync(database, markupDao, remoteMarkupDao, lastSyncedAtDao, lastSyncedAtTable, this)

    override fun resetProject(forProjectId: UUID) {
        EventBatch.fireEventsOnSuccess(eventBus) {
            localStore.markTableChanged(forProjectId, asInterface())
        }
    }

    override fun persistFromRemote(newDataFromRemote: RemoteTeamChangeSet<Markup, RemoteMarkup>) {
        EventBatch.fireEventsOnSuccess(eventBus) {
            remoteStore.applyNewData(newDataFromRemote, asInterface())
        }
    }

    /**
     * The copy's event is set to GET, so shouldResetSyncState always returns true for it.
     */
    override fun resolveRemoteModel(remoteModel: RemoteMarkup): RemoteMarkup {
        // Same call again as a GET under a fresh id, with its last field cleared
        return remoteModel.copy(UUID.randomUUID(), remoteModel.component2(), remoteModel.component3(), remoteModel.component4(),
                RemoteMarkup.ApiEvent.GET, remoteModel.component6(), remoteModel.component7(), null)
    }

    override fun findRemoteModel(remoteModelId: UUID): RemoteMarkup? {
        return remoteStore.findRemoteById(remoteModelId)
    }

    override fun findTopPersistedApiCall(): RemoteMarkup? {
        return remoteStore.findLatestRemote()
    }

    override fun getSyncState(forProjectId: UUID): SyncStatus {
        return localStore.getSyncState(forProjectId)
    }

    override fun handleRemoteData(newDataFromRemote: RemoteChangeSet<Markup>) {
        EventBatch.fireEventsOnSuccess(eventBus) {
            localStore.save(newDataFromRemote, asInterface())
        }
    }

    override fun shouldResetSyncState(remoteModel: RemoteMarkup): Boolean {
        return remoteModel.apiEvent == RemoteMarkup.ApiEvent.GET
    }

    /**
     * Returns true for every remote markup, whatever its event.
     */
    override fun shouldDeleteLocal(remoteModel: RemoteMarkup): Boolean {
        return true
    }

    /**
     * Reads from localStore, the same store used by getSyncState and resetProject.
     */
    override fun getLastSyncedAt(projectId: UUID): DateTime? {
        return localStore.findSyncStartTime(projectId)
    }

}
