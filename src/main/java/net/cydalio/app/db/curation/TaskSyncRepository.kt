/*
 * Stores synced tasks that arrive as TaskWithUserIds by mapping each one to a Task with
 * taskMapper. Two helpers share the TASKS last-synced table: localSyncer handles full model lists
 * and sync state, and remoteSyncer applies stored remote-call results. Writing methods run inside
 * EventBatch.fireEventsOnSuccess with the event bus and pass the accumulator from asInterface() to
 * the helpers. Most of them also wrap the work in a database transaction. After synced tasks are
 * replaced, the follower agent is told about them, but only once the project's first sync is
 * complete. The class is also remoteSyncer's RemoteDataCallback.
 */
package net.cydalio.app.db.curation

import sync.TaskSync
import app.events.EventBus
import app.network.SyncResult
import app.cydalio.view.SyncInfo as SyncStatus
import app.sync.EventsAccumulator
import app.sync.ModelSyncStore as SyncedEntityStore
import net.cydalio.app.networking.jsonModels.TaskWithUserIds
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.db.daos.LastSyncedAtDao
import net.cydalio.db.daos.SyncableProjectDao
import net.cydalio.db.daos.remoteDaos.RemoteModelDao
import net.cydalio.models.LastSyncedAt
import net.cydalio.models.Task
import net.cydalio.models.remoteModels.RemoteTask
import org.joda.time.DateTime
import java.util.UUID

