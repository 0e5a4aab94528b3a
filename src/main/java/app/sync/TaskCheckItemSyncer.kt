/*
 * Applies task check item changes to the local table and adds a remote delta row for each one,
 * stamped with an event kind, the acting user and the batch number. Each branch builds the remote
 * row before it touches the database. It then writes the local row and the remote row in one
 * transaction block. Afterwards it marks the item table changed for the item's project and the
 * remote table updated.
 */
package app.sync

import com.squareup.moshi.Moshi
import events.SyncChange
import events.TaskCheckItemChange
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.models.TaskCheckItem
import net.cydalio.models.remoteModels.RemoteTaskCheckItem
import org.joda.time.DateTime
import java.util.UUID

class TaskCheckItemSyncer(
    private val database: Database,
    private val taskCheckItemDao: Dao<TaskCheckItem, UUID>,
    private val remoteTaskCheckItemDao: Dao<RemoteTaskCheckItem, UUID>,
    private val moshi: Moshi
) {
    /**
     * Each remote row gets a fresh random UUID. The item, task and project ids come from the item
     * itself, and the user id and batch number come from any SyncChange, so one builder serves
     * every branch.
     */
    private fun buildRemote(
        taskCheckItem: TaskCheckItem,
        newData: SyncChange,
        apiEvent: RemoteTaskCheckItem.ApiEvent,
        jsonString: String?
    ): RemoteTaskCheckItem {
        return RemoteTaskCheckItem(
            UUID.randomUUID(),
            taskCheckItem.id,
            taskCheckItem.taskId,
            taskCheckItem.projectId,
            apiEvent,
            newData.apiUserId,
            newData.apiBatchNumber,
            jsonString
        )
    }

    fun applyChange(
        newData: TaskCheckItemChange,
        eventsAccumulator: TableEventsAccumulator
    ) {
        when (newData) {
            is TaskCheckItemChange.TaskCheckItemRemoved -> {
                val newTaskCheckItem = newData.taskCheckItem
                val remoteTaskCheckItem =
                    buildRemote(newTaskCheckItem, newData, RemoteTaskCheckItem.ApiEvent.POST, newTaskCheckItem.toJson(moshi, TaskCheckItem::class.java, true))
                val projectId = newTaskCheckItem.projectId
                database.executeInTransaction {
                    taskCheckItemDao.insert(newTaskCheckItem)
                    remoteTaskCheckItemDao.insert(remoteTaskCheckItem)
                }
                eventsAccumulator.markTableChangedForProject(taskCheckItemDao.tableName, projectId)
                eventsAccumulator.markTableUpdated(remoteTaskCheckItemDao.tableName)
            }
            is TaskCheckItemChange.TaskCheckItemAdded -> {
                val taskCheckItem = newData.taskCheckItem
                val remoteTaskCheckItem =
                    buildRemote(taskCheckItem, newData, RemoteTaskCheckItem.ApiEvent.DELETE, null)
                val projectId = taskCheckItem.projectId
                database.executeInTransaction {
                    // Read once so that updatedAt and deletedAt get the same instant.
                    val now = DateTime.now()
                    taskCheckItemDao.update(taskCheckItem.copy(updatedAt = now, deletedAt = now))
                    remoteTaskCheckItemDao.insert(remoteTaskCheckItem)
                }
                eventsAccumulator.markTableChangedForProject(taskCheckItemDao.tableName, projectId)
                eventsAccumulator.markTableUpdated(remoteTaskCheckItemDao.tableName)
            }
            is TaskCheckItemChange.TaskCheckItemUpdated -> {
                val oldTaskCheckItem = newData.oldTaskCheckItem
                val newTaskCheckItem = newData.newTaskCheckItem
                // Old and new must be the same item, otherwise IllegalArgumentException is thrown
                // before the diff JSON is built.
                require(oldTaskCheckItem.id == newTaskCheckItem.id)
                val remoteTaskCheckItem =
                    buildRemote(newTaskCheckItem, newData, RemoteTaskCheckItem.ApiEvent.UPDATE, newTaskCheckItem.diffToJson(oldTaskCheckItem, TaskCheckItem::class.java, moshi, true))
                val projectId = newTaskCheckItem.projectId
                // The update of the existing row and the insert of its UPDATE record share one
                // transaction block, and the marks after it run only if the block returns
                // normally.
                database.executeInTransaction {
                    taskCheckItemDao.update(newTaskCheckItem)
                    remoteTaskCheckItemDao.insert(remoteTaskCheckItem)
                }
                eventsAccumulator.markTableChangedForProject(taskCheckItemDao.tableName, projectId)
                eventsAccumulator.markTableUpdated(remoteTaskCheckItemDao.tableName)
            }
        }
    }
}
