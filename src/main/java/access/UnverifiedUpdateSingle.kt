/*
 * Marks a task as verified as an RxJava Single source. Access depends on the caller's project role
 * alone. When taskToCheck is not yet verified, it queues a replacement of the task by updatedTask
 * with verifiedAt and deviceUpdatedAt both set to the current time, followed by any onChange
 * bubbles. The list is applied in one uiChangeAgent call. The subscriber gets true then, or false
 * when the task was already verified.
 */
package access

import app.markup2.PermissionGuard
import app.rx.isActive
import events.BubbleSync
import events.SyncChange
import events.TaskChange
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.models.Task
import org.joda.time.DateTime
import rx.Single
import rx.SingleSubscriber
import java.util.LinkedList

class UnverifiedUpdateSingle<T>(private val task: Task,
                                private val userId: Long,
                                private val projectUserDao: ProjectUserDao,
                                private val onChange: ((DateTime) -> List<BubbleSync.BubbleAttachmentCreate>)?,
                                private val uiChangeAgent: UiChangeAgent,

                                private val taskToCheck: Task,
                                private val updatedTask: Task): Single.OnSubscribe<Boolean> {

    override fun call(singleSubscriber: SingleSubscriber<in Boolean>) {
        updateAndEmit(singleSubscriber)
    }

    fun updateAndEmit(subscriber: SingleSubscriber<in Boolean>) {
        val item = task

        val cxRole = projectUserDao.findUserRole(item.projectId, userId)
        // No task or actor is passed to this check, so the outcome rests on cxRole alone.
        val hasAccess = TaskOperations.resolveRoleOnlyAccess(cxRole)
        when (hasAccess) {
            is PermissionGuard.PermissionCheck.Denied -> PermissionGuard.throwDenied(hasAccess)
            PermissionGuard.PermissionCheck.Allowed -> {}
        }

        val ops: LinkedList<SyncChange>? =
            if (taskToCheck.isVerified) {
                null
            } else {
                val time = DateTime.now()
                LinkedList<SyncChange>().apply {
                    // verifiedAt and deviceUpdatedAt share the same instant, which also becomes
                    // the batch number and the bubbles' time.
                    val newItem = updatedTask.copy(deviceUpdatedAt = time, verifiedAt = time)
                    add(TaskChange.TaskReplaced(item, newItem, false, apiUserId = userId, apiBatchNumber = time.millis))

                    onChange?.let {
                        addAll(onChange.invoke(time))
                    }
                }
            }

        val hasUpdated: Boolean = ops?.let { ops ->
            uiChangeAgent.applyUiChanges(ops)
            true
        } ?: false

        // Emits false without touching uiChangeAgent when the task was already verified.
        if (subscriber.isActive()) {
            subscriber.onSuccess(hasUpdated)
        }
    }
}
