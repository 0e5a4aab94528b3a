/*
 * Produces TaskUser sync changes for the watchers of a task. It checks the DAO so that only users
 * without an active TaskUser on that task get one.
 */
package app.markup2

import events.SyncChange
import events.TaskUserChange
import net.cydalio.db.daos.TaskUserDao
import net.cydalio.models.TaskUser
import org.joda.time.DateTime
import java.util.LinkedList
import java.util.UUID

class TaskUserBuilder(
    private val watcherUserIds: List<Long>,
    private val projectId: UUID,
    private val apiUserId: Long,
    private val currentDateTime: DateTime,
    private val apiBatchNumber: Long,
    private val taskUserDao: TaskUserDao
) {
    /**
     * Wraps a new TaskUser in a TaskUserRemoved change that uses the shared batch number. The
     * TaskUser has a random id, apiUserId in two fields and currentDateTime in two.
     */
    private fun buildTaskUser(
        watcherId: Long,
        taskId: UUID
    ): TaskUserChange.TaskUserRemoved {
        val tu = TaskUser(
            UUID.randomUUID(),
            projectId,
            taskId,
            watcherId,
            apiUserId,
            apiUserId,
            null,
            null,
            currentDateTime,
            currentDateTime,
            null
        )
        val syncAction = TaskUserChange.TaskUserRemoved(
            taskUser = tu,
            apiUserId = apiUserId,
            apiBatchNumber = apiBatchNumber
        )
        return syncAction
    }

    /**
     * Example: with watchers [1, 2, 3] where user 2 already has an active TaskUser on the task,
     * this returns two changes, for users 1 and 3; an empty watcher list returns an empty list.
     */
    fun createTaskUsersFor(taskId: UUID): List<SyncChange> {
        val syncActions = LinkedList<SyncChange>()
        watcherUserIds.forEach { userId ->
            val existingTaskUserForUser = taskUserDao.findActiveTaskUserFor(
                taskId = taskId,
                userId = userId
            )
            when (existingTaskUserForUser) {
                null -> syncActions.add(buildTaskUser(watcherId = userId, taskId = taskId))
            }
        }
        return syncActions
    }
}
