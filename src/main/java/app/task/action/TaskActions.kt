/*
 * Declares the operations that can be applied to tasks, plus read-only values such as counts of
 * tags, attachments, assignees, comments, photos and rollups, and progress and priority. Most
 * methods take the target Task as their last argument and return nothing, so callers see results
 * only through state the implementation updates. A few methods work on ids instead: moveToLocation
 * takes a project, location and task id, and inviteUser takes a project id.
 */
package app.task.action

import app.task.ui.EffortPromptController
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.lib.AppContext
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.TaskUserDao
import net.cydalio.models.Project
import net.cydalio.models.Task
import net.cydalio.models.TaskAttribute
import net.cydalio.models.TaskTypeAttribute
import net.cydalio.models.Team
import net.cydalio.models.User
import net.cydalio.models.lib.FatTask
import net.cydalio.models.lib.Plan
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.TaskStatus
import org.joda.time.LocalDate
import java.util.UUID

interface TaskActions {
  val rollupCount: Int

  fun clearAssignments(task: Task)

  fun renameTask(newTitle: String, task: Task)

  fun updateManpowerAndCost(
    newManpower: Double,
    manPowerUnit: Project.ManPowerUnit,
    newCost: Double,
    currency: String,
    task: Task,
  )

  fun assignUser(userId: Long, task: Task)

  /**
   * Unlike most methods, this one takes a FatTask instead of a Task, together with an
   * EffortPromptController.
   */
  fun changeStatus(
    fatTask: FatTask,
    toStatus: TaskStatus,
    taskEffortPrompt: EffortPromptController,
  )

  /**
   * The app context, both DAOs, the change agent and the user id come in as arguments rather than
   * being held by the interface. Both new values are nullable.
   */
  fun applyAttributeValue(
    appContext: AppContext,
    attributeName: String,
    taskTypeAttributeId: UUID,
    kind: TaskTypeAttribute.Kind,
    taskAttribute: TaskAttribute?,
    task: Task,
    newStringValue: String?,
    newUUIDValue: UUID?,
    userId: Long,
    projectUserDao: ProjectUserDao,
    taskUserDao: TaskUserDao,
    curatorForUi: UiChangeAgent,
    displayValueForBubble: String?,
  )

  fun archiveTask(task: Task)

  fun setTaskLabel(name: String, task: Task)

  val tagCount: Int

  val attachmentCount: Int

  val assigneeCount: Int

  /**
   * withRole may be null.
   */
  fun inviteUser(email: String, withRole: ProjectUserRole?, projectId: UUID)

  fun setEndDate(newEndDate: LocalDate, task: Task)

  fun setStartDate(newStartDate: LocalDate, task: Task)

  fun setTeam(newTeam: Team, task: Task)

  val commentCount: Int

  fun resetProgress(task: Task)

  val photoCount: Int

  fun duplicateTask(task: Task)

  /**
   * isNewTag defaults to false, so callers adding an existing tag can leave it out.
   */
  fun addTag(tagName: String, task: Task, isNewTag: Boolean = false)

  fun clearTags(task: Task)

  fun attachToPlan(toPlan: Plan, task: Task)

  fun detachFromPlan(task: Task)

  fun setManpower(newManpower: Double, manPowerUnit: Project.ManPowerUnit, task: Task)

  val progress: Int

  val priority: Int

  fun setCost(newCost: Double, currency: String, task: Task)

  /**
   * currentLocationId may be null.
   */
  fun moveToLocation(projectId: UUID, currentLocationId: UUID?, taskId: UUID)

  fun removeTag(tagName: String, task: Task)

  fun markComplete(task: Task)

  fun setOwner(newOwner: User, task: Task)

  fun removeUser(userId: Long, task: Task)
}
