/*
 * Deletes a task as an RxJava Single source. A null task short-circuits with a null emission and
 * no lookups. Otherwise the caller's project role and whether the task has bubbles feed
 * resolveBubbleAccess. Only an Allowed result leads to a TaskDeleted change, applied singly
 * through uiChangeAgent, after which the same task object is emitted.
 */
package access

import app.markup2.PermissionGuard
import app.rx.isActive
import events.TaskChange
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.TaskDao
import net.cydalio.db.daos.TaskUserDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.models.RemoteAndDeviceCreatable
import net.cydalio.models.Task
import rx.Single
import rx.SingleSubscriber
import java.util.UUID

/**
 * Records a task deletion after a bubble-aware permission check and emits the task.
 */
class TaskEventSingle<T>(private val userId: Long,
                         private val projectUserDao: ProjectUserDao,
                         private val taskDao: TaskDao,
                         private val taskUserDao: TaskUserDao,
                         private val uiChangeAgent: UiChangeAgent,

                         private val task: Task?) : Single.OnSubscribe<RemoteAndDeviceCreatable<UUID>> {

    override fun call(singleSubscriber: SingleSubscriber<in RemoteAndDeviceCreatable<UUID>>) {
        updateAndEmit(singleSubscriber)
    }

    fun updateAndEmit(subscriber: SingleSubscriber<in RemoteAndDeviceCreatable<UUID>>) {

        if (task == null) {
            if (subscriber.isActive()) {
                subscriber.onSuccess(null)
            }

        } else {
            val cxRole = projectUserDao.findUserRole(task.projectId, userId)
            // Whether the task has bubbles is an input to the access decision, so this lookup has
            // to run before the check.
            val t2Bubbles = taskDao.findIfTaskHasBubbles(task.id)
            val hasAccess = TaskOperations.resolveBubbleAccess(task.id, userId, cxRole, t2Bubbles, taskUserDao)

            // Denied goes to PermissionGuard.throwDenied, so neither the deletion nor an emission
            // happens on that path.
            when (hasAccess) {
                is PermissionGuard.PermissionCheck.Denied -> PermissionGuard.throwDenied(hasAccess)
                PermissionGuard.PermissionCheck.Allowed -> {
                    // The deletion records userId as the actor and the current wall-clock millis.
                    val replaced = TaskChange.TaskDeleted(task, userId, System.currentTimeMillis())
                    uiChangeAgent.applyUiChange(replaced)
                    // The subscriber is signalled with the task only after the change has been
                    // applied.
                    if (subscriber.isActive()) {
                        subscriber.onSuccess(task)
                    }
                }
            }
        }
    }
}
