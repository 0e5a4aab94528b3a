/*
 * On subscribe, checks access and then moves a task to another floorplan by emitting a
 * TaskReplaced change, plus optional extra changes, to the UI change agent. The subscriber
 * receives true when changes were applied and false when the move was skipped. The role lookup and
 * the access check run before anything is built.
 */
package access

import app.markup2.PermissionGuard
import app.markup2.PermissionGuard.PermissionCheck
import app.rx.SubscriptionUtils
import events.SyncChange
import events.TaskChange
import java.util.LinkedList
import java.util.UUID
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.TaskUserDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.models.Task
import org.joda.time.DateTime
import rx.Single
import rx.SingleSubscriber

class FloorplanUpdateSubscriber<T : SyncChange>(private val task: Task, private val userId: Long, private val projectUserDao: ProjectUserDao, private val extraChanges: ((DateTime) -> Collection<T>)?, private val uiChangeAgent: UiChangeAgent, private val accessTask: Task, private val accessUserId: Long, private val taskUserDao: TaskUserDao, private val currentTask: Task, private val currentFloorplanId: UUID, private val targetTask: Task, private val newFloorplanId: UUID) : Single.OnSubscribe<Boolean> {

    override fun call(subscriber: SingleSubscriber<in Boolean>) {
        val role = projectUserDao.findUserRole(task.projectId, userId)
        // Access is resolved for accessTask and accessUserId with the role of userId in task's
        // project. A Denied check goes to PermissionGuard.throwDenied.
        when (val check = TaskOperations.resolveAssociatedAccess(accessTask.id, accessUserId, role, taskUserDao)) {
            is PermissionCheck.Denied -> PermissionGuard.throwDenied(check)
            PermissionCheck.Allowed -> Unit
        }
        val items: LinkedList<SyncChange>? =
            if (currentTask.floorplanId == currentFloorplanId) {
                null
            } else {
                val now = DateTime.now()
                val changes = LinkedList<SyncChange>()
                // Only floorplanId and deviceUpdatedAt change; positions and pin state carry over
                // from targetTask.
                val updatedTask = targetTask.copy(floorplanId = newFloorplanId, deviceUpdatedAt = now)
                changes.add(TaskChange.TaskReplaced(task, updatedTask, false, userId, now.millis))
                if (extraChanges != null) {
                    // The extra changes are built with the same now used for the replacement's
                    // timestamp.
                    changes.addAll(extraChanges.invoke(now))
                }
                changes
            }
        val success = items != null
        if (items != null) {
            uiChangeAgent.applyUiChanges(items)
        }
        // Applying happens before this check, so an unsubscribed caller still gets the changes
        // applied but no result.
        if (SubscriptionUtils.isSubscribed(subscriber)) {
            subscriber.onSuccess(success)
        }
    }
}
