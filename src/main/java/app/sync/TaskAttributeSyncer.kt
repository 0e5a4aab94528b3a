/*
 * Mirrors task attribute changes into the local table and records each one as a remote delta row
 * with a matching event kind. An addition gives POST with the full JSON, an unset gives DELETE
 * with no payload, and an update gives UPDATE with JSON built from the old and new values. Every
 * branch writes both rows in one transaction block, then marks the attribute table changed for the
 * project and the remote table updated.
 */
package app.sync

import com.squareup.moshi.Moshi
import events.TaskAttributeChange
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.models.TaskAttribute
import net.cydalio.models.remoteModels.RemoteTaskAttribute
import org.joda.time.DateTime
import java.util.UUID

class TaskAttributeSyncer(
    private val database: Database,
    private val taskAttributeDao: Dao<TaskAttribute, UUID>,
    private val remoteTaskAttributeDao: Dao<RemoteTaskAttribute, UUID>,
    private val moshi: Moshi
) {
    /**
     * Gives each remote row a fresh random id and copies the attribute, task and project ids plus
     * the change's user id and batch number; jsonString may be null.
     */
    private fun buildRemote(
        taskAttribute: TaskAttribute,
        newData: TaskAttributeChange,
        apiEvent: RemoteTaskAttribute.ApiEvent,
        jsonString: String?
    ): RemoteTaskAttribute {
        return RemoteTaskAttribute(
            UUID.randomUUID(),
            taskAttribute.id,
            taskAttribute.taskId,
            taskAttribute.projectId,
            apiEvent,
            newData.apiUserId,
            newData.apiBatchNumber,
            jsonString
        )
    }

    fun applyChange(
        newData: TaskAttributeChange,
        eventsAccumulator: TableEventsAccumulator
    ) {
        when (newData) {
            is TaskAttributeChange.TaskAttributeAdded -> {
                val newTaskAttribute = newData.taskAttribute
                val remoteTaskAttribute =
                    buildRemote(newTaskAttribute, newData, RemoteTaskAttribute.ApiEvent.POST, newTaskAttribute.toJson(moshi, TaskAttribute::class.java, true))
                val projectId = newTaskAttribute.projectId
                database.executeInTransaction {
                    taskAttributeDao.insert(newTaskAttribute)
                    remoteTaskAttributeDao.insert(remoteTaskAttribute)
                }
                // These marks run only if the transaction block returned normally; they are not
                // made when a write throws.
                eventsAccumulator.markTableChangedForProject(taskAttributeDao.tableName, projectId)
                eventsAccumulator.markTableUpdated(remoteTaskAttributeDao.tableName)
                return
            }
            is TaskAttributeChange.TaskAttributeUnset -> {
                // The !! throws NullPointerException when the change carries no attribute, before
                // any remote row is built or anything is written.
                val taskAttribute = newData.taskAttribute!!
                val remoteTaskAttribute =
                    buildRemote(taskAttribute, newData, RemoteTaskAttribute.ApiEvent.DELETE, null)
                val projectId = taskAttribute.projectId
                database.executeInTransaction {
                    // A single timestamp, read inside the block, sets both updatedAt and
                    // deletedAt, so the row is kept but marked deleted at that instant.
                    val now = DateTime.now()
                    taskAttributeDao.update(taskAttribute.copy(updatedAt = now, deletedAt = now))
                    remoteTaskAttributeDao.insert(remoteTaskAttribute)
                }
                eventsAccumulator.markTableChangedForProject(taskAttributeDao.tableName, projectId)
                eventsAccumulator.markTableUpdated(remoteTaskAttributeDao.tableName)
                return
            }
            is TaskAttributeChange.TaskAttributeUpdated -> {
                val oldTaskAttribute = newData.oldTaskAttribute
                val newTaskAttribute = newData.newTaskAttribute
                // A mismatched pair throws IllegalArgumentException before the diff is computed or
                // any write happens.
                require(oldTaskAttribute.id == newTaskAttribute.id)
                val remoteTaskAttribute =
                    buildRemote(newTaskAttribute, newData, RemoteTaskAttribute.ApiEvent.UPDATE, newTaskAttribute.diffToJson(oldTaskAttribute, TaskAttribute::class.java, moshi, true))
                val projectId = newTaskAttribute.projectId
                database.executeInTransaction {
                    taskAttributeDao.update(newTaskAttribute)
                    remoteTaskAttributeDao.insert(remoteTaskAttribute)
                }
                eventsAccumulator.markTableChangedForProject(taskAttributeDao.tableName, projectId)
                eventsAccumulator.markTableUpdated(remoteTaskAttributeDao.tableName)
                return
            }
        }
    }
}
