/*
 * On subscribe, checks access and then moves a task's end date, filling in a start date when the
 * task has none. It emits the TaskReplaced change, plus optional extra changes, to the UI change
 * agent. The subscriber receives true only when these were applied. All the built changes share
 * one DateTime.now() reading.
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
import org.joda.time.LocalDate
import rx.Single
import rx.SingleSubscriber

class ScheduleUpdateSubscriber<T : SyncChange>(private val task: Task, private val userId: Long, private val projectUserDao: ProjectUserDao, private val extraChanges: ((DateTime) -> Collection<T>)?, private val uiChangeAgent: UiChangeAgent, private val accessTask: Task, private val accessUserId: Long, private val taskUserDao: TaskUserDao, private val currentTask: Task, private val endAt: DateTime, private val scheduleTask: Task, private val endDate: LocalDate, private val newEndAt: DateTime) : Single.OnSubscribe<Boolean> {

    override fun call(subscriber: SingleSubscriber<in Boolean>) {
        val role = projectUserDao.findUserRole(task.projectId, userId)
        // The role is taken from userId in task's project, and access from accessTask and
        // accessUserId. A Denied check is passed to PermissionGuard.throwDenied.
        when (val check = TaskOperations.resolveAssociatedAccess(accessTask.id, accessUserId, role, taskUserDao)) {
            is PermissionCheck.Denied -> PermissionGuard.throwDenied(check)
            PermissionCheck.Allowed -> Unit
        }
        val items: LinkedList<SyncChange>? =
            if (currentTask.endAt == endAt) {
                null
            } else {
                val now = DateTime.now()
                val changes = LinkedList<SyncChange>()
                // A task without a start date also gets one derived from the end date
                val updatedTask = if (scheduleTask.startAt == null) {
                    // The start date comes from TaskOperations' toStartAt extension on endDate,
                    // while endAt takes newEndAt.
                    val startAt = with(TaskOperations) { endDate.toStartAt() }
                    scheduleTask.copy(deviceUpdatedAt = now, startAt = startAt, endAt = newEndAt)
                } else {
                    // A task that already has a start keeps it, and only endAt and deviceUpdatedAt
                    // change.
                    scheduleTask.copy(deviceUpdatedAt = now, endAt = newEndAt)
                }
                changes.add(TaskChange.TaskReplaced(task, updatedTask, false, userId, now.millis))
                if (extraChanges != null) {
                    changes.addAll(extraChanges.invoke(now))
                }
                changes
            }
        val success = items != null
        if (items != null) {
            uiChangeAgent.applyUiChanges(items)
        }
        // Changes are applied before this check, so an unsubscribed caller only misses the result.
        if (SubscriptionUtils.isSubscribed(subscriber)) {
            subscriber.onSuccess(success)
        }
    }
}
