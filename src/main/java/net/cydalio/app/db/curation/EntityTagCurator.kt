/*
 * Connects the entity tag sync callbacks to local storage through two stores built on the same DAO
 * and table key. A ModelSyncStore handles saved remote data, sync start times and per-project sync
 * state. A ModelCurationSync handles queued remote calls and receives this class back as its
 * callback. Each write runs inside EventBatch.fireEventsOnSuccess with the event bus, and the
 * accumulator from asInterface() is passed to the store. When the server returns a tag,
 * onRemoteData replaces the locally keyed tag with the returned one and moves queued calls and
 * taggings to the returned id.
 */
package net.cydalio.app.db.curation

import java.util.UUID

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.db.daos.remoteDaos.RemoteEntityTagDao
import net.cydalio.models.EntityTag
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.remoteModels.RemoteEntityTag

import org.joda.time.DateTime

import app.network.SyncResult as RemoteChangeSet
import app.events.EventBus
import app.cydalio.view.SyncInfo as SyncStatus
import app.sync.EventsAccumulator
import app.sync.ModelSyncStore as SyncedEntityStore
import app.sync.updateJsonField
import sync.EntityTagSync

/**
 * [EntityTagSync.Callback] implementation for entity tags.
 */

class EntityTagCurator(
  private val database: Database,
  private val entityTagDao: Dao<EntityTag, UUID>,
  private val remoteEntityTagDao: RemoteEntityTagDao,
  syncableProjectDao: SyncableProjectDao,
  lastSyncedAtDao: LastSyncedAtDao,
  private val eventBus: EventBus,
  private val moshi: Moshi,
  private val idFieldNameInJson: String,
  private val idFieldJsonAdapter: JsonAdapter<UUID>,
  private val entityTaggingsTagIdUpdater: TaggingTagIdUpdater
) : EntityTagSync.Callback,
    ModelCurationSync.RemoteDataCallback<RemoteEntityTag> {

  companion object {
    private val syncTable = LastSyncedAt.Table.ENTITY_TAGS
  }

  /**
   * Moves taggings from the old tag id to the new one; onRemoteData calls it inside its
   * transaction with the tag's project and the batch's events accumulator.
   */
  interface TaggingTagIdUpdater {
    fun updateTaggingTagIds(
        fromEntityTagId: UUID,
        toEntityTagId: UUID,
        projectId: UUID,
        eventsAccumulator: EventsAccumulator
    )
  }

  private val localStore = SyncedEntityStore(
      database,
      entityTagDao,
      lastSyncedAtDao,
      syncableProjectDao,
      syncTable
  )

  private val remoteStore = ModelCurationSync(
      database,
      entityTagDao,
      remoteEntityTagDao,
      lastSyncedAtDao,
      syncTable,
      this
  )

  /**
   * Turns a queued call into a fresh GET with a new random id and no JSON payload, so
   * shouldResetSyncState returns true for the result.
   */
  override fun resolveRemoteModel(remoteModel: RemoteEntityTag): RemoteEntityTag =
      remoteModel.copy(
          id = UUID.randomUUID(),
          apiEvent = RemoteEntityTag.ApiEvent.GET,
          jsonString = null
      )

  override fun findRemoteModel(remoteModelId: UUID): RemoteEntityTag? = remoteStore.findRemoteById(remoteModelId)

  override fun findTopPersistedApiCall(): RemoteEntityTag? = remoteStore.findLatestRemote()

  override fun shouldResetSyncState(remoteModel: RemoteEntityTag): Boolean =
      remoteModel.apiEvent == RemoteEntityTag.ApiEvent.GET

  /**
   * Returns true for every remote model, with no check on its event.
   */
  override fun shouldDeleteLocal(remoteModel: RemoteEntityTag): Boolean = true

  override fun resetProject(forProjectId: UUID) = EventBatch.fireEventsOnSuccess(eventBus) {
    localStore.markTableChanged(forProjectId, asInterface())
  }

  override fun persistFromRemote(newDataFromRemote: RemoteChangeSet.RemoteModelResult<EntityTag, RemoteEntityTag>) =
      EventBatch.fireEventsOnSuccess(eventBus) {
        remoteStore.applyNewData(newDataFromRemote, asInterface())
      }


  override fun getLastSyncedAt(projectId: UUID): DateTime? = localStore.findSyncStartTime(projectId)

  override fun getSyncState(forProjectId: UUID): SyncStatus = localStore.getSyncState(forProjectId)

  override fun handleRemoteData(newDataFromRemote: RemoteChangeSet.ModelsSynced<EntityTag>) {
    EventBatch.fireEventsOnSuccess(eventBus) {
      localStore.save(newDataFromRemote, asInterface())
    }
  }

  override fun onRemoteData(newDataFromRemote: RemoteChangeSet.RemoteModelResult<EntityTag, RemoteEntityTag>) =
      EventBatch.fireEventsOnSuccess(eventBus) {
        val remoteTag = newDataFromRemote.remoteModel
        // The model must be non-null here; a null model throws a NullPointerException before any
        // write happens.
        val newTag = newDataFromRemote.model!!
        // Read before the deletes below, since the local tag and the queued calls are still keyed
        // by this id.
        val originalTagId = remoteTag.entityTagId

        // One transaction, so the tag swap, the rewritten calls and the moved taggings are written
        // together.
        database.executeInTransaction {
          remoteEntityTagDao.delete(remoteTag)
          entityTagDao.deleteById(originalTagId)
          entityTagDao.insertOrReplace(newTag)
          // The call just deleted is filtered out, so only the other queued calls for the old id
          // are rewritten to the new id.
          val transformedRequests = remoteEntityTagDao.findAllRemoteCallsForTagWithId(originalTagId)
              .filter { it.id != remoteTag.id }
              .withTagId(newTag.id)
          remoteEntityTagDao.update(transformedRequests)

          entityTaggingsTagIdUpdater.updateTaggingTagIds(
              fromEntityTagId = originalTagId,
              toEntityTagId = newTag.id,
              projectId = remoteTag.projectId,
              eventsAccumulator = asInterface()
          )
        }

        // Runs after the transaction, naming the remote call table and the entity tag table for
        // the tag's project.
        markTableCleared(remoteEntityTagDao.tableName)
        markTableChangedForProject(entityTagDao.tableName, remoteTag.projectId)
      }

  // Points the queued remote calls at the given tag id, in the model and in its JSON payload.
  private fun List<RemoteEntityTag>.withTagId(tagIdFromServer: UUID): List<RemoteEntityTag> {
    // A null jsonString stays null; otherwise the field named by idFieldNameInJson is set to the
    // new id through the given adapter.
    return map {
      it.copy(
          entityTagId = tagIdFromServer,
          jsonString = it.jsonString?.updateJsonField(
              fieldNameInJson = idFieldNameInJson,
              newFieldValue = tagIdFromServer,
              fieldValueJsonAdapter = idFieldJsonAdapter,
              moshi = moshi
          )
      )
    }
  }
}
