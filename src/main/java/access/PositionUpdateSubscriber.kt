/*
 * Builds a Single that checks the accessor's edit access, then repositions the task when its
 * stored position or geo-pin state differs, and emits whether it did. The comparison uses
 * currentTask against geoPinned, xPosition and yPosition. The replacement instead copies
 * originalTask with xPos, yPos and geo and a fresh deviceUpdatedAt. That TaskReplaced event and
 * any extra logging events are applied through the UI change agent. When all three values already
 * match, nothing is applied and false is emitted.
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
 * Two sets of coordinates come in: xPosition, yPosition and geoPinned are only compared, while
 * xPos, yPos and geo are only written into the copy.
 */
class PositionUpdateSubscriber constructor(val t: Task, val userId: Long, private val projectUserDao: ProjectUserDao, extraEvents: ((currentDateTime: DateTime) -> List<SyncChange>)?, private val uiChangeAgent: UiChangeAgent, task: Task, accessorId: Long, private val taskUserDao: TaskUserDao, currentTask: Task, geoPinned: Boolean, xPosition: Int, yPosition: Int, originalTask: Task, xPos: Int, yPos: Int, geo: Boolean) : Single.OnSubscribe<Boolean> {

    val accessorId: Long
    val subjectTask: Task
    val extraLoggingEvents: ((currentDateTime: DateTime) -> List<SyncChange>)?

    private val currentTask: Task
    private val geoPinned: Boolean
    private val xPosition: Int
    private val yPosition: Int
    private val originalTask: Task
    private val xPos: Int
    private val yPos: Int
    private val geo: Boolean

    /**
     * Evaluated on each read; all three must match. For example, currentTask at (10, 20) unpinned
     * against xPosition 10, yPosition 20, geoPinned false gives true. Changing any one of them
     * gives false.
     */
    private val isPreviouslySet: Boolean
        get() = this.currentTask.isGeoPinned == this.geoPinned
                && this.currentTask.positionX == this.xPosition
                && this.currentTask.positionY == this.yPosition

    init {
        this.accessorId = accessorId
        this.subjectTask = task
        this.extraLoggingEvents = extraEvents
        this.currentTask = currentTask
        this.geoPinned = geoPinned
        this.xPosition = xPosition
        this.yPosition = yPosition
        this.originalTask = originalTask
        this.xPos = xPos
        this.yPos = yPos
        this.geo = geo
    }

    fun emit(emitter: SingleSubscriber<in Boolean>) {
        val role = this.projectUserDao.findUserRole(this.t.projectId, this.userId)
        // Stop here unless the accessor may edit the subject task
        when (val access = TaskOperations.resolveAssociatedAccess(this.subjectTask.id, this.accessorId, role, this.taskUserDao)) {
            is PermissionGuard.PermissionCheck.Denied -> PermissionGuard.throwDenied(access)
            PermissionGuard.PermissionCheck.Allowed -> {}
        }

        var tasks: LinkedList<SyncChange>? = null
        // Any single difference in x, y or the pin flag is enough to build the replacement.
        if (!this.isPreviouslySet) {
            val baseTime = DateTime.now()
            // All three values are written together, so a pin-only change still rewrites positionX
            // and positionY from xPos and yPos.
            val positionChanged = this.originalTask.copy(positionX = this.xPos, positionY = this.yPos, isGeoPinned = this.geo, deviceUpdatedAt = baseTime)
            tasks = LinkedList<SyncChange>()
            tasks!!.add(TaskChange.TaskReplaced(this.t, positionChanged, false, this.userId, baseTime.millis))
            val extraEvents = this.extraLoggingEvents
            if (extraEvents != null) {
                tasks!!.addAll(extraEvents(baseTime))
            }
        }

        // A non-null list means the replacement was built and is about to be applied.
        val mutated = tasks != null
        if (tasks != null) {
            this.uiChangeAgent.applyUiChanges(tasks)
        }

        // The result is sent only while the emitter is active, after the changes have been
        // applied.
        if (emitter.isActive) {
            emitter.onSuccess(mutated)
        }
    }

    override fun call(subscriber: SingleSubscriber<in Boolean>) {
        emit(subscriber)
    }
}
