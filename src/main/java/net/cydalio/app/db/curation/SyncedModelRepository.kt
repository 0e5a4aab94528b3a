/*
 * Generic repository for project models held both locally and remotely. L is the stored local
 * type, R the remote record type, and X the type delivered by sync, which localModelExtractor
 * turns into L. A local entity store and a curation syncer are built from the same DAOs and sync
 * table. Remote-record lookups go straight to the remote DAO. Writes run through
 * EventBatch.fireEventsOnSuccess, so events from a failed write are dropped.
 */
package net.cydalio.app.db.curation

import java.util.UUID
import app.sync.ModelSyncStore as SyncedEntityStore
import app.events.EventBus
import sync.SyncFetcher.Callback as TeamDataSource
import app.network.SyncResult.ModelsSynced as RemoteChangeSet
import app.network.SyncResult.RemoteModelResult as RemoteTeamChangeSet
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.Model
import net.cydalio.models.ProjectModel
import net.cydalio.models.remoteModels.RemoteModel
import sync.SyncSource

/**
 * Work with data which is both local and remote available
 */
internal class SyncedModelRepository<L, X, R> private constructor(

  database: Database,
  localModelDao: Dao<L, UUID>,
  remoteModelDao: RemoteModelDao<R, UUID>,
  lastSyncedAtDao: LastSyncedAtDao,
  syncableProjectDao: SyncableProjectDao,
  lastSyncedAtTable: LastSyncedAt.Table,
  private val eventBus: EventBus,
  private val localModelExtractor: (X) -> L,
  callback: ModelCurationSync.RemoteDataCallback<R>

) : TeamDataSource<X, R>, SyncSource<X, R> where L : Model<UUID>, L : ProjectModel<UUID>, R : RemoteModel<UUID>, R : ProjectModel<UUID> {

  companion object {

    /**
     * Create a [SyncedModelRepository] where the local and return models are the same
     */
    fun <L, R> create(
      database: Database,
      localModelDao: Dao<L, UUID>,
      remoteModelDao: RemoteModelDao<R, UUID>,
      lastSyncedAtDao: LastSyncedAtDao,
      syncableProjectDao: SyncableProjectDao,
      lastSyncedAtTable: LastSyncedAt.Table,
      eventBus: EventBus,
      callback: ModelCurationSync.RemoteDataCallback<R>
    ): SyncedModelRepository<L, L, R> where L : Model<UUID>,
                                  L : ProjectModel<UUID>,
                                  R : RemoteModel<UUID>,
                                  R : ProjectModel<UUID> {

      // X is fixed to L and the extractor is the identity, so nothing is converted. Types needing
      // a real conversion must use the private constructor, which only code inside this class can
      // call.
      return SyncedModelRepository<L, L, R>(
        database = database,
        localModelDao = localModelDao,
        remoteModelDao = remoteModelDao,
        lastSyncedAtDao = lastSyncedAtDao,
        syncableProjectDao = syncableProjectDao,
        lastSyncedAtTable = lastSyncedAtTable,
        eventBus = eventBus,
        callback = callback,
        localModelExtractor = { it }
      )
    }
  }

  /**
   * Kept as a property because the constructor parameter is not one, and the lookups below need
   * the DAO after construction.
   */
  private val remoteDao: RemoteModelDao<R, UUID> = remoteModelDao
  private val localDataSource = SyncedEntityStore<L>(database, localModelDao, lastSyncedAtDao, syncableProjectDao, lastSyncedAtTable)

  /**
   * The callback passed in decides, for each remote record, whether local data is deleted or sync
   * state is reset.
   */
  private val syncer = ModelCurationSync<L, R>(database, localModelDao, remoteModelDao, lastSyncedAtDao, lastSyncedAtTable, callback)

  override fun findRemoteModel(remoteModelId: UUID) = remoteDao.findById(remoteModelId)

  /**
   * Gives the same answer as findRemoteModel, since both use one remote DAO lookup by id.
   */
  override fun findById(remoteModelId: UUID) = remoteDao.findById(remoteModelId)

  override fun resetProject(forProjectId: UUID) {
    // Events collected through asInterface() reach the bus only if the block completes; a
    // failed reset publishes nothing.
    EventBatch.fireEventsOnSuccess(eventBus) { localDataSource.markTableChanged(forProjectId, asInterface()) }
  }

  override fun persistFromRemote(newDataFromRemote: RemoteTeamChangeSet<X, R>) {
    // The extractor goes to the syncer so it can turn each X in the change set into the L it
    // stores. With create's identity extractor, each item passes through unchanged.
    EventBatch.fireEventsOnSuccess(eventBus) { syncer.applyChanges(newDataFromRemote, asInterface(), extractor = localModelExtractor) }
  }

  override fun getLastSyncedAt(projectId: UUID) = localDataSource.findSyncStartTime(projectId)

  override fun getSyncState(forProjectId: UUID) = localDataSource.getSyncState(forProjectId)

  override fun handleRemoteData(newDataFromRemote: RemoteChangeSet<X>) {
    // Each received item is mapped to L before the store replaces its models. For example, a list
    // of three X values becomes three L values in the same order.
    EventBatch.fireEventsOnSuccess(eventBus) { localDataSource.replaceModels(newDataFromRemote, asInterface()) { list -> list.map { localModelExtractor(it) } } }
  }

  /**
   * Reads the newest persisted API call directly from the remote DAO, not through the syncer.
   */
  override fun findTopPersistedApiCall(): R? = remoteDao.findTopPersistedApiCall()
}
