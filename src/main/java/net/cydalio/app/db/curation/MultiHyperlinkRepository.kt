/*
 * Connects multi-hyperlink sync between the network layer and the local database, serving both a
 * multi-hyperlink API delegate and a curation sync component. Two stores share the multi-hyperlink
 * DAO and the MULTI_HYPERLINKS last-synced table. localStore covers project resets, sync state and
 * saving synced model sets. remoteStore applies remote change sets and finds stored remote calls,
 * and it asks this class, as its RemoteDataCallback, how to resolve and treat each remote model.
 * Every write goes through EventBatch.fireEventsOnSuccess with the eventBus, and the table-change
 * marks made via asInterface() happen inside that batch.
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
import net.cydalio.models.MultiHyperlink
import net.cydalio.models.remoteModels.RemoteMultiHyperlink
import org.joda.time.DateTime
import app.network.SyncResult.ModelsSynced as RemoteChangeSet
import app.network.SyncResult.RemoteModelResult as RemoteTeamChangeSet
import app.sync.ModelSyncStore as SyncedEntityStore
import sync.MultiHyperlinkApiDelegate
import app.cydalio.view.SyncInfo as SyncStatus

/**
 * lastSyncedAtDao comes before syncableProjectDao here, the reverse of the markup repository's
 * constructor, so positional callers must follow this order.
 */
class MultiHyperlinkRepository(database: Database,
                               multiHyperlinkDao: Dao<MultiHyperlink, UUID>,
                               remoteMultiHyperlinkDao: RemoteModelDao<RemoteMultiHyperlink, UUID>,
                               lastSyncedAtDao: LastSyncedAtDao,
                               syncableProjectDao: SyncableProjectDao,
                               private val eventBus: EventBus) : MultiHyperlinkApiDelegate.Callback, ModelCurationSync.RemoteDataCallback<RemoteMultiHyperlink> {
    companion object {
        /**
         * Both stores read and write this one last-synced table.
         */
        private val lastSyncedAtTable = LastSyncedAt.Table.MULTI_HYPERLINKS
    }
    private val localStore = SyncedEntityStore(database, multiHyperlinkDao, lastSyncedAtDao, syncableProjectDao, lastSyncedAtTable)
    /**
     * this is the callback that remoteStore consults while it applies new data.
     */
    private val remoteStore = ModelCurationSync(database, multiHyperlinkDao, remoteMultiHyperlinkDao, lastSyncedAtDao, lastSyncedAtTable, this)

    override fun resetProject(forProjectId: UUID) {
        EventBatch.fireEventsOnSuccess(eventBus) {
            localStore.markTableChanged(forProjectId, asInterface())
        }
    }

    override fun persistFromRemote(newDataFromRemote: RemoteTeamChangeSet<MultiHyperlink, RemoteMultiHyperlink>) {
        EventBatch.fireEventsOnSuccess(eventBus) {
            remoteStore.applyNewData(newDataFromRemote, asInterface())
        }
    }

    /**
     * The copy's event is GET, so shouldResetSyncState returns true for any model resolved here.
     */
    override fun resolveRemoteModel(remoteModel: RemoteMultiHyperlink): RemoteMultiHyperlink {
        // Same call again as a GET under a fresh id, with its last field cleared
        return remoteModel.copy(UUID.randomUUID(), remoteModel.component2(), remoteModel.component3(), remoteModel.component4(),
                RemoteMultiHyperlink.ApiEvent.GET, remoteModel.component6(), remoteModel.component7(), null)
    }

    override fun findRemoteModel(remoteModelId: UUID): RemoteMultiHyperlink? {
        return remoteStore.findRemoteById(remoteModelId)
    }

    override fun findTopPersistedApiCall(): RemoteMultiHyperlink? {
        return remoteStore.findLatestRemote()
    }

    override fun getSyncState(forProjectId: UUID): SyncStatus {
        return localStore.getSyncState(forProjectId)
    }

    override fun handleRemoteData(newDataFromRemote: RemoteChangeSet<MultiHyperlink>) {
        EventBatch.fireEventsOnSuccess(eventBus) {
            localStore.save(newDataFromRemote, asInterface())
        }
    }

    /**
     * Only GET events ask for a sync-state reset; every other event returns false.
     */
    override fun shouldResetSyncState(remoteModel: RemoteMultiHyperlink): Boolean {
        return remoteModel.apiEvent == RemoteMultiHyperlink.ApiEvent.GET
    }

    /**
     * Returns true for every remote multi-hyperlink, regardless of its event.
     */
    override fun shouldDeleteLocal(remoteModel: RemoteMultiHyperlink): Boolean {
        return true
    }

    override fun getLastSyncedAt(projectId: UUID): DateTime? {
        return localStore.findSyncStartTime(projectId)
    }

}
