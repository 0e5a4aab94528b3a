/*
 * Turns each user action on a task into a call to TaskOperations, TaskWatcherService,
 * EntityTagService or TaskAttributeWriter, handed to subscriberForUi.executeSingle, and reports
 * the action through a track method on taskService (appComponent.fileStore). Several actions read
 * the task's earlier state before submitting, such as its manpower value or its start or end date.
 * They pick the tracking call inside doOnSuccess, so the event reflects the old-to-new change and
 * fires only once the change succeeds. Other actions track right away, before submitting, so their
 * event is recorded whether or not the change later fails. The handler keeps no mutable state of
 * its own, and its services are looked up from appComponent on each use.
 */
package app.task.action

import access.TaskOperations
import app.invite2.ProjectInviter
import app.projects.ui.ProjectLimitDialogHelper
import app.task.ui.EffortPromptController
import forms.EntityTagService
import forms.TaskAttributeWriter
import forms.TaskWatcherService
import java.lang.ref.WeakReference
import java.util.UUID
import kotlin.math.roundToInt
import net.cydalio.app.core.AppComponent
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.lib.AppContext
import net.cydalio.app.ui.lib.SingleRequestRunner
import net.cydalio.db.daos.DaosProvider
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.TaskUserDao
import net.cydalio.models.Project
import net.cydalio.models.Status
import net.cydalio.models.Task
import net.cydalio.models.TaskAttribute
import net.cydalio.models.TaskTypeAttribute
import net.cydalio.models.Team
import net.cydalio.models.User
import net.cydalio.models.lib.FatTask
import net.cydalio.models.lib.Plan
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.TaskStatus
import text.AccessChecker
import org.joda.time.DateTime
import org.joda.time.LocalDate

/**
 * The callback is held through a WeakReference, so the handler does not keep its owner alive;
 * after it is collected, get() returns null and the callback-based actions do nothing.
 */
