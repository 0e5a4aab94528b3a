/*
 * Keeps bubbles in sync the same way the markup repository does, and also passes every local
 * change to a BubbleCacheAgent supplied by the caller. Remote data comes in two forms: a single
 * stored API result in persistFromRemote, or a batch in handleRemoteData. Each is written inside a
 * database transaction and then handed to the agent as a ModelChange, and project resets also
 * evict the agent's entries. Every write shares one EventBatch, so the store's events and the
 * agent's events are collected through the same accumulator.
 */
package net.cydalio.app.db.curation

import app.events.EventBus
import app.network.SyncResult
import app.sync.EventsAccumulator
import app.sync.ModelSyncStore
import java.util.UUID
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.Bubble
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.remoteModels.RemoteBubble
import org.joda.time.DateTime
import app.cydalio.view.SyncInfo as SyncStatus
import sync.SyncSource

class BubbleRepository(private val database: Database,
                       bubbleDao: Dao<Bubble, UUID>,
                       remoteBubbleDao: RemoteModelDao<RemoteBubble, UUID>,
                       syncableProjectDao: SyncableProjectDao,
                       lastSyncedAtDao: LastSyncedAtDao,
                       private val eventBus: EventBus,
                       private val bubblesToBeCachedAgent: BubbleCacheAgent
                       ) : SyncSource<Bubble, RemoteBubble>, ModelCurationSync.RemoteDataCallback<RemoteBubble> {

    /**
     * Receives each bubble change this repository writes, along with the accumulator of the batch
     * that made it, so the agent's events join that batch.
     */
    interface BubbleCacheAgent {

        fun evictForProject(forProjectId: UUID, eventsAccumulator: EventsAccumulator)

        fun cacheModel(nonSheetModelToCache: ModelChange<Bubble>, eventsAccumulator: EventsAccumulator)
    }

    private val localStore = ModelSyncStore(
            database,
            bubbleDao,
            lastSyncedAtDao,
            syncableProjectDao,
            table
    )

    private val remoteSync: ModelCurationSync<Bubble, RemoteBubble> =
            ModelCurationSync(database,
                    bubbleDao,
                    remoteBubbleDao,
                    lastSyncedAtDao,
                    table,
                    this
            )

    override fun resetProject(forProjectId: UUID) {
        EventBatch.fireEventsOnSuccess(eventBus) {
            localStore.markTableChanged(forProjectId, this.asInterface())
            // Eviction runs after the table is flagged and inside the same batch, so the events of
            // both steps are collected together.
            bubblesToBeCachedAgent.evictForProject(forProjectId, this.asInterface())
        }
    }

    override fun persistFromRemote(newDataFromRemote: SyncResult.RemoteModelResult<Bubble, RemoteBubble>) {
        EventBatch.fireEventsOnSuccess(eventBus) {
            // The transaction groups the lookup, the write and the cache update into one database
            // unit.
            database.executeInTransaction {
                val bubbleToCache = newDataFromRemote.model
                // The stored bubble is read before applyNewData runs, because a read made
                // afterwards could already show the new data and ForPersisted would not hold the
                // earlier version.
                val persistedBubble = remoteSync.findLocalById(bubbleToCache?.id)
                remoteSync.applyNewData(newDataFromRemote, this.asInterface())

                // A result with no model still goes through applyNewData, but nothing is passed to
                // the cache agent.
                if (bubbleToCache != null) {
                    bubblesToBeCachedAgent.cacheModel(
                            ModelChange.ForPersisted(bubbleToCache, persistedBubble),
                            this.asInterface()
                    )
                }
            }
        }
    }

    override fun getLastSyncedAt(projectId: UUID): DateTime? {
        return localStore.findSyncStartTime(projectId)
    }

    override fun getSyncState(forProjectId: UUID): SyncStatus {
        return localStore.getSyncState(forProjectId)
    }

    override fun handleRemoteData(newDataFromRemote: SyncResult.ModelsSynced<Bubble>) {
        EventBatch.fireEventsOnSuccess(eventBus) {
            database.executeInTransaction {
                localStore.save(newDataFromRemote, this.asInterface())
                // The agent gets the whole batch as one ForImpromptu change, after the store has
                // saved the models in the same transaction.
                bubblesToBeCachedAgent.cacheModel(
                        ModelChange.ForImpromptu(newDataFromRemote.models),
                        this.asInterface()
                )
            }
        }
    }

    override fun findById(remoteModelId: UUID): RemoteBubble? {
        return remoteSync.findRemoteById(remoteModelId)
    }

    override fun findTopPersistedApiCall(): RemoteBubble? {
        return remoteSync.findLatestRemote()
    }

    override fun shouldResetSyncState(remoteModel: RemoteBubble): Boolean {
        return remoteModel.apiEvent == RemoteBubble.ApiEvent.GET
    }

    override fun shouldDeleteLocal(remoteModel: RemoteBubble): Boolean {

        return true
    }

    /**
     * Builds a copy and leaves the input unchanged: the copy gets a new random id, GET as its
     * event and a null jsonString.
     */
    override fun resolveRemoteModel(remoteModel: RemoteBubble): RemoteBubble {
        return remoteModel.copy(id = UUID.randomUUID(), apiEvent = RemoteBubble.ApiEvent.GET, jsonString = null)
    }

    companion object {
        private val table = LastSyncedAt.Table.BUBBLES
    }
}
