/*
 * Builds a Single that checks the accessor's edit access, then moves a task to another location
 * when its location differs, and emits whether it did. The change test compares
 * currentTask.locationId with location.id. The replacement is a copy of originalTask with
 * locationId set from loc and a fresh deviceUpdatedAt. That single TaskReplaced event, followed by
 * any extra logging events, goes to the UI change agent. When the ids match, nothing is applied
 * and false is emitted.
 */
package access

import events.SyncChange
import events.TaskChange
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.TaskUserDao
import net.cydalio.db.daos.lib.findUserRole
import net.cydalio.models.Task
import net.cydalio.models.lib.FatLocation
import org.joda.time.DateTime
import app.markup2.PermissionGuard
import app.rx.isActive
import java.util.LinkedList
import rx.Single
import rx.SingleSubscriber

class LocationUpdateSubscriber constructor(val t: Task, val userId: Long, private val projectUserDao: ProjectUserDao, val extraLoggingEvents: ((currentDateTime: DateTime) -> List<SyncChange>)?, private val uiChangeAgent: UiChangeAgent, task: Task, accessorId: Long, private val taskUserDao: TaskUserDao, currentTask: Task, location: FatLocation, originalTask: Task, loc: FatLocation) : Single.OnSubscribe<Boolean> {

    val accessorId: Long
    val subjectTask: Task

    private val currentTask: Task
    private val location: FatLocation
    private val originalTask: Task
    private val loc: FatLocation

    /**
     * Evaluated on each read. For example, currentTask.locationId 7 and location.id 9 gives true,
     * while 7 and 7 gives false and leaves the list null.
     */
    private val isLocationChanged: Boolean
        get() = this.currentTask.locationId != this.location.id

    init {
        this.subjectTask = task
        this.accessorId = accessorId
        this.currentTask = currentTask
        this.location = location
        this.originalTask = originalTask
        this.loc = loc
    }

    fun emit(emitter: SingleSubscriber<in Boolean>) {
        val role = this.projectUserDao.findUserRole(this.t.projectId, this.userId)
        // Stop here unless the accessor may edit the subject task
        when (val access = TaskOperations.resolveAssociatedAccess(this.subjectTask.id, this.accessorId, role, this.taskUserDao)) {
            is PermissionGuard.PermissionCheck.Denied -> PermissionGuard.throwDenied(access)
            PermissionGuard.PermissionCheck.Allowed -> {}
        }

        var tasks: LinkedList<SyncChange>? = null
        // The location id written into the copy comes from loc, not from location, which is used
        // only for the comparison.
        if (this.isLocationChanged) {
            val baseTime = DateTime.now()
            val positionChanged = this.originalTask.copy(locationId = this.loc.id, deviceUpdatedAt = baseTime)
            tasks = LinkedList<SyncChange>()
            tasks!!.add(TaskChange.TaskReplaced(this.t, positionChanged, false, this.userId, baseTime.millis))
            val extraEvents = this.extraLoggingEvents
            if (extraEvents != null) {
                tasks!!.addAll(extraEvents(baseTime))
            }
        }

        // True exactly when a TaskReplaced event was built, independent of how many extra events
        // were added.
        val mutated = tasks != null
        if (tasks != null) {
            this.uiChangeAgent.applyUiChanges(tasks)
        }

        // onSuccess is sent only while the emitter is active; the UI changes have already been
        // applied either way.
        if (emitter.isActive) {
            emitter.onSuccess(mutated)
        }
    }

    override fun call(subscriber: SingleSubscriber<in Boolean>) {
        emit(subscriber)
    }
}
