/*
 * Turns task user sync changes into a local task user write plus a queued RemoteTaskUser row, both
 * in one transaction. It then marks the task user table changed for the project and the remote
 * table updated. Each branch builds its remote row through buildRemoteTaskUser and returns the
 * task user's project id for those events.
 */
package app.sync

import com.squareup.moshi.Moshi
import events.SyncChange
import events.TaskUserChange
import net.cydalio.db.Database
import net.cydalio.db.daos.Dao
import net.cydalio.models.TaskUser
import net.cydalio.models.remoteModels.RemoteTaskUser
import org.joda.time.DateTime
import java.util.UUID

/**
 * USAGE: Writes task user changes to local storage
 */
class TaskUserSyncWriter(
        private val database: Database,
        private val taskUserDao: Dao<TaskUser, UUID>,
        private val remoteTaskUserDao: Dao<RemoteTaskUser, UUID>,
        private val moshi: Moshi
) {
    /**
     * Copies the task, user and project ids from the task user, and the user and batch number from
     * the event. The random id makes every call a separate queued row.
     */
    private fun buildRemoteTaskUser(
            taskUser: TaskUser,
            newData: SyncChange,
            apiEvent: RemoteTaskUser.ApiEvent,
            jsonString: String?
    ) = RemoteTaskUser(
            id = UUID.randomUUID(),
            taskUserId = taskUser.id,
            taskId = taskUser.taskId,
            userId = taskUser.userId,
            projectId = taskUser.projectId,
            apiEvent = apiEvent,
            apiUserId = newData.apiUserId,
            apiBatchNumber = newData.apiBatchNumber,
            jsonString = jsonString
    )

    /**
     * Returns nothing. The when yields the project of the task user written, which feeds the two
     * change marks below.
     */
    fun applyChange(newData: TaskUserChange, eventsAccumulator: TableEventsAccumulator) {
        val projectId = when (newData) {
            is TaskUserChange.TaskUserRemoved -> {
                val taskUser = newData.taskUser
                val remoteTaskUser = buildRemoteTaskUser(
                        taskUser,
                        newData,
                        RemoteTaskUser.ApiEvent.POST,
                        taskUser.toJson(moshi, TaskUser::class.java, true)
                )
                database.executeInTransaction {
                    taskUserDao.insert(taskUser)
                    remoteTaskUserDao.insert(remoteTaskUser)
                }
                taskUser.projectId
            }
            is TaskUserChange.TaskUserAdded -> {
                val taskUser = newData.taskUser
                val remoteTaskUser = buildRemoteTaskUser(
                        taskUser,
                        newData,
                        RemoteTaskUser.ApiEvent.DELETE,
                        jsonString = null
                )
                database.executeInTransaction {
                    val updatedAt = DateTime.now()
                    taskUserDao.update(taskUser.copy(
                            updatedAt = updatedAt,
                            deletedAt = updatedAt
                    ))
                    remoteTaskUserDao.insert(remoteTaskUser)
                }
                taskUser.projectId
            }
        }
        // Runs after the when, so every handled change signals both tables.
        eventsAccumulator.markTableChangedForProject(taskUserDao.tableName, projectId)
        eventsAccumulator.markTableUpdated(remoteTaskUserDao.tableName)
    }
}
