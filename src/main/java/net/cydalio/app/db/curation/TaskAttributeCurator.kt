/*
 * Connects the task attribute sync callbacks to local storage through two stores built on the same
 * DAO and table key. A ModelSyncStore handles saved data, sync start times and per-project sync
 * state. A ModelCurationSync handles queued remote calls and gets this class as its callback.
 * Writes run inside EventBatch.fireEventsOnSuccess with the event bus, and the accumulator from
 * asInterface() is passed to the store.
 */
package net.cydalio.app.db.curation

import java.util.UUID

import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.TaskAttribute
import net.cydalio.models.remoteModels.RemoteTaskAttribute

import app.network.SyncResult as RemoteChangeSet
import app.events.EventBus
import app.sync.ModelSyncStore as SyncedEntityStore
import sync.TaskAttributeSyncer

/**
 * [TaskAttributeSyncer.TaskAttributeCallback] implementation for task attributes.
 */
class TaskAttributeCurator(
  database: Database,
  taskAttributeDao: Dao<TaskAttribute, UUID>,
  remoteTaskAttributeDao: RemoteModelDao<RemoteTaskAttribute, UUID>,
  lastSyncedAtDao: LastSyncedAtDao,
  syncableProjectDao: SyncableProjectDao,
  private val eventBus: EventBus
) : TaskAttributeSyncer.TaskAttributeCallback,
    ModelCurationSync.RemoteDataCallback<RemoteTaskAttribute> {

  companion object {
    private val syncTable = LastSyncedAt.Table.TASK_ATTRIBUTES
  }

  private val localStore = SyncedEntityStore(
      database,
      taskAttributeDao,
      lastSyncedAtDao,
      syncableProjectDao,
      syncTable
  )

  private val remoteStore = ModelCurationSync(
      database,
      taskAttributeDao,
      remoteTaskAttributeDao,
      lastSyncedAtDao,
      syncTable,
      this
  )


  /**
   * Delegates to the local store's markTableChanged for the project, inside an event batch.
   */
  override fun resetProject(forProjectId: UUID) = EventBatch.fireEventsOnSuccess(eventBus) {
    localStore.markTableChanged(forProjectId, asInterface())
  }

  /**
   * Unlike the entity tag curator, no id rewriting happens here; the returned data goes straight
   * to the curation store.
   */
  override fun persistFromRemote(newDataFromRemote: RemoteChangeSet.RemoteModelResult<TaskAttribute, RemoteTaskAttribute>) =
      EventBatch.fireEventsOnSuccess(eventBus) {
        remoteStore.applyNewData(newDataFromRemote, asInterface())
      }

  override fun getLastSyncedAt(projectId: UUID) = localStore.findSyncStartTime(projectId)

  override fun getSyncState(forProjectId: UUID) = localStore.getSyncState(forProjectId)

  override fun handleRemoteData(newDataFromRemote: RemoteChangeSet.ModelsSynced<TaskAttribute>) {
    EventBatch.fireEventsOnSuccess(eventBus) {
      localStore.save(newDataFromRemote, asInterface())
    }
  }

  /**
   * Builds a fresh GET with a new random id and no JSON payload, so shouldResetSyncState below
   * returns true for it.
   */
  override fun resolveRemoteModel(remoteModel: RemoteTaskAttribute) = remoteModel.copy(
      id = UUID.randomUUID(),
      apiEvent = RemoteTaskAttribute.ApiEvent.GET,
      jsonString = null
  )

  override fun findRemoteModel(remoteModelId: UUID): RemoteTaskAttribute? = remoteStore.findRemoteById(remoteModelId)

  override fun findTopPersistedApiCall(): RemoteTaskAttribute? = remoteStore.findLatestRemote()

  override fun shouldResetSyncState(remoteModel: RemoteTaskAttribute): Boolean = remoteModel.apiEvent == RemoteTaskAttribute.ApiEvent.GET

  /**
   * Returns true for every remote model, with no check on its event.
   */
  override fun shouldDeleteLocal(remoteModel: RemoteTaskAttribute): Boolean = true
}
