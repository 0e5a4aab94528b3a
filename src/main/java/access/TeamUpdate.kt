/*
 * Reassigns a task to another team when subscribed to as an RxJava Single. It resolves access
 * through TaskOperations.resolveAssociatedAccess, called by its qualified name here. It then
 * builds a replacement of taskToCopy carrying newTeam's id and a fresh deviceUpdatedAt, adds any
 * extra bubble attachments, and applies the list through UiChangeAgent. The single emits true when
 * a list was applied and false otherwise.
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
import net.cydalio.models.Team
import org.joda.time.DateTime
import rx.Single
import rx.SingleSubscriber

internal class TeamUpdate<out T>(
        private val task: Task,
        private val userId: Long,
        private val projectUserDao: ProjectUserDao,
        private val extraChanges: ((DateTime) -> List<BubbleSync.BubbleAttachmentCreate>)?,
        private val uiChangeAgent: UiChangeAgent,
        private val currentTask: Task,
        private val associatedId: Long,
        private val taskUserDao: TaskUserDao,
        private val oldTask: Task,
        private val expectedTeam: Team,
        private val taskToCopy: Task,
        private val newTeam: Team
) : Single.OnSubscribe<Boolean> {
    override fun call(t: SingleSubscriber<in Boolean>) {
        val permissions = projectUserDao.findUserRole(task.projectId, userId)
        when (val access = TaskOperations.resolveAssociatedAccess(currentTask.id, associatedId, permissions, taskUserDao)) {
            is PermissionGuard.PermissionCheck.Denied -> PermissionGuard.throwDenied(access)
            PermissionGuard.PermissionCheck.Allowed -> Unit
        }

        // Teams are compared by id only: a stored teamId that differs from expectedTeam.id builds
        // a change, and a matching one emits false.
        val changesPerTask = if (oldTask.teamId != expectedTeam.id) {
            val dateTime = DateTime.now()
            LinkedList<SyncChange>().also {
                it += TaskChange.TaskReplaced(task, taskToCopy.copy(deviceUpdatedAt = dateTime, teamId = newTeam.id),
                        false, userId, dateTime.millis)
                extraChanges?.let { case -> it.addAll(case(dateTime)) }
            }
        } else null

        val br = changesPerTask?.let { uiChangeAgent.applyUiChanges(it); true } ?: false
        // An unsubscribed caller receives nothing, yet any applied changes stay applied.
        if (SubscriptionUtils.isSubscribed(t)) {
            t.onSuccess(br)
        }
    }
}
