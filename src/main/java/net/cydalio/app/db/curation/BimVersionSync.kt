/*
 * Stores BIM versions received from remote for each project and exposes their last sync time and
 * sync state, without any remote-model tracking. Saves run inside a database transaction within an
 * event batch. A project reset both marks the table changed and asks the injected
 * BimVersionCacheAgent to refresh that project, passing both calls the same batch accumulator.
 */
package net.cydalio.app.db.curation

import java.util.UUID

import sync.ProjectDataStore as TemplateDataSource
import app.events.EventBus
import app.sync.EventsAccumulator
import app.sync.ModelSyncStore as SyncedEntityStore
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.models.BimVersion
import net.cydalio.models.LastSyncedAt
import app.network.SyncResult.ModelsSynced as RemoteChangeSet

class BimVersionSync(private val database: Database,
                     bimVersionDao: Dao<BimVersion, UUID>,
                     syncableProjectDao: SyncableProjectDao,
                     lastSyncedAtDao: LastSyncedAtDao,
                     private val eventBus: EventBus,
                     private val bimVersionsToBeCachedAgent: BimVersionCacheAgent) : TemplateDataSource<BimVersion> {
  
  companion object {
    private val syncTable = LastSyncedAt.Table.BIM_VERSIONS
  }

  private val localStore: SyncedEntityStore<BimVersion> = SyncedEntityStore(database, bimVersionDao, lastSyncedAtDao, syncableProjectDao, syncTable)

  override fun resetProject(forProjectId: UUID) {
    EventBatch.fireEventsOnSuccess(eventBus) {
      localStore.markTableChanged(forProjectId, asInterface())
      // Runs after markTableChanged in the same batch, so the agent's events join the reset's
      // events under one fireEventsOnSuccess call.
      bimVersionsToBeCachedAgent.refreshForProject(forProjectId, asInterface())
    }
  }

  override fun getLastSyncedAt(projectId: UUID) = localStore.findSyncStartTime(projectId)
  override fun getSyncState(forProjectId: UUID) = localStore.getSyncState(forProjectId)
  override fun handleRemoteData(newDataFromRemote: RemoteChangeSet<BimVersion>) {
    EventBatch.fireEventsOnSuccess(eventBus) { database.executeInTransaction { localStore.save(newDataFromRemote, asInterface()) } }
  }

  /**
   * Implementations receive the reset's event accumulator, so anything they record lands in the
   * same batch as the table reset.
   */
  interface BimVersionCacheAgent {
    fun refreshForProject(forProjectId: UUID, eventsAccumulator: EventsAccumulator)
  }

}
