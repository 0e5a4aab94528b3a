/*
 * Applies task changes by writing a RemoteTask row that queues an API event, plus the matching
 * change to the local task table, inside one transaction. It then marks the task table changed for
 * the task's project and the remote task table updated. A create snapshots the whole task and a
 * replace queues a diff, while restore and delete send no JSON and only adjust timestamps. Creates
 * also report to both analytics trackers after the transaction call returns.
 */
package app.sync

import com.squareup.moshi.Moshi
import events.SyncChange
import events.TaskChange
import net.cydalio.app.lib.AnalyticsTracker
import net.cydalio.app.lib.AnalyticsTracker2
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.models.Task
import net.cydalio.models.remoteModels.RemoteTask
import org.joda.time.DateTime
import java.util.UUID

/**
 * Holds two analytics trackers alongside the DAOs; both are used only when a task is created.
 */
class TaskSyncWriter(
        private val database: Database,
        private val taskDao: Dao<Task, UUID>,
        private val remoteTaskDao: Dao<RemoteTask, UUID>,
        private val moshi: Moshi,
        private val analytics: AnalyticsTracker2,
        private val firebaseAnalytics: AnalyticsTracker
) {

    companion object {
        /**
         * Shared by all four branches. A fresh random id per call means each applied change adds a
         * new remote row, and team, location and project are copied from the task passed in.
         */
        private fun createRemoteTask(
                task: Task,
                newData: SyncChange,
                apiEvent: RemoteTask.ApiEvent,
                isSystemGenerated: Boolean,
                jsonString: String?
        ) = RemoteTask(
                id = UUID.randomUUID(),
                taskId = task.id,
                teamId = task.teamId,
                locationId = task.locationId,
                projectId = task.projectId,
                isSystemGenerated = isSystemGenerated,
                apiEvent = apiEvent,
                apiUserId = newData.apiUserId,
                apiBatchNumber = newData.apiBatchNumber,
                jsonString = jsonString
        )
    }

    fun applyChange(newData: TaskChange, eventsAccumulator: TableEventsAccumulator) {
        // Each branch yields the project of the task it wrote, and that project feeds the two
        // marks at the end.
        val projectId = when (newData) {
            is TaskChange.TaskCreated -> {
                val task = newData.task
                // isSystemGenerated is false for create, restore and delete; only a replace takes
                // it from the event.
                val remoteTask = createRemoteTask(
                    task = task,
                    newData = newData,
                    apiEvent = RemoteTask.ApiEvent.POST,
                    isSystemGenerated = false,
                    jsonString = task.toJson(moshi, Task::class.java, true)
                )
                // The analytics calls below are reached only after this call returns, so tracking
                // follows the write.
                database.executeInTransaction {
                    remoteTaskDao.insert(remoteTask)
                    taskDao.insert(task)
                }
                analytics.trackTaskPlan(task.id, task.projectId)
                firebaseAnalytics.logCreateTask()
                task.projectId
            }
            is TaskChange.TaskUpdated -> {
                val task = newData.task
                // A TaskUpdated is queued as a RESTORE event with no JSON body.
                val remoteTask = createRemoteTask(
                        task = task,
                        newData = newData,
                        apiEvent = RemoteTask.ApiEvent.RESTORE,
                        isSystemGenerated = false,
                        jsonString = null
                )
                database.executeInTransaction {
                    val updatedAt = DateTime.now()
                    remoteTaskDao.insert(remoteTask)
                    // insertOrReplace lets a restore write over a soft-deleted row, or create it
                    // if absent; updatedAt is refreshed, and deletedAt is cleared so the
                    // restored task is live again.
                    taskDao.insertOrReplace(task.copy(updatedAt = updatedAt, deletedAt = null))
                }
                task.projectId
            }

            is TaskChange.TaskDeleted -> {
                val task = newData.task
                val remoteTask = createRemoteTask(
                        task = task,
                        newData = newData,
                        apiEvent = RemoteTask.ApiEvent.DELETE,
                        isSystemGenerated = false,
                        jsonString = null
                )
                database.executeInTransaction {
                    // Using one timestamp for both fields keeps updatedAt equal to deletedAt on
                    // the soft-deleted task. The row itself remains.
                    val deletedAt = DateTime.now()
                    remoteTaskDao.insert(remoteTask)
                    taskDao.update(task.copy(
                            updatedAt = deletedAt,
                            deletedAt = deletedAt
                    ))
                }
                task.projectId
            }

            is TaskChange.TaskReplaced -> {
                val oldTask = newData.oldTask
                val newTask = newData.newTask
                // A replace must keep the task id; otherwise require throws before any write.
                require(oldTask.id == newTask.id)
                // The UPDATE event carries only the diff from oldTask to newTask, together with
                // the system-generated flag from the event.
                val remoteTask = createRemoteTask(
                        task = newTask,
                        newData = newData,
                        apiEvent = RemoteTask.ApiEvent.UPDATE,
                        isSystemGenerated = newData.isSystemGenerated,
                        jsonString = newTask.diffToJson(oldTask, Task::class.java, moshi, true)
                )
                database.executeInTransaction {
                    remoteTaskDao.insert(remoteTask)
                    taskDao.update(newTask)
                }
                newTask.projectId
            }
        }
        // Reached for every variant once its transaction call returns.
        eventsAccumulator.markTableChangedForProject(taskDao.tableName, projectId)
        eventsAccumulator.markTableUpdated(remoteTaskDao.tableName)
    }
}
