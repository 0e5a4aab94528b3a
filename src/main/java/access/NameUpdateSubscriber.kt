/*
 * Builds a Single that checks the accessor's edit access, then renames the task if the name
 * differs, and emits whether it did. The change test compares currentTask.name with name. Before
 * anything is built, nameToSet must pass TaskOperations.isValidName, otherwise
 * InvalidFieldException is thrown. The replacement copies originalTask with xName as its name. Any
 * extra logging events are added after it, and the whole list goes to the UI change agent.
 */
package access

import events.SyncChange
import events.TaskChange
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.exceptions.InvalidFieldException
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

class NameUpdateSubscriber constructor(val t: Task, val userId: Long, private val projectUserDao: ProjectUserDao, extraLoggingEvents: ((currentDateTime: DateTime) -> List<SyncChange>)?, private val uiChangeAgent: UiChangeAgent, task: Task, accessorId: Long, private val taskUserDao: TaskUserDao, currentTask: Task, private val name: String?, private val nameToSet: String?, private val originalTask: Task, private val xName: String?) : Single.OnSubscribe<Boolean> {

    val accessorId: Long
    val subjectTask: Task
    val extraLoggingEvents: ((currentDateTime: DateTime) -> List<SyncChange>)?

    private val currentTask: Task

    /**
     * Kotlin's != on nullable strings compares content, so null versus null counts as unchanged,
     * and null versus "A" counts as changed.
     */
    private val isNameChanged: Boolean
        get() = this.currentTask.name != this.name

    init {
        this.subjectTask = task
        this.accessorId = accessorId
        this.extraLoggingEvents = extraLoggingEvents
        this.currentTask = currentTask
    }

    fun emit(emitter: SingleSubscriber<in Boolean>) {
        val role = this.projectUserDao.findUserRole(this.t.projectId, this.userId)
        // Stop here unless the accessor may edit the subject task
        when (val access = TaskOperations.resolveAssociatedAccess(this.subjectTask.id, this.accessorId, role, this.taskUserDao)) {
            is PermissionGuard.PermissionCheck.Denied -> PermissionGuard.throwDenied(access)
            PermissionGuard.PermissionCheck.Allowed -> {}
        }

        var tasks: LinkedList<SyncChange>? = null
        if (this.isNameChanged) {
            // Validation runs only when a change was detected and before the timestamp is taken,
            // so a rejected name throws with nothing applied and nothing emitted.
            if (!TaskOperations.isValidName(this.nameToSet)) {
                throw InvalidFieldException()
            }
            val baseTime = DateTime.now()
            val positionChanged = this.originalTask.copy(name = this.xName, deviceUpdatedAt = baseTime)
            tasks = LinkedList<SyncChange>()
            tasks!!.add(TaskChange.TaskReplaced(this.t, positionChanged, false, this.userId, baseTime.millis))
            val extraEvents = this.extraLoggingEvents
            if (extraEvents != null) {
                tasks!!.addAll(extraEvents(baseTime))
            }
        }

        // False when the names matched, true after the replacement and its extra events were
        // handed to the UI change agent.
        val mutated = tasks != null
        if (tasks != null) {
            this.uiChangeAgent.applyUiChanges(tasks)
        }

        // The result is delivered only to an active emitter.
        if (emitter.isActive) {
            emitter.onSuccess(mutated)
        }
    }

    override fun call(subscriber: SingleSubscriber<in Boolean>) {
        emit(subscriber)
    }
}
