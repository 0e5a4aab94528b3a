/*
 * Marks a task as fixed as an RxJava Single source, after a project-role lookup and a task access
 * check via checkTaskAccess. A change is built when the current task is verified or not yet fixed.
 * It replaces task with a copy of updatedTask whose fixedAt and deviceUpdatedAt are the current
 * time, then appends onChange bubbles. The list is applied in one uiChangeAgent call, and the
 * subscriber receives true, or false when nothing was built.
 */
package access

import app.markup2.PermissionGuard
import app.rx.isActive
import events.BubbleSync
import events.SyncChange
import events.TaskChange
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.TaskUserDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.models.Task
import org.joda.time.DateTime
import rx.Single
import rx.SingleSubscriber
import java.util.LinkedList

class VerificationUpdateSingle<T>(private val task: Task,
                                  private val userId: Long,
                                  private val projectUserDao: ProjectUserDao,
                                  private val onChange: ((DateTime) -> List<BubbleSync.BubbleAttachmentCreate>)?,
                                  private val uiChangeAgent: UiChangeAgent,

                                  private val accessTask: Task,
                                  private val actorId: Long,
                                  private val taskUserDao: TaskUserDao,

                                  private val currentTask: Task,
                                  private val updatedTask: Task): Single.OnSubscribe<Boolean> {

    override fun call(singleSubscriber: SingleSubscriber<in Boolean>) {
        updateAndEmit(singleSubscriber)
    }

    fun updateAndEmit(subscriber: SingleSubscriber<in Boolean>) {
        val item = task

        val cxRole = projectUserDao.findUserRole(item.projectId, userId)
        // Unlike the associated-access singles, this check receives the whole accessTask rather
        // than its id.
        val hasAccess = TaskOperations.checkTaskAccess(accessTask, actorId, cxRole, taskUserDao)
        when (hasAccess) {
            is PermissionGuard.PermissionCheck.Denied -> PermissionGuard.throwDenied(hasAccess)
            PermissionGuard.PermissionCheck.Allowed -> {}
        }

        val ops: LinkedList<SyncChange>? =
            if (currentTask.isVerified || !currentTask.isFixed) {
                val time = DateTime.now()
                LinkedList<SyncChange>().apply {
                    // An already verified task loses its verification time
                    val verifiedAt = if (!updatedTask.isVerified) updatedTask.verifiedAt else null
                    // fixedAt is reset to the new time on every rewrite, even for a task that was
                    // fixed before.
                    val newItem = updatedTask.copy(deviceUpdatedAt = time, verifiedAt = verifiedAt, fixedAt = time)
                    add(TaskChange.TaskReplaced(item, newItem, false, apiUserId = userId, apiBatchNumber = time.millis))

                    onChange?.let {
                        addAll(onChange.invoke(time))
                    }
                }

            } else {
                null
            }

        val hasUpdated: Boolean = ops?.let { ops ->
            uiChangeAgent.applyUiChanges(ops)
            true
        } ?: false

        // The result is only delivered if the subscriber is still active per the app.rx isActive
        // check.
        if (subscriber.isActive()) {
            subscriber.onSuccess(hasUpdated)
        }
    }
}
