/*
 * Reassigns a task's owner when subscribed to as an RxJava Single. It reads the user's project
 * role and checks it through TaskOperations.resolveAssociatedAccess. It then builds a replacement
 * of the task carrying the new owner, followed by any extra bubble attachments, and passes that
 * list to UiChangeAgent.applyUiChanges. The single emits true when the list was applied and false
 * when none was built. All steps run synchronously inside call.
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
import rx.Single
import rx.SingleSubscriber

internal class AssigneeUpdate<out T>(
        private val task: Task,
        private val userId: Long,
        private val projectUserDao: ProjectUserDao,
        private val extraChanges: ((DateTime) -> List<BubbleSync.BubbleAttachmentCreate>)?,
        private val uiChangeAgent: UiChangeAgent,
        private val currentTask: Task,
        private val associatedId: Long,
        private val taskUserDao: TaskUserDao,
        private val oldTask: Task,
        private val oldOwnerId: Long,
        private val taskToCopy: Task,
        private val newOwnerId: Long) : Single.OnSubscribe<Boolean> {
    override fun call(t: SingleSubscriber<in Boolean>) {
        with(TaskOperations) {
            val permissions = projectUserDao.findUserRole(task.projectId, userId)
            // A Denied result is handed to PermissionGuard.throwDenied before any change is built.
            when (val access = resolveAssociatedAccess(currentTask.id, associatedId, permissions, taskUserDao)) {
                is PermissionGuard.PermissionCheck.Denied -> PermissionGuard.throwDenied(access)
                PermissionGuard.PermissionCheck.Allowed -> Unit
            }

            // A change is built only when the stored owner differs from newOwnerId. When they
            // match, nothing is applied and the single emits false.
            val changesPerTask = if (oldTask.ownerUserId != newOwnerId) {
                // One timestamp feeds deviceUpdatedAt, the change's millis and the extra
                // attachments, so they all record the same instant.
                val dateTime = DateTime.now()
                LinkedList<SyncChange>().also {
                    // Fields other than the owner and deviceUpdatedAt come from taskToCopy, not
                    // oldTask.
                    it.add(TaskChange.TaskReplaced(task,
                            taskToCopy.copy(ownerUserId = newOwnerId, deviceUpdatedAt = dateTime),
                            false, userId, dateTime.millis))
                    extraChanges?.let { case -> it.addAll(case(dateTime)) }
                }
            } else null

            val br = changesPerTask?.let { uiChangeAgent.applyUiChanges(it); true } ?: false
            // An unsubscribed caller gets no result, though the changes have already been applied
            // by this point.
            if (SubscriptionUtils.isSubscribed(t)) {
                t.onSuccess(br)
            }
        }
    }
}
