/*
 * On subscribe, checks access, then shifts a task's position by an offset and emits the change,
 * plus optional extra changes, to the UI change agent. The subscriber gets true only when changes
 * were applied. One DateTime.now() reading stamps the copied task, the TaskReplaced change and any
 * extra changes.
 */
package access

import app.markup2.PermissionGuard
import app.markup2.PermissionGuard.PermissionCheck
import app.rx.SubscriptionUtils
import events.SyncChange
import events.TaskChange
import java.util.LinkedList
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.TaskUserDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.models.Task
import org.joda.time.DateTime
import rx.Single
import rx.SingleSubscriber

class PositionOffsetSubscriber<T : SyncChange>(private val task: Task, private val userId: Long, private val projectUserDao: ProjectUserDao, private val extraChanges: ((DateTime) -> Collection<T>)?, private val uiChangeAgent: UiChangeAgent, private val accessTask: Task, private val accessUserId: Long, private val taskUserDao: TaskUserDao, private val moveX: Int, private val moveY: Int, private val offsetTask: Task, private val offsetX: Int, private val offsetY: Int) : Single.OnSubscribe<Boolean> {

    override fun call(subscriber: SingleSubscriber<in Boolean>) {
        val role = projectUserDao.findUserRole(task.projectId, userId)
        // The role comes from userId in task's project, while the access check uses accessTask and
        // accessUserId. A Denied result is passed to PermissionGuard.throwDenied.
        when (val check = TaskOperations.resolveAssociatedAccess(accessTask.id, accessUserId, role, taskUserDao)) {
            is PermissionCheck.Denied -> PermissionGuard.throwDenied(check)
            PermissionCheck.Allowed -> Unit
        }
        // A zero move leaves the task untouched
        val items: LinkedList<SyncChange>? =
            if (moveX == 0 && moveY == 0) {
                null
            } else {
                val now = DateTime.now()
                val changes = LinkedList<SyncChange>()
                // A null coordinate counts as 0. For example, positionX null with offsetX 5 gives
                // 5, and positionX 10 with offsetX -3 gives 7.
                val updatedTask = offsetTask.copy(positionX = (offsetTask.positionX ?: 0) + offsetX, positionY = (offsetTask.positionY ?: 0) + offsetY, deviceUpdatedAt = now)
                changes.add(TaskChange.TaskReplaced(task, updatedTask, false, userId, now.millis))
                if (extraChanges != null) {
                    changes.addAll(extraChanges.invoke(now))
                }
                changes
            }
        // Success turns true only after the changes have been handed to the agent.
        var success = false
        if (items != null) {
            uiChangeAgent.applyUiChanges(items)
            success = true
        }
        if (SubscriptionUtils.isSubscribed(subscriber)) {
            subscriber.onSuccess(success)
        }
    }
}
