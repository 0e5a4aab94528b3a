/*
 * Builds a Single that checks the accessor's edit access to the task, then may replace the task
 * with a new man-power value, and emits whether it did. A denied check throws before anything
 * changes. When estimateChanged is true, one TaskReplaced event plus any extra logging events go
 * to the UI change agent and true is emitted. Otherwise the list stays null and false is emitted.
 */
package access

import events.SyncChange
import events.TaskChange
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.TaskUserDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.models.Task
import org.joda.time.DateTime
import app.markup2.PermissionGuard
import app.rx.isActive
import java.util.LinkedList
import rx.Single
import rx.SingleSubscriber

/**
 * xEstimate is written into manPowerValue of a copy of originalTask; no other field of the
 * replacement is changed apart from deviceUpdatedAt.
 */
class EstimateUpdateSubscriber constructor(val t: Task, val userId: Long, private val projectUserDao: ProjectUserDao, extraLoggingEvents: ((currentDateTime: DateTime) -> List<SyncChange>)?, private val uiChangeAgent: UiChangeAgent, task: Task, accessorId: Long, private val taskUserDao: TaskUserDao, private val estimateChanged: Boolean, private val originalTask: Task, private val xEstimate: Double) : Single.OnSubscribe<Boolean> {

    val accessorId: Long
    val subjectTask: Task
    val extraLoggingEvents: ((currentDateTime: DateTime) -> List<SyncChange>)?

    init {
        this.accessorId = accessorId
        this.subjectTask = task
        this.extraLoggingEvents = extraLoggingEvents
    }

    fun emit(emitter: SingleSubscriber<in Boolean>) {
        val role = this.projectUserDao.findUserRole(this.t.projectId, this.userId)
        // Stop here unless the accessor may edit the subject task
        when (val access = TaskOperations.resolveAssociatedAccess(this.subjectTask.id, this.accessorId, role, this.taskUserDao)) {
            is PermissionGuard.PermissionCheck.Denied -> PermissionGuard.throwDenied(access)
            PermissionGuard.PermissionCheck.Allowed -> {}
        }

        var tasks: LinkedList<SyncChange>? = null
        // The caller decides whether the estimate differs; this class does not compare the old and
        // new values itself.
        if (this.estimateChanged) {
            val baseTime = DateTime.now()
            val positionChanged = this.originalTask.copy(manPowerValue = this.xEstimate, deviceUpdatedAt = baseTime)
            tasks = LinkedList<SyncChange>()
            tasks!!.add(TaskChange.TaskReplaced(this.t, positionChanged, false, this.userId, baseTime.millis))
            val extraEvents = this.extraLoggingEvents
            if (extraEvents != null) {
                // Extra events are appended after the TaskReplaced entry, so the replacement is
                // always first in the applied list.
                tasks!!.addAll(extraEvents(baseTime))
            }
        }

        val mutated = tasks != null
        if (tasks != null) {
            this.uiChangeAgent.applyUiChanges(tasks)
        }

        // Delivery is skipped for an inactive emitter, after the UI changes have already been
        // applied.
        if (emitter.isActive) {
            emitter.onSuccess(mutated)
        }
    }

    override fun call(subscriber: SingleSubscriber<in Boolean>) {
        emit(subscriber)
    }
}
