/*
 * Keeps local entity taggings in step with the server, working with a table of queued remote API
 * calls. Two helpers share the same database, DAOs and LastSyncedAt table: localStore handles sync
 * times, sync state and bulk saves, and remoteSyncer works through the queued calls. remoteSyncer
 * is given this object as its callback, so it calls back into resolveRemoteModel,
 * shouldResetSyncState and shouldDeleteLocal while it applies data. Each write runs inside
 * EventBatch.fireEventsOnSuccess, and its steps report changes through asInterface() for eventBus.
 */
package net.cydalio.app.db.curation

import app.events.EventBus
import app.cydalio.view.SyncInfo
import app.sync.updateJsonField
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.util.UUID
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.db.daos.remoteDaos.RemoteEntityTaggingDao
import net.cydalio.models.EntityTagging
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.remoteModels.RemoteEntityTagging
import org.joda.time.DateTime
import app.network.SyncResult.ModelsSynced as RemoteChangeSet
import app.network.SyncResult.RemoteModelResult as RemoteTeamChangeSet
import sync.EntityTaggingSync

/**
 * Serves both as the sync callback for entity taggings and as the remote-data callback that
 * remoteSyncer calls.
 */
class EntityTaggingSyncHandler(
  lastSyncedAtDao: LastSyncedAtDao,
  syncableProjectDao: SyncableProjectDao,
  private val database: Database,
  private val entityTaggingDao: Dao<EntityTagging, UUID>,
  private val remoteEntityTaggingDao: RemoteEntityTaggingDao,
  private val eventBus: EventBus,
  private val moshi: Moshi,
  private val idFieldNameInJson: String,
  private val idFieldJsonAdapter: JsonAdapter<UUID>
) : EntityTaggingSync.Callback,
    ModelCurationSync.RemoteDataCallback<RemoteEntityTagging> {

  companion object {
    /**
     * Both helpers take this one table, so they read and reset the same last-synced record.
     */
    private val syncTable: LastSyncedAt.Table = LastSyncedAt.Table.ENTITY_TAGGINGS
  }

  private val localStore = app.sync.ModelSyncStore(
      database = database,
      localModelDao = entityTaggingDao,
      lastSyncedAtDao = lastSyncedAtDao,
      syncableProjectDao = syncableProjectDao,
      lastSyncedAtTable = syncTable
  )

  private val remoteSyncer: ModelCurationSync<EntityTagging, RemoteEntityTagging> =
      ModelCurationSync(
          database = database,
          localModelDao = entityTaggingDao,
          remoteModelDao = remoteEntityTaggingDao,
          lastSyncedAtDao = lastSyncedAtDao,
          lastSyncedAtTableToResetFor = syncTable,
          callback = this
      )

  override fun resolveRemoteModel(remoteModel: RemoteEntityTagging): RemoteEntityTagging {
    // Each call makes a new random id, so two resolutions of the same call never share an id.
    val id = UUID.randomUUID()
    // The result is a copy marked as a GET with no JSON payload, and the row passed in is left
    // unchanged.
    return remoteModel.copy(id = id, apiEvent = RemoteEntityTagging.ApiEvent.GET, jsonString = null)
  }

  override fun findRemoteModel(remoteModelId: UUID): RemoteEntityTagging? {
    return remoteSyncer.findRemoteById(remoteModelId)
  }

  /**
   * For each queued call, sets entityTaggingId and rewrites the idFieldNameInJson field of its
   * JSON payload to the server id. A null payload stays null, and an empty list gives an empty
   * list.
   */
  private fun rewriteTaggingIds(
    list: List<RemoteEntityTagging>,
    taggingIdFromServer: UUID
  ): List<RemoteEntityTagging> {
    return list.map { tagging ->
      tagging.copy(
          entityTaggingId = taggingIdFromServer,
          jsonString = tagging.jsonString?.let { json ->
            json.updateJsonField(idFieldNameInJson, taggingIdFromServer, idFieldJsonAdapter, moshi)
          }
      )
    }
  }

  override fun findTopPersistedApiCall(): RemoteEntityTagging? {
    return remoteSyncer.findLatestRemote()
  }

  override fun shouldResetSyncState(remoteModel: RemoteEntityTagging): Boolean {
    // Only GET calls ask for the sync state to be reset.
    return remoteModel.apiEvent == RemoteEntityTagging.ApiEvent.GET
  }

  /**
   * Every remote call applied through remoteSyncer also removes the local copy.
   */
  override fun shouldDeleteLocal(remoteModel: RemoteEntityTagging): Boolean = true

  override fun resetProject(
    forProjectId: UUID
  ) {
    EventBatch.fireEventsOnSuccess(eventBus) {
      localStore.markTableChanged(
          forProjectId = forProjectId,
          eventsAccumulator = asInterface()
      )
    }
  }

  override fun persistFromRemote(
    newDataFromRemote: RemoteTeamChangeSet<EntityTagging, RemoteEntityTagging>
  ) {
    EventBatch.fireEventsOnSuccess(eventBus) {
      remoteSyncer.applyNewData(newDataFromRemote, asInterface())
    }
  }

  override fun getLastSyncedAt(projectId: UUID): DateTime? {
    return localStore.findSyncStartTime(projectId)
  }

  override fun getSyncState(forProjectId: UUID): SyncInfo {
    return localStore.getSyncState(forProjectId)
  }

  override fun handleRemoteData(newDataFromRemote: RemoteChangeSet<EntityTagging>) {
    EventBatch.fireEventsOnSuccess(eventBus) {
      localStore.save(newDataFromRemote, asInterface())
    }
  }

  override fun onRemoteData(
    newDataFromRemote: RemoteTeamChangeSet<EntityTagging, RemoteEntityTagging>
  ) {
    EventBatch.fireEventsOnSuccess(eventBus) {
      val remoteModel = newDataFromRemote.remoteModel
      // onRemoteData needs a model, and a null one throws here before any database work starts.
      val model = newDataFromRemote.model!!

      val entityTaggingId = remoteModel.entityTaggingId

      // The order matters: drop the answered call, drop the local row under its old id, then
      // insert the server model, whose id may differ. For example, a tagging made locally as A and
      // returned as B leaves row B, and the queued calls for A now point at B.
      database.executeInTransaction {
        remoteEntityTaggingDao.delete(remoteModel)
        entityTaggingDao.deleteById(entityTaggingId)
        entityTaggingDao.insertOrReplace(model)

        // Point the remaining queued calls for this tagging at the id the server assigned
        val remoteTaggingsWithEntityId =
            remoteEntityTaggingDao.findAllRemoteCallsForTaggingWithId(entityTaggingId)
        val remainingTaggings = remoteTaggingsWithEntityId
            .filter { it.id != remoteModel.id }
        val remainingTaggingsRewritten = rewriteTaggingIds(remainingTaggings, model.id)

        remoteEntityTaggingDao.update(remainingTaggingsRewritten)
      }

      // Runs after the transaction, so the change events name tables whose writes are already
      // committed.
      markTableCleared(remoteEntityTaggingDao.tableName)
      markTableChangedForProject(
          tableName = entityTaggingDao.tableName,
          projectId = remoteModel.projectId
      )
    }
  }
}