class TaskSyncRepository(
    private val database: Database,
    private val taskDao: Dao<Task, UUID>,
    remoteTaskDao: RemoteModelDao<RemoteTask, UUID>,
    lastSyncedAtDao: LastSyncedAtDao,
    syncableProjectDao: SyncableProjectDao,
    private val eventBus: EventBus,
    private val tasksForFollowerAgent: TasksForFollowerAgent
) : TaskSync.TaskSyncCallback, ModelCurationSync.RemoteDataCallback<RemoteTask> {

    /**
     * syncTable lives in the companion object, so it is already set when this initializer runs.
     */
    private val localSyncer = SyncedEntityStore(
            database = database,
            localModelDao = taskDao,
            lastSyncedAtDao = lastSyncedAtDao,
            syncableProjectDao = syncableProjectDao,
            lastSyncedAtTable = syncTable
    )

    /**
     * Receives this repository as its callback while the object is still being constructed.
     */
    private val remoteSyncer = ModelCurationSync(
            database = database,
            localModelDao = taskDao,
            remoteModelDao = remoteTaskDao,
            lastSyncedAtDao = lastSyncedAtDao,
            lastSyncedAtTableToResetFor = syncTable,
            callback = this
    )

    /**
     * Writes one mapped task in a transaction; a task with an existing id replaces that row. This
     * path does not touch sync timestamps and does not notify the follower agent.
     */
    fun insertTaskWithUserIds(taskWithUserIds: TaskWithUserIds) {
        EventBatch.fireEventsOnSuccess(eventBus) {
            database.executeInTransaction {
                taskDao.insertOrReplace(taskMapper(taskWithUserIds))
            }
        }
    }

    /**
     * This path uses no transaction. The table-changed mark and the agent's hook share one
     * accumulator, so both record into the same batch.
     */
    override fun resetProject(forProjectId: UUID) {
        EventBatch.fireEventsOnSuccess(eventBus) {
            localSyncer.markTableChanged(forProjectId, asInterface())
            tasksForFollowerAgent.onProjectSynced(forProjectId, asInterface())
        }
    }

    override fun persistFromRemote(newDataFromRemote: SyncResult.RemoteModelResult<TaskWithUserIds, RemoteTask>) {
        EventBatch.fireEventsOnSuccess(eventBus) {
            database.executeInTransaction {
                // The extractor maps each TaskWithUserIds to a Task before remoteSyncer stores it.
                remoteSyncer.applyChanges(newDataFromRemote, asInterface(), extractor = { taskMapper(it) })
            }
        }
    }

    override fun getLastSyncedAt(projectId: UUID): DateTime? = localSyncer.findSyncStartTime(projectId)

    override fun getSyncState(forProjectId: UUID): SyncStatus = localSyncer.getSyncState(forProjectId)

    /**
     * Replaces the project's tasks first, then reads the sync state within the same transaction.
     */
    override fun handleRemoteData(newDataFromRemote: SyncResult.ModelsSynced<TaskWithUserIds>) {
        EventBatch.fireEventsOnSuccess(eventBus) {
            database.executeInTransaction {
                localSyncer.replaceModels(newDataFromRemote, asInterface(), extractor = { it.map { taskMapper(it) } })

                val projectId = newDataFromRemote.projectId
                val tasksWithUserIds = newDataFromRemote.models
                // On a project whose first sync is not yet complete, the agent is skipped. In
                // TaskFollowerAgentImpl, onTasksSynced may roll back other tables' last-synced
                // times to the earliest task createdAt.
                if (getSyncState(projectId).isFirstSyncComplete) {
                    tasksForFollowerAgent.onTasksSynced(tasksWithUserIds, projectId, asInterface())
                }
            }
        }
    }

    /**
     * Hooks that let task sync adjust related sync state without this class knowing the user's
     * role.
     */
    interface TasksForFollowerAgent {
        /**
         * Called when the project's task sync state is reset.
         */
        fun onProjectSynced(forProjectId: UUID, eventsAccumulator: EventsAccumulator)

        /** Called after synced tasks are saved, once the project's first sync is complete. */
        fun onTasksSynced(
            tasksWithUserIds: List<TaskWithUserIds>,
            projectId: UUID,
            eventsAccumulator: EventsAccumulator
        )
    }


    /**
     * Same rule as folders: a new random id, the GET event and a cleared JSON string, with every
     * other field kept.
     */
    override fun resolveRemoteModel(remoteModel: RemoteTask): RemoteTask {
        return remoteModel.copy(id = UUID.randomUUID(), apiEvent = RemoteTask.ApiEvent.GET, jsonString = null)
    }

    override fun findRemoteModel(remoteModelId: UUID): RemoteTask? {
        return remoteSyncer.findRemoteById(remoteModelId)
    }

    /**
     * Simply returns remoteSyncer's latest stored remote task, or null if it has none.
     */
    override fun findTopPersistedApiCall(): RemoteTask? = remoteSyncer.findLatestRemote()

    /**
     * A record produced by resolveRemoteModel is always GET, so it returns true here.
     */
    override fun shouldResetSyncState(remoteModel: RemoteTask): Boolean = remoteModel.apiEvent == RemoteTask.ApiEvent.GET

    /**
     * Returns true for every remote task.
     */
    override fun shouldDeleteLocal(remoteModel: RemoteTask): Boolean = true

    companion object {
        /**
         * Shared by localSyncer and remoteSyncer, so both read and reset the same timestamps.
         */
        private val syncTable = LastSyncedAt.Table.TASKS

        /**
         * Copies each listed field one to one with no conversion. All three write paths use it, so
         * a task maps the same way whether it is inserted, replaced or applied from a remote call.
         */
        private val taskMapper: (TaskWithUserIds) -> Task = { tui ->
            Task(
                    id = tui.id,
                    name = tui.name,
                    priority = tui.priority,
                    sequenceNumber = tui.sequenceNumber,
                    positionX = tui.positionX,
                    positionY = tui.positionY,
                    isGeoPinned = tui.isGeoPinned,
                    costValue = tui.costValue,
                    manPowerValue = tui.manPowerValue,
                    projectId = tui.projectId,
                    statusId = tui.statusId,
                    teamId = tui.teamId,
                    locationId = tui.locationId,
                    floorplanId = tui.floorplanId,
                    ownerUserId = tui.ownerUserId,
                    createdAt = tui.createdAt,
                    updatedAt = tui.updatedAt,
                    deviceCreatedAt = tui.deviceCreatedAt,
                    deviceUpdatedAt = tui.deviceUpdatedAt,
                    startAt = tui.startAt,
                    endAt = tui.endAt,
                    verifiedAt = tui.verifiedAt,
                    fixedAt = tui.fixedAt,
                    deletedAt = tui.deletedAt
            )
        }
    }
}
