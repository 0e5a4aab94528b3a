/*
 * Runs as an RxJava Single source that clears a task's start and end dates. On subscription it
 * looks up the caller's project role and checks associated-task access. Unless both dates are
 * already empty, it builds a change list: the task replaced by a copy of updatedTask with startAt
 * and endAt cleared, then any onChange bubbles, all sharing one time. The list is applied through
 * uiChangeAgent in one call, and the subscriber receives true, or false when there was nothing to
 * clear.
 */
package access

import app.markup2.PermissionGuard
import app.rx.isActive
import events.BubbleSync
import events.SyncChange
import events.TaskChange
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.TaskUserDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.models.Task
import org.joda.time.DateTime
import rx.Single
import rx.SingleSubscriber
import java.util.LinkedList

class StartDateUpdateSingle<T>(private val task: Task,
                               private val userId: Long,
                               private val projectUserDao: ProjectUserDao,
                               private val onChange: ((DateTime) -> List<BubbleSync.BubbleAttachmentCreate>)?,
                               private val uiChangeAgent: UiChangeAgent,

                               private val accessTask: Task,
                               private val actorId: Long,
                               private val taskUserDao: TaskUserDao,

                               private val currentTask: Task,
                               private val updatedTask: Task): Single.OnSubscribe<Boolean> {

    override fun call(singleSubscriber: SingleSubscriber<in Boolean>) {
        updateAndEmit(singleSubscriber)
    }

    fun updateAndEmit(subscriber: SingleSubscriber<in Boolean>) {

        val item = task

        // The role is looked up for task and userId, but access is judged on accessTask and
        // actorId.
        val cxRole = projectUserDao.findUserRole(item.projectId, userId)
        val hasAccess = TaskOperations.resolveAssociatedAccess(accessTask.id, actorId, cxRole, taskUserDao)
        // A Denied result goes to PermissionGuard.throwDenied before anything is built; Allowed
        // continues.
        when (hasAccess) {
            is PermissionGuard.PermissionCheck.Denied -> PermissionGuard.throwDenied(hasAccess)
            PermissionGuard.PermissionCheck.Allowed -> {}
        }

        val ops: LinkedList<SyncChange>? =
            if (currentTask.startAt == null && currentTask.endAt == null) {
                null
            } else {
                // The same time stamps deviceUpdatedAt, the batch number (its millis) and the
                // onChange bubbles.
                val time = DateTime.now()
                LinkedList<SyncChange>().apply {
                    val t = updatedTask.copy(deviceUpdatedAt = time, startAt = null, endAt = null)
                    add(TaskChange.TaskReplaced(task, t, false, apiUserId = userId, apiBatchNumber = time.millis))

                    onChange?.let {
                        addAll(onChange.invoke(time))
                    }
                }
            }

        val hasUpdated: Boolean = ops?.let { ops ->
            uiChangeAgent.applyUiChanges(ops)
            true
        } ?: false

        // The result is only delivered if the subscriber is still active per the app.rx isActive
        // check.
        if (subscriber.isActive()) {
            subscriber.onSuccess(hasUpdated)
        }
    }
}
