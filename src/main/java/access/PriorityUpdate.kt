/*
 * Applies a priority change to a task when subscribed to as an RxJava Single. It first checks the
 * user's project role through TaskOperations.resolveTaskAccess, which here receives the whole
 * currentTask rather than its id. The replacement task takes newPriority and a fresh
 * deviceUpdatedAt and has its fixed and verified timestamps adjusted. Any extra bubble attachments
 * follow it before the list goes to UiChangeAgent. The single emits whether a list was applied.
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

internal class PriorityUpdate<out T>(
        private val task: Task,
        private val userId: Long,
        private val projectUserDao: ProjectUserDao,
        private val extraChanges: ((DateTime) -> List<BubbleSync.BubbleAttachmentCreate>)?,
        private val uiChangeAgent: UiChangeAgent,
        private val currentTask: Task,
        private val associatedId: Long,
        private val taskUserDao: TaskUserDao,
        private val oldTask: Task,
        private val expectedPriority: Task.Priority,
        private val taskToCopy: Task,
        private val newPriority: Task.Priority) : Single.OnSubscribe<Boolean> {
    override fun call(t: SingleSubscriber<in Boolean>) {
        with(TaskOperations) {
            val permissions = projectUserDao.findUserRole(task.projectId, userId)
            when (val access = resolveTaskAccess(currentTask, associatedId, permissions, taskUserDao)) {
                is PermissionGuard.PermissionCheck.Denied -> PermissionGuard.throwDenied(access)
                PermissionGuard.PermissionCheck.Allowed -> Unit
            }

            // A change is built when oldTask is verified, is fixed, or has a priority other than
            // expectedPriority; for example, an unfixed, unverified task already at
            // expectedPriority yields false with nothing applied.
            val changesPerTask = if (oldTask.isVerified || oldTask.isFixed || oldTask.priority != expectedPriority) {
                val dateTime = DateTime.now()
                LinkedList<SyncChange>().also {
                    // A fixed taskToCopy has its fixedAt cleared, while an unfixed one keeps its
                    // value; verifiedAt follows the same rule on the next line.
                    val fixedAt = if (taskToCopy.isFixed) null else taskToCopy.fixedAt
                    val verifiedAt = if (taskToCopy.isVerified) null else taskToCopy.verifiedAt
                    val copied = taskToCopy.copy(deviceUpdatedAt = dateTime, priority = newPriority,
                            verifiedAt = verifiedAt, fixedAt = fixedAt)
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
