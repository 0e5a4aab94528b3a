/*
 * Keeps task users in step with the server. A ModelSyncStore handles local saves, sync state and
 * timestamps for the TASK_USERS table. A ModelCurationSync applies remote results and calls back
 * here for per-record decisions. onRemoteData handles the server's reply to one queued call: in a
 * single transaction it swaps the local row for the server's copy and points the remaining queued
 * calls at the server's id. It then emits table-change notices inside
 * EventBatch.fireEventsOnSuccess.
 */
package net.cydalio.app.db.curation

import app.events.EventBus
import app.network.SyncResult
import app.sync.ModelSyncStore as SyncedEntityStore
import net.cydalio.db.Database
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.db.daos.TaskUserDao
import net.cydalio.db.daos.remoteDaos.RemoteTaskUserDao
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.TaskUser
import net.cydalio.models.remoteModels.RemoteTaskUser
import sync.TaskUserSync
import java.util.UUID

class TaskUserRepository(
  private val database: Database,
  private val taskUserDao: TaskUserDao,
  private val remoteTaskUserDao: RemoteTaskUserDao,
  lastSyncedAtDao: LastSyncedAtDao,
  syncableProjectDao: SyncableProjectDao,
  private val eventBus: EventBus
) : TaskUserSync.TaskUserSyncCallback,
    ModelCurationSync.RemoteDataCallback<RemoteTaskUser> {

  private val localStore = SyncedEntityStore(database, taskUserDao, lastSyncedAtDao, syncableProjectDao,
      SYNC_TABLE)
  private val remoteStore = ModelCurationSync(database, taskUserDao, remoteTaskUserDao, lastSyncedAtDao, SYNC_TABLE, this)

  override fun shouldResetSyncState(remoteModel: RemoteTaskUser): Boolean {
    return remoteModel.apiEvent == RemoteTaskUser.ApiEvent.GET
  }

  override fun shouldDeleteLocal(remoteModel: RemoteTaskUser): Boolean {
    return true
  }

  override fun resetProject(forProjectId: UUID) {
    EventBatch.fireEventsOnSuccess(eventBus) { localStore.markTableChanged(forProjectId, asInterface()) }
  }

  override fun persistFromRemote(newDataFromRemote: SyncResult.RemoteModelResult<TaskUser, RemoteTaskUser>) {
    EventBatch.fireEventsOnSuccess(eventBus) { remoteStore.applyNewData(newDataFromRemote, asInterface()) }
  }

  override fun getLastSyncedAt(projectId: UUID) = localStore.findSyncStartTime(projectId)

  override fun getSyncState(forProjectId: UUID) = localStore.getSyncState(forProjectId)

  override fun handleRemoteData(newDataFromRemote: SyncResult.ModelsSynced<TaskUser>) {
    EventBatch.fireEventsOnSuccess(eventBus) { localStore.save(newDataFromRemote, asInterface()) }
  }

  override fun onRemoteData(
        newDataFromRemote: SyncResult.RemoteModelResult<TaskUser, RemoteTaskUser>) {
    EventBatch.fireEventsOnSuccess(eventBus) {
      val remoteTaskUser = newDataFromRemote.remoteModel
      // model must be non-null; a result without one throws here before any write.
      val persisted = newDataFromRemote.model!!
      val taskId = remoteTaskUser.taskUserId

      database.executeInTransaction {
        remoteTaskUserDao.delete(remoteTaskUser)

        // Read before the delete so the local soft-delete state carries over. If the row was
        // marked deleted, the server copy keeps that deletedAt; if no row existed, deletedAt
        // becomes null.
        val originalTaskUser = taskUserDao.findById(taskId)
        taskUserDao.deleteById(taskId)
        taskUserDao.insertOrReplace(persisted.copy(deletedAt = originalTaskUser?.deletedAt))

        // These are the queued calls still keyed by the old local id. The handled record is
        // filtered out in case the query still returns it.
        val nextRemoteCalls = remoteTaskUserDao.findAllRemoteCallsForTaskUserWithId(taskId)
            .filter { it.id != remoteTaskUser.id }

        // Example: local id A, server id B. Row A is replaced by B, and every remaining call for A
        // is rewritten to carry B, so later calls target the server's row.
        remoteTaskUserDao.update(nextRemoteCalls.withTaskUserId(persisted.id))
      }

      // Called after the transaction block returns, covering both the remote call table and the
      // project's task user table.
      markTableCleared(remoteTaskUserDao.tableName)
      markTableChangedForProject(taskUserDao.tableName, remoteTaskUser.projectId)
    }
  }

  // Copies the remote model under a fresh id as a GET record.
  override fun resolveRemoteModel(remoteModel: RemoteTaskUser): RemoteTaskUser {
    return remoteModel.copy(
        id = UUID.randomUUID(),
        apiEvent = RemoteTaskUser.ApiEvent.GET
    )
  }

  override fun findRemoteModel(remoteModelId: UUID): RemoteTaskUser? {
    return remoteStore.findRemoteById(remoteModelId)
  }

  override fun findTopPersistedApiCall(): RemoteTaskUser? {
    return remoteStore.findLatestRemote()
  }

  /**
   * Returns new copies with only taskUserId changed; the receiver list itself is not modified.
   */
  private fun List<RemoteTaskUser>.withTaskUserId(taskUserIdFromServer: UUID): List<RemoteTaskUser> {
    return this.map { it.copy(taskUserId = taskUserIdFromServer) }
  }

  companion object {
    private val SYNC_TABLE = LastSyncedAt.Table.TASK_USERS
  }
}
