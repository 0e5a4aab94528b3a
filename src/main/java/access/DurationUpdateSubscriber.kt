/*
 * Builds a Single that checks whether the accessor may edit the task, then may replace the task
 * with new cost and man-power values, and emits whether it did. The role comes from the project of
 * t and userId, and the access resolver gets it together with subjectTask.id and accessorId. A
 * denial throws before any change is built. The change list stays null when neither change flag is
 * set, so nothing reaches the UI change agent and false is emitted.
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
 * xL is copied into costValue and xR into manPowerValue, starting from originalTask rather than t.
 */
class DurationUpdateSubscriber constructor(val t: Task, val userId: Long, private val projectUserDao: ProjectUserDao, extraLoggingEvents: ((currentDateTime: DateTime) -> List<SyncChange>)?, private val uiChangeAgent: UiChangeAgent, task: Task, accessorId: Long, private val taskUserDao: TaskUserDao, private val firstChanged: Boolean, private val secondChanged: Boolean, private val originalTask: Task, private val xL: Double, private val xR: Double) : Single.OnSubscribe<Boolean> {

    val accessorId: Long
    val subjectTask: Task
    val extraLoggingEvents: ((currentDateTime: DateTime) -> List<SyncChange>)?

    init {
        this.subjectTask = task
        this.accessorId = accessorId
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
        if (this.firstChanged || this.secondChanged) {
            // One timestamp feeds deviceUpdatedAt, the event's millis and the extra logging
            // events, so every entry of this update carries the same time.
            val currentDate = DateTime.now()
            val positionChanged = this.originalTask.copy(costValue = this.xL, manPowerValue = this.xR, deviceUpdatedAt = currentDate)
            tasks = LinkedList<SyncChange>()
            tasks!!.add(TaskChange.TaskReplaced(this.t, positionChanged, false, this.userId, currentDate.millis))
            val extraEvents = this.extraLoggingEvents
            if (extraEvents != null) {
                tasks!!.addAll(extraEvents(currentDate))
            }
        }

        // A null list here means no change was built, so the emitted value is exactly whether
        // changes were applied.
        val mutated = tasks != null
        if (tasks != null) {
            this.uiChangeAgent.applyUiChanges(tasks)
        }

        // onSuccess is sent only while the emitter is active, but the UI changes above are applied
        // either way.
        if (emitter.isActive) {
            emitter.onSuccess(mutated)
        }
    }

    override fun call(subscriber: SingleSubscriber<in Boolean>) {
        emit(subscriber)
    }
}
