/*
 * Changes a task's status when subscribed to as an RxJava Single. Access is decided by
 * TaskOperations.resolveStatusAccess from the current status, the requested new status and the
 * user's project role, with no per-task user lookup. The replacement is copied from oldTask with
 * newStatusId and a fresh deviceUpdatedAt, followed by any extra bubble attachments. The list is
 * applied through UiChangeAgent, and the single emits whether that happened.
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
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.models.Task
import net.cydalio.models.lib.TaskStatus
import org.joda.time.DateTime
import rx.Single
import rx.SingleSubscriber
import java.util.UUID

internal class StatusUpdate<out T>(
        private val task: Task,
        private val userId: Long,
        private val projectUserDao: ProjectUserDao,
        private val extraChanges: ((DateTime) -> List<BubbleSync.BubbleAttachmentCreate>)?,
        private val uiChangeAgent: UiChangeAgent,
        private val status: TaskStatus,
        private val newStatus: TaskStatus.NewStatus,
        private val currentTask: Task,
        private val expectedStatusId: UUID?,
        private val oldTask: Task,
        private val newStatusId: UUID?)
    : Single.OnSubscribe<Boolean> {

    override fun call(t: SingleSubscriber<in Boolean>) {
        with(TaskOperations) {
            val permissions = projectUserDao.findUserRole(task.projectId, userId)
            when (val access = resolveStatusAccess(status, newStatus, permissions)) {
                is PermissionGuard.PermissionCheck.Denied -> PermissionGuard.throwDenied(access)
                PermissionGuard.PermissionCheck.Allowed -> Unit
            }

            // The check reads currentTask rather than oldTask; both ids are nullable, so two nulls
            // count as equal and build nothing.
            val changesPerTask = if (currentTask.statusId != expectedStatusId) {
                val dateTime = DateTime.now()
                LinkedList<SyncChange>().also {
                    // A null newStatusId is copied as is, leaving the task without a status id.
                    val copied: Task = oldTask.copy(deviceUpdatedAt = dateTime, statusId = newStatusId)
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
