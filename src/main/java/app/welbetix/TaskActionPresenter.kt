/*
 * Turns task-screen actions into TaskOperations requests and runs each one through the shared
 * SingleRequestRunner. Writes such as status, priority, cost, manpower, deletion and filters go
 * through executeSingle, and some attach doOnSuccess tracking calls on taskActions. Reads go
 * through subscribeSingle, which hands the result to a caller-supplied lambda. Created or
 * duplicated tasks reach the Callback only through TaskWeakCallback, so results are dropped once
 * the callback has been garbage-collected. DAOs and stores are read from appComponent when each
 * request is built, not cached at construction.
 */
package app.welbetix

import app.tasks.filter2.isDefaultState
import app.tasks.filter2.toTaskFilters
import app.tasks.filter2.TaskFilters2
import java.lang.ref.WeakReference
import java.util.UUID
import app.events.messages.DataTrigger
import net.cydalio.analytics.performance.PerfTraceConstants
import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.TableChange
import net.cydalio.app.ui.lib.SingleRequestRunner
import net.cydalio.models.Project
import net.cydalio.models.Status
import net.cydalio.models.Task
import net.cydalio.models.lib.FatBubble
import net.cydalio.models.lib.FatTask
import net.cydalio.models.lib.FatTaskCheckItem
import net.cydalio.models.lib.TaskStatus
import access.TaskOperations
import rx.Single
import rx.functions.Action1
import app.rx.SubscriptionUtils
import text.AccessChecker
import app.task.ui.EffortPromptController

/**
 * callbackWr is held weakly, so this presenter never keeps the screen behind Callback alive. Every
 * use of it checks for null.
 */