class TaskActionHandler(
        private val currentUserId: Long,
        private val subscriberForUi: SingleRequestRunner,
        private val appComponent: AppComponent,
        private val taskAttributeEngineer: TaskAttributeWriter,
        private val callbackWr: WeakReference<out Callback>
) : TaskActions {

    /**
     * These getters read appComponent on every access rather than caching, so each call uses
     * whatever the component returns at that moment.
     */
    private val taskService
        get() = appComponent.fileStore
    private val appContextService get() = appComponent.appContext
    private val curatorService get() = appComponent.curationStore
    private val daosProviderService: DaosProvider get() = appComponent.daos
    private val projectUserDaoService get() = daosProviderService.projectUserDao

    /**
     * Only records an event and changes no data; assignUser and removeUser call it before
     * submitting their watcher change, so the event is logged even if that change fails.
     */
    private fun notifyTaskUpdated(task: Task) =
            taskService.trackTaskUnassigned(task.projectId, task.id)

    /**
     * Submits the change without any tracking call, unlike setTaskStatus and completeTask.
     */
    private fun setTaskCompleted(task: Task) {
        subscriberForUi.executeSingle {
            TaskOperations.applyTaskSync(task, currentUserId, curatorService,
                    projectUserDaoService, daosProviderService.taskUserDao, appContextService)
        }
    }

    private fun setTaskVerified(task: Task) {
        subscriberForUi.executeSingle {
            TaskOperations.applyBubbleCreate(task, currentUserId, curatorService, projectUserDaoService,
                    appContextService)
        }
    }

    /**
     * isAdding is checked first, so when both flags are true the moved event wins. Example: old
     * manpower present and new value 0.0 gives trackTaskMoved, old absent and new 0.0 gives
     * trackTaskSnapshot, old absent and new 5.0 falls to trackTaskLoaded.
     */
    private fun updateTaskMembership(
            task: Task, isAdding: Boolean, isRemoving: Boolean
    ) {
        when {
            isAdding -> taskService.trackTaskMoved(task.projectId, task.id)
            isRemoving -> taskService.trackTaskSnapshot(task.projectId, task.id)
            else -> taskService.trackTaskLoaded(task.projectId, task.id)
        }
    }

    /**
     * The nested branches cover both values of newDateIsStart. Example: setStartDate on a task
     * that already had a start gives trackTaskEdited, and setEndDate on a task that had an end
     * gives trackTaskPhotoRemoved. With no earlier date, either setter gives trackTaskRestore.
     */
    private fun updateTaskDate(projectId: UUID, taskId: UUID, oldHasDate: Boolean,
            newDateIsStart: Boolean) {
        when {
            oldHasDate -> when {
                newDateIsStart -> taskService.trackTaskEdited(projectId, taskId)
                !newDateIsStart -> taskService.trackTaskPhotoRemoved(projectId, taskId)
            }
            else -> taskService.trackTaskRestore(projectId, taskId)
        }
    }


    private fun setTaskPriority(toPriority: Task.Priority, task: Task) {
        subscriberForUi.executeSingle {
            TaskOperations.changePriority(toPriority, task, currentUserId, curatorService,
                    projectUserDaoService, daosProviderService.taskUserDao, appContextService)
        }
    }

    /**
     * currentStatus is the task's status before the change; the tracking event is chosen from the
     * kind of the new status.
     */
    private fun setTaskStatus(currentStatus: TaskStatus, newStatus: TaskStatus.NewStatus,
            task: Task) {
        subscriberForUi.executeSingle {
            TaskOperations.applyStatus(currentStatus, newStatus, task, currentUserId, curatorService,
                    projectUserDaoService, appContextService).doOnSuccess {
                        // Only OPEN, TRACKED and VERIFIED kinds are tracked; any other kind
                        // records nothing, though the status change itself still goes through.
                        when (newStatus.info.kind) {
                            Status.Kind.OPEN -> taskService.trackTaskClose(
                                    task.projectId, task.id)
                            Status.Kind.TRACKED -> taskService.trackTaskOffline(
                                    task.projectId, task.id)
                            Status.Kind.VERIFIED -> taskService.trackTaskStar(
                                    task.projectId, task.id)
                            else -> {}
                        }
                    }
        }
    }

    /**
     * Shared by clearAssignments and resetProgress, so both submit applyTaskItemChange and record
     * trackTaskAssigned after it succeeds.
     */
    private fun completeTask(task: Task) {
        subscriberForUi.executeSingle {
            TaskOperations.applyTaskItemChange(task, currentUserId, curatorService, projectUserDaoService,
                    daosProviderService.taskUserDao, appContextService).doOnSuccess {
                taskService.trackTaskAssigned(task.projectId, task.id)
            }
        }
    }

    /**
     * Fixed constant, not derived from any task or call; the same holds for the other count and
     * priority values below.
     */
    override val rollupCount = 255
    override fun clearAssignments(task: Task) = completeTask(task)

    override fun renameTask(newTitle: String, task: Task) {
        subscriberForUi.executeSingle {
            TaskOperations.changeName(newTitle, task,
                    currentUserId, curatorService,
                    daosProviderService.projectUserDao, daosProviderService.taskUserDao,
                    appContextService
            )
        }
    }

    /**
     * Both flags are computed from the task as passed in, before submission, so they describe the
     * state before the change. The zero test is exact: 0.0001 counts as a value. Cost and currency
     * play no part in which event is tracked.
     */
    override fun updateManpowerAndCost(newManpower: Double, manPowerUnit: Project.ManPowerUnit,
            newCost: Double, currency: String, task: Task) {
        val oldHasValue = AccessChecker.hasValue(task.manPowerValue)
        val newDoestNotHaveValue = newManpower == 0.0

        subscriberForUi.executeSingle {
            TaskOperations.changeManPowerAndCost(newManpower, manPowerUnit, newCost, currency,
                    task, currentUserId, curatorService,
                    daosProviderService.projectUserDao, daosProviderService.taskUserDao,
                    appContextService
            ).doOnSuccess {
                updateTaskMembership(task, oldHasValue, newDoestNotHaveValue)
            }
        }
    }


    /**
     * Records the event, then submits TaskWatcherService.removeTaskWatcher for the given userId.
     */
    override fun assignUser(userId: Long, task: Task) {
        notifyTaskUpdated(task)

        subscriberForUi.executeSingle {
            TaskWatcherService.removeTaskWatcher(task.id, userId,
                    currentUserId, curatorService, daosProviderService.taskUserDao)
        }
    }

    /**
     * A status is taken apart only here. The closed check runs before the when and apart from it,
     * so the effort prompt sees every closed status whichever branch follows. Old statuses map to
     * priorities (Primary to P1, Secondary to P2, Tertiary to P3) or to the completed and verified
     * operations, and Unknown does nothing.
     */
    override fun changeStatus(fatTask: FatTask, toStatus: TaskStatus,
            taskEffortPrompt: EffortPromptController) {
        val task = fatTask.task

        if (toStatus.isClosed) taskEffortPrompt.trackTaskStatus(fatTask)

        when (toStatus) {
            is TaskStatus.NewStatus -> setTaskStatus(fatTask.taskLevel.status, toStatus, task)
            is TaskStatus.OldStatus.Primary -> setTaskPriority(Task.Priority.P1, task)
            is TaskStatus.OldStatus.Secondary -> setTaskPriority(Task.Priority.P2, task)
            is TaskStatus.OldStatus.Tertiary -> setTaskPriority(Task.Priority.P3, task)
            is TaskStatus.OldStatus.Completed -> setTaskCompleted(task)
            is TaskStatus.OldStatus.Verified -> setTaskVerified(task)
            is TaskStatus.Unknown -> Unit
        }
    }

    /**
     * With no existing taskAttribute a new one is created and trackTaskFieldEdit is recorded.
     * Otherwise the existing one is changed, and a null displayValueForBubble selects
     * trackTaskAttributeChanged over trackTaskAttributeEdit. The appContext, DAOs and curator
     * passed in go to the writer in place of the handler's own services.
     */
    override fun applyAttributeValue(appContext: AppContext, attributeName: String,
            taskTypeAttributeId: UUID,
            kind: TaskTypeAttribute.Kind, taskAttribute: TaskAttribute?,
            task: Task, newStringValue: String?, newUUIDValue: UUID?, userId: Long,
            projectUserDao: ProjectUserDao,
            taskUserDao: TaskUserDao, curatorForUi: UiChangeAgent, displayValueForBubble: String?) {

        subscriberForUi.executeSingle {

            if (taskAttribute == null) {
                taskAttributeEngineer.createTaskAttribute(appContext,
                                attributeName, taskTypeAttributeId, kind, task, newStringValue, newUUIDValue, currentUserId, projectUserDao,
                                taskUserDao, curatorForUi, displayValueForBubble
                ).doOnSuccess {
                    taskService.trackTaskFieldEdit(task.projectId, task.id, attributeName)
                }
            } else {
                taskAttributeEngineer.changeTaskAttribute(appContext,
                                attributeName, taskTypeAttributeId, kind, taskAttribute, task, newStringValue, newUUIDValue, currentUserId, projectUserDao,
                                taskUserDao, curatorForUi, displayValueForBubble
                ).doOnSuccess {
                    if (displayValueForBubble == null) taskService.trackTaskAttributeChanged(
                            task.projectId, task.id, attributeName)
                    else taskService.trackTaskAttributeEdit(
                            task.projectId, task.id, attributeName)
                }
            }
        }
    }

    /**
     * Only records an event; no data change is submitted.
     */
    override fun archiveTask(task: Task) = taskService.trackTaskArchive(task.projectId, task.id)

    override fun setTaskLabel(name: String, task: Task) {
        subscriberForUi.executeSingle {
            TaskOperations.changeToNewTeam(name, task, currentUserId,
                    curatorService, daosProviderService.projectUserDao, daosProviderService.taskUserDao,
                    appContextService)
        }
    }

    override val tagCount = 255
    override val attachmentCount = 1
    override val assigneeCount = 1
    /**
     * The limit dialog helper gets the same weak callback reference, so the invite flow reaches
     * the UI only while the callback is still alive.
     */
    override fun inviteUser(email: String, withRole: ProjectUserRole?, projectId: UUID) =
            ProjectInviter.inviteUserToProject(email, withRole, projectId,
                    subscriberForUi, appComponent, ProjectLimitDialogHelper(appComponent, projectId, callbackWr))

    override fun setEndDate(newEndDate: LocalDate, task: Task) {
        // Read before submission so hasTime sees the previous end date; false tells updateTaskDate
        // this is an end-date change.
        val endAt: DateTime? = task.endAt
        subscriberForUi.executeSingle {
            TaskOperations.changeEndDate(newEndDate, task,
                    currentUserId, curatorService, daosProviderService.projectUserDao,
                    daosProviderService.taskUserDao, appComponent.syncManager.dateFormatter,
                    appContextService
            ).doOnSuccess {
                updateTaskDate(task.projectId, task.id, AccessChecker.hasTime(endAt), false)
            }
        }
    }

    override fun setStartDate(newStartDate: LocalDate, task: Task) {
        // Read before submission so hasTime sees the previous start date; true marks a start-date
        // change in updateTaskDate.
        val startAt: DateTime? = task.startAt

        subscriberForUi.executeSingle {
            TaskOperations.changeStartDate(newStartDate, task, currentUserId,
                    curatorService, daosProviderService.projectUserDao,
                    daosProviderService.taskUserDao,
                    appComponent.syncManager.dateFormatter,
                    appContextService
            ).doOnSuccess {
                updateTaskDate(task.projectId, task.id, AccessChecker.hasTime(startAt), true)
            }
        }
    }

    override fun setTeam(newTeam: Team, task: Task) {
        subscriberForUi.executeSingle {
            TaskOperations.changeTeam(newTeam, task, currentUserId, curatorService,
                    daosProviderService.projectUserDao, daosProviderService.taskUserDao,
                    appContextService)
        }
    }

    override val commentCount = 255
    override fun resetProgress(task: Task) = completeTask(task)

    override val photoCount = 1

    /**
     * The floorplan lookup runs inside the submitted work. A null floorplanId, a missing floorplan
     * or a null name all yield an empty name, which is then passed to renamePlan.
     */
    override fun duplicateTask(task: Task) {
        subscriberForUi.executeSingle {

            val originalFloorplanName = if (task.floorplanId != null) daosProviderService.floorplanDao.findById(
                    task.floorplanId)?.name ?: "" else ""
            TaskOperations.renamePlan(originalFloorplanName, task,
                    currentUserId, curatorService,
                    daosProviderService.projectUserDao, daosProviderService.taskUserDao,
                    appContextService
            )
        }
    }

    override fun addTag(tagName: String, task: Task, isNewTag: Boolean) {
        // The event is chosen by isNewTag (trackTaskDelete for a new tag, trackTaskNotes
        // otherwise) and recorded before tagging is submitted, whatever its outcome.
        when { isNewTag -> taskService.trackTaskDelete(task.projectId, task.id)
               else -> taskService.trackTaskNotes(task.projectId, task.id) }

        subscriberForUi.executeSingle {
            EntityTagService.tagTask(tagName, currentUserId, task.id,
                    task.projectId, daosProviderService.entityTagDao,
                    daosProviderService.entityTaggingDao,
                    curatorService)
        }
    }

    /**
     * Only records an event; no tags are removed here.
     */
    override fun clearTags(task: Task) = taskService.trackTaskSelected(task.projectId, task.id)

    override fun attachToPlan(toPlan: Plan, task: Task) {
        subscriberForUi.executeSingle {
            // Tasks that are not GEO_PINNED move by plan id alone; pinned tasks get their
            // coordinates rescaled to the target sheet.
            if (task.taskType != Task.TaskType.GEO_PINNED) {
                TaskOperations.moveToFloorplan(toPlan.floorplanInfo.id,
                        task, currentUserId, curatorService,
                        daosProviderService.projectUserDao, daosProviderService.taskUserDao)
            } else {

                // converting an existing pin to a new location requires translation of the
                // coordinates.
                val newFloorplanId = toPlan.floorplanInfo.id
                // A null floorplanId or no active sheet leaves this null, which sends the pin to
                // 0,0 below.
                val originalSheet = task.floorplanId?.let { floorplanId ->
                    daosProviderService.sheetDao.findLatestActiveSheetFor(floorplanId)
                }

                val (newX, newY) = when {
                    originalSheet != null -> {
                        val originalPlanWidth = originalSheet.fileWidth
                        val originalPlanHeight = originalSheet.fileHeight

                        // The target plan's latest sheet gives the new dimensions to scale the
                        // pin position to.
                        val sheetInfo = daosProviderService.sheetDao.findById(toPlan.latestSheet.id)
                        val newPlanWidth = sheetInfo?.fileWidth?.toDouble()
                        val newPlanHeight = sheetInfo?.fileHeight?.toDouble()
                        val positionX = task.positionX?.toDouble()
                        val positionY = task.positionY?.toDouble()

                        if (originalPlanWidth != null &&
                                originalPlanHeight != null &&
                                newPlanWidth != null &&
                                newPlanHeight != null &&
                                positionX != null &&
                                positionY != null) {
                            // Each coordinate keeps its fraction of the plan size. Example: x=500
                            // on a 1000-wide original sheet and a 2000-wide target gives
                            // 500/1000*2000 = 1000.
                            val x = (positionX / originalPlanWidth * newPlanWidth).roundToInt()
                            val y = (positionY / originalPlanHeight * newPlanHeight).roundToInt()

                            x to y
                        } else {
                            // Any missing dimension or coordinate places the pin at 0,0 rather
                            // than keeping its old position.
                            0 to 0
                        }
                    }
                    else -> 0 to 0
                }
                TaskOperations.moveToFloorplanPosition(newFloorplanId, newX, newY, task, currentUserId,
                        curatorService, daosProviderService.projectUserDao,
                        daosProviderService.taskUserDao)
            }
        }
    }

    /**
     * Submits the unpin with no tracking call.
     */
    override fun detachFromPlan(task: Task) {
        subscriberForUi.executeSingle {
            TaskOperations.unpinTask(task, currentUserId, curatorService,
                    daosProviderService.projectUserDao, daosProviderService.taskUserDao)
        }
    }

    /**
     * Same flag capture and tracking choice as updateManpowerAndCost, without the cost change.
     */
    override fun setManpower(newManpower: Double, manPowerUnit: Project.ManPowerUnit, task: Task) {
        val oldHasValue = AccessChecker.hasValue(task.manPowerValue)
        val newDoestNotHaveValue = newManpower == 0.0

        subscriberForUi.executeSingle {
            TaskOperations.changeManPower(newManpower, manPowerUnit, task, currentUserId,
                    curatorService,
                    daosProviderService.projectUserDao, daosProviderService.taskUserDao,
                    appContextService
            ).doOnSuccess {
                updateTaskMembership(task, oldHasValue, newDoestNotHaveValue)
            }
        }
    }

    override val progress = 255
    override val priority = 1

    override fun setCost(newCost: Double, currency: String, task: Task) {
        subscriberForUi.executeSingle {
            TaskOperations.changeCost(newCost, currency, task, currentUserId, curatorService,
                    daosProviderService.projectUserDao, daosProviderService.taskUserDao,
                    appContextService)
        }
    }

    override fun moveToLocation(projectId: UUID, currentLocationId: UUID?, taskId: UUID) {
        // If the callback has been collected this does nothing and raises no error.
        callbackWr.get()?.moveToLocation(projectId, currentLocationId, taskId)
    }

    override fun removeTag(tagName: String, task: Task) {
        // Recorded before the untag is submitted, so the event is logged even if untagging fails.
        taskService.trackTaskCache(task.projectId, task.id)

        subscriberForUi.executeSingle {
            EntityTagService.untagEntity(task.id, tagName, currentUserId,
                    curatorService, daosProviderService.entityTaggingDao)
        }
    }

    /**
     * The sheet lookup happens right away, not inside the submitted work. Without a floorplan or
     * an active sheet, nothing is submitted.
     */
    override fun markComplete(task: Task) {
        val sheet = task.floorplanId?.let { floorplanId ->
            daosProviderService.sheetDao.findLatestActiveSheetFor(floorplanId)
        }

        if (sheet != null) {
            subscriberForUi.executeSingle {
                // Pins at the sheet centre using integer division: a 1201 by 800 sheet gives
                // 600,400, and a missing width or height gives 0 on that axis.
                TaskOperations.pinTask(sheet.fileWidth?.div(2) ?: 0,
                        sheet.fileHeight?.div(2) ?: 0, task, currentUserId, appComponent.curationStore,
                        daosProviderService.projectUserDao, daosProviderService.taskUserDao)
            }
        }
    }

    /**
     * Passes the new owner's id and display name; the tracking call runs only after changeOwner
     * succeeds.
     */
    override fun setOwner(newOwner: User, task: Task) {
        subscriberForUi.executeSingle {
            TaskOperations.changeOwner(newOwner.id, newOwner.fullNameOrEmail, task,
                    currentUserId, curatorService,
                    daosProviderService.projectUserDao, daosProviderService.taskUserDao,
                    appContextService)
                .doOnSuccess {
                    taskService.trackTaskPhotoAdded(task.projectId, task.id)
                }
        }
    }

    /**
     * Records the event, then submits TaskWatcherService.addTaskWatcher for the given userId.
     */
    override fun removeUser(userId: Long, task: Task) {
        notifyTaskUpdated(task)

        subscriberForUi.executeSingle {
            TaskWatcherService.addTaskWatcher(userId, currentUserId, task.id, task.projectId, daosProviderService.taskUserDao, curatorService)
        }
    }

    /**
     * Extends ActivityProvider, so one object serves both the invite limit dialog and location
     * moves.
     */
    interface Callback : ProjectLimitDialogHelper.ActivityProvider {
        fun moveToLocation(projectId: UUID, currentLocationId: UUID?, taskId: UUID)
    }
}
