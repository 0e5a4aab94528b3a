/*
 * Keeps bubble markups in sync for each project by pairing two helpers over the BUBBLE_MARKUPS
 * table. A ModelSyncStore holds the local rows and the per-project sync bookkeeping, and a
 * ModelCurationSync applies stored remote API calls and asks this class what to do through its
 * RemoteDataCallback hooks. Methods that write run inside EventBatch.fireEventsOnSuccess and pass
 * that batch's asInterface() accumulator to the helper they call, while read methods delegate
 * directly. Both helpers get the same Database, DAOs and table, so their bookkeeping points at the
 * same rows.
 */
package net.cydalio.app.db.curation

import app.events.EventBus
import app.network.SyncResult
import app.sync.ModelSyncStore
import java.util.UUID
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.BubbleMarkup
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.remoteModels.RemoteBubbleMarkup
import org.joda.time.DateTime
import app.cydalio.view.SyncInfo as SyncStatus
import sync.SyncSource

class BubbleMarkupRepository(database: Database,
                             bubbleMarkupDao: Dao<BubbleMarkup, UUID>,
                             remoteBubbleMarkupDao: RemoteModelDao<RemoteBubbleMarkup, UUID>,
                             syncableProjectDao: SyncableProjectDao,
                             lastSyncedAtDao: LastSyncedAtDao,
                             private val eventBus: EventBus
) : SyncSource<BubbleMarkup, RemoteBubbleMarkup>, ModelCurationSync.RemoteDataCallback<RemoteBubbleMarkup> {

    private val localStore = ModelSyncStore(
            database,
            bubbleMarkupDao,
            lastSyncedAtDao,
            syncableProjectDao,
            table
    )

    /**
     * This repository is passed in as the callback, so shouldResetSyncState, shouldDeleteLocal and
     * resolveRemoteModel below decide how remoteSync applies data.
     */
    private val remoteSync: ModelCurationSync<BubbleMarkup, RemoteBubbleMarkup> =
            ModelCurationSync(database,
                    bubbleMarkupDao,
                    remoteBubbleMarkupDao,
                    lastSyncedAtDao,
                    table,
                    this
            )

    override fun resetProject(forProjectId: UUID) {
        EventBatch.fireEventsOnSuccess(eventBus) {
            localStore.markTableChanged(forProjectId, this.asInterface())
        }
    }

    override fun persistFromRemote(newDataFromRemote: SyncResult.RemoteModelResult<BubbleMarkup, RemoteBubbleMarkup>) {
        EventBatch.fireEventsOnSuccess(eventBus) {
            remoteSync.applyNewData(newDataFromRemote, this.asInterface())
        }
    }

    override fun getLastSyncedAt(projectId: UUID): DateTime? {
        return localStore.findSyncStartTime(projectId)
    }

    override fun getSyncState(forProjectId: UUID): SyncStatus {
        return localStore.getSyncState(forProjectId)
    }

    override fun handleRemoteData(newDataFromRemote: SyncResult.ModelsSynced<BubbleMarkup>) {
        EventBatch.fireEventsOnSuccess(eventBus) {
            localStore.save(newDataFromRemote, this.asInterface())
        }
    }

    override fun findById(remoteModelId: UUID): RemoteBubbleMarkup? {
        return remoteSync.findRemoteById(remoteModelId)
    }

    override fun findTopPersistedApiCall(): RemoteBubbleMarkup? {
        return remoteSync.findLatestRemote()
    }

    /**
     * Only a remote call whose apiEvent is GET asks for a sync-state reset; every other event
     * returns false.
     */
    override fun shouldResetSyncState(remoteModel: RemoteBubbleMarkup): Boolean {
        return remoteModel.apiEvent == RemoteBubbleMarkup.ApiEvent.GET
    }

    /**
     * Returns true for every remote model without looking at its contents.
     */
    override fun shouldDeleteLocal(remoteModel: RemoteBubbleMarkup): Boolean {
        return true
    }

    /**
     * Builds a copy and leaves the input unchanged: the copy gets a new random id, GET as its
     * event and a null jsonString, and keeps every other field.
     */
    override fun resolveRemoteModel(remoteModel: RemoteBubbleMarkup): RemoteBubbleMarkup {
        return remoteModel.copy(id = UUID.randomUUID(), apiEvent = RemoteBubbleMarkup.ApiEvent.GET, jsonString = null)
    }

    /**
     * Both property initializers above read table; the companion is initialized before any
     * instance exists, so the value is set when they run.
     */
    companion object {
        private val table = LastSyncedAt.Table.BUBBLE_MARKUPS
    }
}
