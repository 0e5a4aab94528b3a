/*
 * Moves a task's start date when subscribed to as an RxJava Single. After the role check through
 * TaskOperations.resolveAssociatedAccess, it builds a replacement of taskToCopy with the new
 * startAt and fills in an end date only if none is set. It then appends any extra bubble
 * attachments and hands the list to UiChangeAgent. The single emits true when a list was applied
 * and false otherwise.
 */
package access

import events.SyncChange
import app.markup2.PermissionGuard
import app.rx.SubscriptionUtils
import events.BubbleSync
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

internal class StartDateUpdate<out T>(
        private val task: Task,
        private val userId: Long,
        private val projectUserDao: ProjectUserDao,
        private val extraChanges: ((DateTime) -> List<BubbleSync.BubbleAttachmentCreate>)?,
        private val uiChangeAgent: UiChangeAgent,
        private val currentTask: Task,
        private val associatedId: Long,
        private val taskUserDao: TaskUserDao,
        private val oldTask: Task,
        private val expectedStartAt: DateTime,
        private val taskToCopy: Task,
        private val endDate: LocalDate,
        private val startAt: DateTime)
    : Single.OnSubscribe<Boolean> {
    override fun call(t: SingleSubscriber<in Boolean>) {
        with(TaskOperations) {
            val permissions = projectUserDao.findUserRole(task.projectId, userId)
            when (val access = resolveAssociatedAccess(currentTask.id, associatedId, permissions, taskUserDao)) {
                is PermissionGuard.PermissionCheck.Denied -> PermissionGuard.throwDenied(access)
                PermissionGuard.PermissionCheck.Allowed -> Unit
            }

            // Only a stored startAt that differs from expectedStartAt leads to a change; equal
            // values leave the task untouched and emit false.
            val changesPerTask = if (oldTask.startAt != expectedStartAt) {
                val dateTime = DateTime.now()
                LinkedList<SyncChange>().also {
                    val copied: Task = taskToCopy.run {
                        // A task with no endAt receives one derived from endDate through toEndAt;
                        // an existing endAt is kept as it is.
                        if (endAt == null) {
                            val field = endDate.toEndAt()
                            // The qualified startAt is required because inside run the bare name
                            // would resolve to taskToCopy's own startAt.
                            copy(deviceUpdatedAt = dateTime, endAt = field, startAt = this@StartDateUpdate.startAt)
                        } else {
                            copy(deviceUpdatedAt = dateTime, startAt = this@StartDateUpdate.startAt)
                        }
                    }

                    it += TaskChange.TaskReplaced(task, copied, false, userId, dateTime.millis)
                    extraChanges?.let { case -> it.addAll(case(dateTime)) }
                }
            } else null

            val br = changesPerTask?.let { uiChangeAgent.applyUiChanges(it); true } ?: false
            if (SubscriptionUtils.isSubscribed(t)) {
                t.onSuccess(br)
            }
        }
    }
}
