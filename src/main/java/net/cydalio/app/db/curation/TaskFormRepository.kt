/*
 * Syncs task forms by delegating every TeamDataSource method to an object from
 * SyncedModelRepository.create. That object is configured with this model's DAOs, the TASKS_FORMS
 * last-synced table and an inline callback. The class adds only findById.
 */
package net.cydalio.app.db.curation

import sync.SyncFetcher.Callback as TeamDataSource
import app.events.EventBus
import java.util.UUID
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.TaskForm
import net.cydalio.models.remoteModels.RemoteTaskForm

class TaskFormRepository(
    database: Database,
    taskFormDao: Dao<TaskForm, UUID>,
    remoteTaskFormDao: RemoteModelDao<RemoteTaskForm, UUID>,
    lastSyncedAtDao: LastSyncedAtDao,
    syncableProjectDao: SyncableProjectDao,
    private val eventBus: EventBus
) : sync.SyncSource<TaskForm, RemoteTaskForm>, TeamDataSource<TaskForm, RemoteTaskForm> by SyncedModelRepository.create(
    database = database,
    localModelDao = taskFormDao,
    remoteModelDao = remoteTaskFormDao,
    lastSyncedAtDao = lastSyncedAtDao,
    syncableProjectDao = syncableProjectDao,
    eventBus = eventBus,
    lastSyncedAtTable = LastSyncedAt.Table.TASKS_FORMS,
    callback = object :
        ModelCurationSync.RemoteDataCallback<RemoteTaskForm> {
        /**
         * Returns true for any remote task form, so the local copy may always be deleted.
         */
        override fun shouldDeleteLocal(remoteModel: RemoteTaskForm): Boolean = true

        /**
         * Produces a separate GET record with a fresh random id and no JSON.
         */
        override fun resolveRemoteModel(remoteModel: RemoteTaskForm): RemoteTaskForm {
            return remoteModel.copy(
                id = UUID.randomUUID(),
                apiEvent = RemoteTaskForm.ApiEvent.GET,
                jsonString = null
            )
        }

        /**
         * Only GET records reset sync state, so the copies returned by resolveRemoteModel always
         * do.
         */
        override fun shouldResetSyncState(remoteModel: RemoteTaskForm): Boolean {
            return remoteModel.apiEvent == RemoteTaskForm.ApiEvent.GET
        }
    }
) {
    // Reuses the delegated findRemoteModel lookup.
    override fun findById(remoteModelId: UUID) = findRemoteModel(remoteModelId)
}
