/*
 * On subscribe, checks access and, when shouldRotate is set, replaces the task with a copy
 * carrying the rotation value and hands the change to the UI change agent. Any extra changes
 * follow the replacement. The subscriber receives whether anything was applied.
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

class RotationUpdateSubscriber<T : SyncChange>(private val task: Task, private val userId: Long, private val projectUserDao: ProjectUserDao, private val extraChanges: ((DateTime) -> Collection<T>)?, private val uiChangeAgent: UiChangeAgent, private val accessTask: Task, private val accessUserId: Long, private val taskUserDao: TaskUserDao, private val shouldRotate: Boolean, private val baseTask: Task, private val rotation: Double) : Single.OnSubscribe<Boolean> {

    override fun call(subscriber: SingleSubscriber<in Boolean>) {
        val role = projectUserDao.findUserRole(task.projectId, userId)
        // Access is resolved for accessTask and accessUserId with the role of userId in task's
        // project. A Denied check goes to PermissionGuard.throwDenied.
        when (val check = TaskOperations.resolveAssociatedAccess(accessTask.id, accessUserId, role, taskUserDao)) {
            is PermissionCheck.Denied -> PermissionGuard.throwDenied(check)
            PermissionCheck.Allowed -> Unit
        }
        val items: LinkedList<SyncChange>? =
            if (!shouldRotate) {
                null
            } else {
                val now = DateTime.now()
                val changes = LinkedList<SyncChange>()
                // The rotation value is stored in the costValue field of the copy made from
                // baseTask.
                val updatedTask = baseTask.copy(costValue = rotation, deviceUpdatedAt = now)
                changes.add(TaskChange.TaskReplaced(task, updatedTask, false, userId, now.millis))
                if (extraChanges != null) {
                    // Extra changes share now with the replacement, so all carry the same time.
                    changes.addAll(extraChanges.invoke(now))
                }
                changes
            }
        val success = items != null
        if (items != null) {
            uiChangeAgent.applyUiChanges(items)
        }
        // The changes are already applied by here; an unsubscribed caller only misses the boolean.
        if (SubscriptionUtils.isSubscribed(subscriber)) {
            subscriber.onSuccess(success)
        }
    }
}
