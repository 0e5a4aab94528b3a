/*
 * Builds and applies TaskUser watcher changes for a task. Adding passes a single watcher to
 * TaskUserBuilder and applies whatever changes it returns. Removing looks up the active TaskUser
 * and wraps it with newTaskUserEvent. Both run inside Single.create, apply through a UiChangeAgent
 * and emit whether a change was applied.
 */
package forms

import events.TaskUserChange
import app.markup2.TaskUserBuilder
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.db.daos.TaskUserDao
import net.cydalio.models.TaskUser
import org.joda.time.DateTime
import rx.Single
import app.rx.isActive
import java.util.UUID

/**
 * A service which puts together TaskUser objects
 */
object TaskWatcherService {


    fun addTaskWatcher(
        watcherUserId: Long,
        apiUserId: Long,
        taskId: UUID,
        projectId: UUID,
        taskUserDao: TaskUserDao,
        curator: UiChangeAgent
    ): Single<Boolean> {

        // Subscribers of this Single receive whether any watcher change was applied.
        return Single.create { subscription ->

            val now = DateTime.now()
            // TaskUserBuilder takes a list of user ids, so the single watcher is wrapped in a
            // one-element list.
            val watchers = listOf(watcherUserId)

            // The builder receives now as the time and now.millis as the batch number.
            val watchersChanges =
                TaskUserBuilder(watchers, projectId, apiUserId, now, now.millis, taskUserDao).createTaskUsersFor(taskId)

            // An empty change list skips applyUiChanges, and the subscriber then receives false.
            if (watchersChanges.isNotEmpty()) {
                curator.applyUiChanges(watchersChanges)
            }

            if (subscription.isActive()) {
                subscription.onSuccess(watchersChanges.isNotEmpty())
            }
        }
    }

    /**
     * Wraps taskUser in a TaskUserAdded change carrying the given user and batch number;
     * removeTaskWatcher is the only caller.
     */
    private fun newTaskUserEvent(
        taskUser: TaskUser,
        apiUserId: Long,
        apiBatchNumber: Long
    ): TaskUserChange {

        return TaskUserChange.TaskUserAdded(
            taskUser,
            apiUserId,
            apiBatchNumber
        )
    }

    fun removeTaskWatcher(
        taskId: UUID,
        watcherUserId: Long,
        apiUserId: Long,
        curatorForUi: UiChangeAgent,
        taskUserDao: TaskUserDao
    ): Single<Boolean> {


        return Single.create { subscription ->

            val removedUser = taskUserDao.findActiveTaskUserFor(taskId, watcherUserId)

            // No active TaskUser for this task and watcher yields false, and no change is applied.
            val success = if (removedUser == null) {
                false
            } else {

                // Here the batch number is wall-clock millis, read only once a TaskUser has been
                // found.
                val eventTime = System.currentTimeMillis()
                val taskUserEvent = newTaskUserEvent(removedUser, apiUserId, eventTime)

                curatorForUi.applyUiChange(taskUserEvent)

                true
            }

            // The result is emitted only while the subscriber is still active.
            if (subscription.isActive()) {
                subscription.onSuccess(success)
            }
        }
    }
}