class TaskActionPresenter(
        private val currentUserId: Long,
        private val projectId: UUID,
        private val planId: UUID?,
        private val subscriberForUi: SingleRequestRunner,
        private val appComponent: AppComponent,
        private val callbackWr: WeakReference<Callback>)
    : app.welbetix.TaskOperations
{

    // Receives task results on behalf of the screen; isTaskCreation is true for tasks that came
    // from createTaskOnPlan or duplicateTask.
    interface Callback {
        fun onTaskChanged(task: Task, isTaskCreation: Boolean)
        fun onTaskDeleted()
    }

    // This is a getter rather than a stored value, so each access re-reads appComponent.daos.
    private val projectUserDao get() = appComponent.daos.projectUserDao
    // These properties delegate to property references on appComponent, so every read fetches the
    // current value from appComponent instead of a copy taken at construction.
    private val perfTracer by appComponent::eventTracker
    private val taskRepo by appComponent::appContext
    private val taskActions by appComponent::fileStore

    private val curationDb by appComponent::curationStore

    override fun checkTaskHasBubbles(
            taskId: UUID,
            onTaskHasBubblesFlagAcquired: (Boolean) -> Unit)
    {
        // The Boolean from fetchHasBubbles is passed straight through to the caller's lambda.
        subscriberForUi.subscribeSingle({ onTaskHasBubblesFlagAcquired(it) }) {
            TaskOperations.fetchHasBubbles(
                    taskId, appComponent::daos.get().taskDao)
        }
    }

    // Dispatches on the concrete TaskStatus subtype. A NewStatus goes through applyStatus with the
    // task's current status. The three ranked OldStatus cases become priority changes P1, P2 and
    // P3.
    override fun changeTaskStatus(fatTask: FatTask, toStatus: TaskStatus,
                                  taskEffortPrompt: EffortPromptController) {
        val task = fatTask.task

        // The effort prompt is notified before the status request is queued, and only for target
        // statuses whose isClosed is true.
        if (toStatus.isClosed) {
            taskEffortPrompt.trackTaskStatus(fatTask)
        }

        when (toStatus) {
            is TaskStatus.NewStatus -> changeStatus(fatTask.taskLevel.status, toStatus, task)
            is TaskStatus.OldStatus.Primary -> changePriority(Task.Priority.P1, task)
            is TaskStatus.OldStatus.Secondary -> changePriority(Task.Priority.P2, task)
            is TaskStatus.OldStatus.Tertiary -> changePriority(Task.Priority.P3, task)
            is TaskStatus.OldStatus.Completed -> completeTask(task)
            is TaskStatus.OldStatus.Verified -> verifyTask(task)
            // Unknown deliberately does nothing: no request is made and no tracking is recorded.
            TaskStatus.Unknown -> {}
        }
    }

    // Picks exactly one tracking call, and the first true flag wins. For example, a task that
    // already had a manpower value and is then set to 0.0 arrives with both flags true, so only
    // trackTaskAssigned fires. If neither flag is true, trackTaskSelected fires.
    private fun updateAssignment(task: Task, isAdding: Boolean, isRemoving: Boolean) {
        if (isAdding) {
            taskActions.trackTaskAssigned(task.projectId, task.id)
        } else if (isRemoving) {
            taskActions.trackTaskUnassigned(task.projectId, task.id)
        } else{
            taskActions.trackTaskSelected(task.projectId, task.id)
        }
    }

    private fun changePriority(toPriority: Task.Priority, task: Task) {
        subscriberForUi.executeSingle {
            TaskOperations.changePriority(toPriority, task, currentUserId, curationDb,
                    projectUserDao, appComponent::daos.get().taskUserDao, taskRepo)
        }
    }

    private fun changeStatus(currentStatus: TaskStatus, newStatus: TaskStatus.NewStatus,
                             task: Task) {
        // Tracking runs inside doOnSuccess and only when applyStatus emits true. A false result or
        // an error records nothing.
        subscriberForUi.executeSingle {
            TaskOperations.applyStatus(currentStatus, newStatus, task, currentUserId, curationDb,
                    projectUserDao, taskRepo).doOnSuccess { success ->
                        if (success) {
                            // Only three status kinds map to a tracking call, one each; every
                            // other kind is ignored.
                            when (newStatus.info.kind) {
                                Status.Kind.OPEN -> {
                                    taskActions.trackTaskClose(task.projectId, task.id)
                                }
                                Status.Kind.TRACKED -> {
                                    taskActions.trackTaskOffline(task.projectId, task.id)
                                }
                                Status.Kind.VERIFIED -> {
                                    taskActions.trackTaskStar(task.projectId, task.id)
                                }
                                else -> {}
                            }
                        }
                    }
        }
    }

    private fun completeTask(task: Task) {
        subscriberForUi.executeSingle {
            // Reached for OldStatus.Completed.
            TaskOperations.applyTaskSync(task, currentUserId, curationDb, projectUserDao,
                    appComponent::daos.get().taskUserDao, taskRepo)
        }
    }

    private fun verifyTask(task: Task) {
        subscriberForUi.executeSingle {
            // Reached for OldStatus.Verified.
            TaskOperations.applyBubbleCreate(task, currentUserId, curationDb, projectUserDao, taskRepo)
        }
    }

    override fun fetchTaskCheckItems(
            taskId: UUID,
            onFatTaskCheckItemsAcquired: (List<FatTaskCheckItem>) -> Unit)
    {
        // The check-item list is forwarded to the caller unchanged.
        subscriberForUi.subscribeSingle({ onFatTaskCheckItemsAcquired(it) }) {
            TaskOperations.fetchCheckItems(taskId, appComponent::daos.get().taskCheckItemDao)
        }
    }

    override fun deleteTask(task: Task) {
        subscriberForUi.executeSingle {
            // The curation store and every DAO are fetched from appComponent directly here, not
            // through the delegated properties above.
            TaskOperations.createTaskRemotely(task, currentUserId, appComponent::curationStore.get(),
                    appComponent::daos.get().taskDao, appComponent::daos.get().projectUserDao,
                    appComponent::daos.get().taskUserDao)
        }
    }

    override fun openTask(task: Task) {
        // The trace attribute is the duplicated-action constant joined with the task-list screen
        // constant. It is set on the shared render-time trace before the request starts.
        perfTracer.getOrCreateTrace("fw_task_creation_render_time")
                .putAttribute("fw_task_creation_source", "${PerfTraceConstants.ActionType.DUPLICATED.action}${PerfTraceConstants.ScreenType.TASK_LIST.screen}")
        // The copy is delivered to the Callback as a creation, with isTaskCreation set to true.
        subscriberForUi.subscribeSingle(TaskWeakCallback(callbackWr, true)) {
            // The source task is passed with two null arguments, and the DAOs and config are
            // resolved at call time.
            TaskOperations.duplicateTask(task, null, null, currentUserId,
                    appComponent::daos.get().taskAttributeDao,
                    appComponent::daos.get().taskTypeAttributeDao,
                    appComponent::daos.get().taskCheckItemDao,
                    appComponent::daos.get().entityTaggingDao,
                    appComponent::daos.get().taskUserDao,
                    appComponent::config.get(), appComponent::curationStore.get())
                .doOnSuccess { duplicatedTask ->
                    // tracked against the source task, not the copy
                    taskActions
                            .trackTaskDue(projectId, task.id)
                    // Unpinning the copy is queued as a separate request from inside the
                    // duplicate's success handler, so it starts only after the duplicate exists.
                    subscriberForUi.executeSingle {
                        TaskOperations.unpinTask(duplicatedTask, currentUserId,
                                appComponent::curationStore.get(),
                                appComponent::daos.get().projectUserDao,
                                appComponent::daos.get().taskUserDao)
                    }
                }
        }
    }

    override fun applyTaskFilters(taskFilters: TaskFilters2) {
        // The success lambda posts a NewDataTrigger naming the filters table for this project.
        // This notification is sent only after the write below has emitted success.
        subscriberForUi.subscribeSingle({
            val tc = TableChange(appComponent::daos.get().taskFiltersDao.tableName, projectId)
            appComponent::logger.get().post(DataTrigger.NewDataTrigger(listOf(tc)))
        }) {
            // Single.create wraps the synchronous DAO write so that it runs through the same
            // request runner as the other operations.
            Single.create<Unit> {
                val taskFiltersDao = appComponent::daos.get().taskFiltersDao

                // filters in their default state are removed instead of stored
                if(taskFilters.isDefaultState())
                    taskFiltersDao.delete(currentUserId, projectId)
                else
                    taskFiltersDao.createOrUpdate(
                        taskFilters.toTaskFilters(currentUserId, projectId))

                // Emits Unit to signal completion, because the write itself returns nothing.
                SubscriptionUtils.emitSuccess(it, Unit)
            }
        }
    }

    override fun fetchTaskBubbles(
            taskId: UUID,
            onFatBubblesAcquired: (List<FatBubble>) -> Unit)
    {
        // The bubble list is forwarded to the caller unchanged.
        subscriberForUi.subscribeSingle({ onFatBubblesAcquired(it) }) {
            TaskOperations.fetchBubbles(taskId, appComponent::daos.get().bubbleDao)
        }
    }

    override fun clearSelection() {
        // Makes no request; it only notifies the Callback, if one is still reachable, through
        // onTaskDeleted.
        callbackWr.get()?. onTaskDeleted()
    }

    override fun loadTeamTasks(teamId: UUID?) {
        // Same trace as in openTask, but tagged with the created-action constant instead of the
        // duplicated one.
        perfTracer.getOrCreateTrace("fw_task_creation_render_time")
                .putAttribute("fw_task_creation_source", "${PerfTraceConstants.ActionType.CREATED.action}${PerfTraceConstants.ScreenType.TASK_LIST.screen}")
        subscriberForUi.subscribeSingle(TaskWeakCallback(callbackWr, true)) {
            // teamId may be null, and planId is passed as supplied to the constructor.
            TaskOperations.createTaskOnPlan(teamId, projectId, planId, currentUserId,
                    appComponent::daos.get().statusDao, appComponent::curationStore.get())
        }
    }

    // True exactly when the presenter was constructed with a non-null planId.
    override fun isSelectionActive() = planId != null

    override fun saveTask(task: Task) {
        // Makes no request; it passes the task to the Callback with isTaskCreation set to false.
        callbackWr.get()?. onTaskChanged(task, false)
    }

    // Bridges Action1 results to the weakly held Callback.
    private class TaskWeakCallback(private val callbackWr: WeakReference<Callback>, private val isTaskCreation: Boolean)
        : Action1<Task> {
        override fun call(task: Task?) {
            // A null task or a cleared reference both result in no call.
            if (task != null) callbackWr.get()?. onTaskChanged(task, isTaskCreation)
        }
    }

    override fun fetchFatTask(taskId: UUID, onFatTaskAcquired: (FatTask) -> Unit) {
        subscriberForUi.subscribeSingle(
                {
                    // A null FatTask is not forwarded, so the caller's lambda may never run for a
                    // missing task.
                    if (it != null) {
                        onFatTaskAcquired(it)
                    }
                }) {
            TaskOperations.fetchFatTask(taskId, appComponent::daos.get().taskDao)
        }
    }

    override fun updateManpowerAndCost(newManpower: Double, manPowerUnit: Project.ManPowerUnit,
                                       newCost: Double, currency: String, task: Task) {
        // Both flags are captured from the task before the request runs, so updateAssignment sees
        // the values as they were before the change. Any manpower of exactly 0.0 counts as
        // unassigning.
        val wasAssigned = AccessChecker.hasValue(task.manPowerValue)
        val wasUnassigned = newManpower == 0.0
        subscriberForUi.executeSingle {
            TaskOperations.changeManPowerAndCost(newManpower, manPowerUnit, newCost, currency,
                    task, currentUserId, curationDb, appComponent::daos.get().projectUserDao,
                    appComponent::daos.get().taskUserDao, taskRepo).doOnSuccess {
                updateAssignment(task, wasAssigned, wasUnassigned)
            }
        }
    }

    // Changes cost only; unlike the manpower methods, it records no assignment tracking.
    override fun updateCost(newCost: Double, currency: String, task: Task) {
        subscriberForUi.executeSingle {
            TaskOperations.changeCost(newCost, currency, task, currentUserId, curationDb,
                    projectUserDao, appComponent::daos.get().taskUserDao, taskRepo)
        }
    }

    override fun updateManpower(newManpower: Double, manPowerUnit: Project.ManPowerUnit, task: Task) {
        // Uses the same pre-change flag capture as updateManpowerAndCost.
        val wasAssigned = AccessChecker.hasValue(task.manPowerValue)
        val wasUnassigned = newManpower == 0.0
        subscriberForUi.executeSingle {
            TaskOperations.changeManPower(newManpower, manPowerUnit, task, currentUserId, curationDb,
                    projectUserDao, appComponent::daos.get().taskUserDao, taskRepo).doOnSuccess {
                updateAssignment(task, wasAssigned, wasUnassigned)
            }
        }
    }

    override fun checkUserAssignedToTask(userId: Long, taskId: UUID,
                                         onIsCurrentUserAssociatedWithTaskAcquired: (isUserAssociatedWithTask: Boolean) -> Unit) {
        // The flag is forwarded unchanged. userId comes from the argument, not from currentUserId.
        subscriberForUi.subscribeSingle({ isCurrentUserAssociatedAcquired ->
            onIsCurrentUserAssociatedWithTaskAcquired.invoke(isCurrentUserAssociatedAcquired)
        }) {
            TaskOperations.isUserAssociatedWithTask(userId, taskId, appComponent::daos.get().taskUserDao)
        }
    }
}
