/*
 * Keeps local spec sections in step with the server, on the same pattern as the other handlers:
 * localStore keeps sync times, sync state and bulk saves, and remoteSyncer applies the queued
 * remote calls and calls back into this class. Besides that, every change is handed to a
 * SpecSectionCacheAgent inside the same transaction as the database write, so cached data follows
 * the stored rows. Resetting a project both marks the table changed and tells the agent to drop
 * that project's cached entries. Writes run inside EventBatch.fireEventsOnSuccess, and events are
 * gathered through asInterface().
 */
package net.cydalio.app.db.curation

import app.events.EventBus
import app.cydalio.view.SyncInfo
import app.sync.EventsAccumulator
import app.sync.ModelSyncStore as SyncedEntityStore
import java.util.UUID
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.SpecSection
import net.cydalio.models.remoteModels.RemoteSpecSection
import org.joda.time.DateTime
import app.network.SyncResult.ModelsSynced as RemoteChangeSet
import app.network.SyncResult.RemoteModelResult as RemoteTeamChangeSet
import sync.SyncFetcher.Callback as TeamDataSource

class SpecSectionSyncHandler(
  private val database: Database,
  specSectionDao: Dao<SpecSection, UUID>,
  remoteSpecSectionDao: RemoteModelDao<RemoteSpecSection, UUID>,
  lastSyncedAtDao: LastSyncedAtDao,
  syncableProjectDao: SyncableProjectDao,
  private val eventBus: EventBus,
  private val specSectionsToBeCachedAgent: SpecSectionCacheAgent
) : sync.SyncSource<SpecSection, RemoteSpecSection>, TeamDataSource<SpecSection, RemoteSpecSection>,
    ModelCurationSync.RemoteDataCallback<RemoteSpecSection> {

  companion object {
    private val syncTable: LastSyncedAt.Table = LastSyncedAt.Table.SPEC_SECTIONS
  }

  /**
   * cacheModel gets a ForPersisted change, pairing the new model with the earlier stored copy,
   * from single remote results, and a ForImpromptu change, holding the whole list, from bulk
   * saves.
   */
  interface SpecSectionCacheAgent {
    fun deleteForProject(forProjectId: UUID, eventsAccumulator: EventsAccumulator)
    fun cacheModel(
      nonSheetModelToCache: ModelChange<SpecSection>,
      eventsAccumulator: EventsAccumulator
    )
  }

  private val localStore = SyncedEntityStore(
      database = database,
      localModelDao = specSectionDao,
      lastSyncedAtDao = lastSyncedAtDao,
      syncableProjectDao = syncableProjectDao,
      lastSyncedAtTable = syncTable
  )

  private val remoteSyncer: ModelCurationSync<SpecSection, RemoteSpecSection> = ModelCurationSync(
      database = database,
      localModelDao = specSectionDao,
      remoteModelDao = remoteSpecSectionDao,
      lastSyncedAtDao = lastSyncedAtDao,
      lastSyncedAtTableToResetFor = syncTable,
      callback = this
  )

  override fun resetProject(
    forProjectId: UUID
  ) {
    EventBatch.fireEventsOnSuccess(eventBus) {
      localStore.markTableChanged(
          forProjectId = forProjectId,
          eventsAccumulator = asInterface()
      )
      // Runs in the same batch as the table mark, so both resets report their events together.
      specSectionsToBeCachedAgent.deleteForProject(forProjectId, asInterface())
    }
  }

  override fun persistFromRemote(
    newDataFromRemote: RemoteTeamChangeSet<SpecSection, RemoteSpecSection>
  ) {
    EventBatch.fireEventsOnSuccess(eventBus) {
      // The lookup, the apply step and the cache update share one transaction, so the cache is
      // never updated for a write that did not commit.
      database.executeInTransaction {
        val model = newDataFromRemote.model
        // Look up the stored copy before the new data replaces it
        val localModel = remoteSyncer.findLocalById(model?.id)

        remoteSyncer.applyNewData(newDataFromRemote, asInterface())

        // Results without a model skip caching, though the apply step still runs.
        if (model != null) {
          specSectionsToBeCachedAgent.cacheModel(
              ModelChange.ForPersisted(model, localModel), asInterface()
          )
        }
      }
    }
  }

  override fun getLastSyncedAt(projectId: UUID): DateTime? {
    return localStore.findSyncStartTime(projectId)
  }

  override fun getSyncState(forProjectId: UUID): SyncInfo {
    return localStore.getSyncState(forProjectId)
  }

  override fun handleRemoteData(
    newDataFromRemote: RemoteChangeSet<SpecSection>
  ) {
    EventBatch.fireEventsOnSuccess(eventBus) {
      // The save and the cache update commit or fail together.
      database.executeInTransaction {
        localStore.save(newDataFromRemote, asInterface())
        specSectionsToBeCachedAgent.cacheModel(
            ModelChange.ForImpromptu(newDataFromRemote.models), asInterface()
        )
      }
    }
  }

  override fun resolveRemoteModel(remoteModel: RemoteSpecSection): RemoteSpecSection {
    return remoteModel.copy(
        id = UUID.randomUUID(),
        apiEvent = RemoteSpecSection.ApiEvent.GET,
        jsonString = null
    )
  }

  /**
   * The lookup for both interfaces goes through findRemoteModel, so they share the same
   * remoteSyncer query.
   */
  override fun findById(remoteModelId: java.util.UUID) = findRemoteModel(remoteModelId)

  override fun findRemoteModel(remoteModelId: UUID): RemoteSpecSection? {
    return remoteSyncer.findRemoteById(remoteModelId)
  }

  override fun shouldResetSyncState(remoteModel: RemoteSpecSection): Boolean {
    // Only GET calls ask for the sync state to be reset.
    return remoteModel.apiEvent == RemoteSpecSection.ApiEvent.GET
  }

  override fun findTopPersistedApiCall(): RemoteSpecSection? {
    return remoteSyncer.findLatestRemote()
  }

  /**
   * Every remote call applied through remoteSyncer also removes the local copy.
   */
  override fun shouldDeleteLocal(remoteModel: RemoteSpecSection): Boolean = true
}
