/*
 * On subscribe, runs an access-checked move of a task pin to new floorplan coordinates and tells
 * the subscriber whether any change was applied. It first resolves access. It then compares
 * currentTask with the given spot and builds a TaskReplaced change plus any extra changes, all
 * stamped with one shared time. It hands these to the UI change agent and finally emits true or
 * false.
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

class FloorplanMoveSubscriber<T : SyncChange>(private val task: Task, private val userId: Long, private val projectUserDao: ProjectUserDao, private val extraChanges: ((DateTime) -> Collection<T>)?, private val uiChangeAgent: UiChangeAgent, private val accessTask: Task, private val accessUserId: Long, private val taskUserDao: TaskUserDao, private val currentTask: Task, private val floorplanId: UUID, private val positionX: Int, private val positionY: Int, private val pinTask: Task, private val newPositionX: Int, private val newPositionY: Int, private val newFloorplanId: UUID) : Single.OnSubscribe<Boolean> {

    override fun call(subscriber: SingleSubscriber<in Boolean>) {
        // The role comes from task's project and userId, while access is resolved for accessTask
        // and accessUserId, so the two pairs may differ.
        val role = projectUserDao.findUserRole(task.projectId, userId)
        // A Denied result goes to PermissionGuard.throwDenied before any change is built; Allowed
        // falls through.
        when (val check = TaskOperations.resolveAssociatedAccess(accessTask.id, accessUserId, role, taskUserDao)) {
            is PermissionCheck.Denied -> PermissionGuard.throwDenied(check)
            PermissionCheck.Allowed -> Unit
        }
        // Nothing changes when the task is already geo-pinned at this spot of this floorplan
        val items: LinkedList<SyncChange>? =
            if (currentTask.floorplanId == floorplanId && currentTask.isGeoPinned &&
                currentTask.positionX == positionX && currentTask.positionY == positionY
            ) {
                null
            } else {
                val now = DateTime.now()
                val changes = LinkedList<SyncChange>()
                // The copy starts from pinTask rather than currentTask and always sets isGeoPinned
                // to true, so a move through here leaves the task pinned.
                val updatedTask = pinTask.copy(positionX = newPositionX, positionY = newPositionY, isGeoPinned = true, floorplanId = newFloorplanId, deviceUpdatedAt = now)
                changes.add(TaskChange.TaskReplaced(task, updatedTask, false, userId, now.millis))
                if (extraChanges != null) {
                    // Extra changes get the same now as the replacement, so their timestamps match
                    // now.millis.
                    changes.addAll(extraChanges.invoke(now))
                }
                changes
            }
        val success = items != null
        if (items != null) {
            uiChangeAgent.applyUiChanges(items)
        }
        // Changes are applied even when the subscriber has gone; only the result is dropped.
        if (SubscriptionUtils.isSubscribed(subscriber)) {
            subscriber.onSuccess(success)
        }
    }
}
