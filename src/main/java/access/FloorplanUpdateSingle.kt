/*
 * Runs as an RxJava Single source that clears a task's floorplan. On subscription it looks up the
 * caller's project role and checks associated-task access. Only when the current task has a
 * floorplan does it build a change list: the task replaced by a copy of updatedTask with
 * floorplanId cleared, then any bubble attachments from onChange, all stamped with one time. The
 * list goes to uiChangeAgent in one call, and the subscriber receives true, or false when there
 * was no floorplan to clear.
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

class FloorplanUpdateSingle<T>(private val task: Task,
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

        // The role comes from the task's project and userId, while the access decision uses
        // accessTask and actorId, which callers may set to different values.
        val cxRole = projectUserDao.findUserRole(item.projectId, userId)
        val hasAccess = TaskOperations.resolveAssociatedAccess(accessTask.id, actorId, cxRole, taskUserDao)
        // A Denied result is handed to PermissionGuard.throwDenied before any change is built;
        // Allowed falls through to the update.
        when (hasAccess) {
            is PermissionGuard.PermissionCheck.Denied -> PermissionGuard.throwDenied(hasAccess)
            PermissionGuard.PermissionCheck.Allowed -> {}
        }

        // currentTask only decides whether to act; with no floorplan the list stays null, nothing
        // is applied and false is emitted.
        val ops: LinkedList<SyncChange>? =
                if (currentTask.floorplanId == null) {
                    null
                } else {
                    // One timestamp feeds deviceUpdatedAt, the batch number (as millis) and
                    // onChange, so the replacement and its bubbles line up.
                    val time = DateTime.now()
                    LinkedList<SyncChange>().apply {
                        val t = updatedTask.copy(floorplanId = null, deviceUpdatedAt = time)
                        add(TaskChange.TaskReplaced(task, t, false, apiUserId = userId, apiBatchNumber = time.millis))
                        // Bubbles are appended after the replacement, so they follow the task
                        // change in the list handed to uiChangeAgent.
                        onChange?.let {
                            addAll(onChange.invoke(time))
                        }
                    }
                }

        val hasUpdated: Boolean = ops?.let { ops ->
            uiChangeAgent.applyUiChanges(ops)
            true
        } ?: false

        if (subscriber.isActive()) {
            subscriber.onSuccess(hasUpdated)
        }
    }
}
