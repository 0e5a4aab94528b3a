/*
 * Shows a task's attributes in a RecyclerView and turns taps on each row into edit dialogs whose
 * results go to a TaskActions callback. A presenter pushes state in through the show* methods
 * (project, statuses, permissions, type attributes, task, tags, attribute rows), and each is
 * cached in a nullable field. The click handlers read those fields later and return quietly when
 * the task has not arrived yet; the cost and manpower editors also need the project. Most edits
 * hand a dialog-opening lambda, together with the cached edit permission, to ActionDispatcher
 * instead of opening the dialog directly. The effort, manpower and cost prompt controllers call
 * back into this view, which passes their values on to the callback.
 */
package app.task.ui

import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.attach.TaskDetailsHelper
import app.attach.TaskPermissionPolicy
import app.attach.TaskStatusDialogs
import app.dialog.DatePickerDialogs
import dialogs.PromptDialog2
import app.fields.AttributeViewModel
import app.solsara.FormDataValueDialog
import adapter.AdapterItem
import app.markup2.PermissionGuard
import app.dialog3.DialogHandle
import app.task.action.TaskActions
import app.ui.taskproperties.AdapterCallbacks
import app.ui.taskproperties.TaskAttributeAdapter2
import task.detail.TaskDetailPresenter
import app.ui.viewext.ViewUtils
import net.cydalio.app.R
import net.cydalio.app.db.curation.UiChangeAgent
import net.cydalio.app.ui.dialogBuilders.PlansForTaskDialogBuilder
import net.cydalio.app.ui.lib.ActionDispatcher
import net.cydalio.app.ui.lib.InputTypeFlags
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.app.ui.lib.UiColors
import net.cydalio.app.ui.lib.VerticalHybridDividerItemDecoration
import net.cydalio.app.ui.mvpViews.BaseMvpView
import net.cydalio.db.daos.ProjectUserDao
import net.cydalio.db.daos.TaskUserDao
import net.cydalio.models.EntityTag
import net.cydalio.models.FormDataTypeValue
import net.cydalio.models.Project
import net.cydalio.models.Task
import net.cydalio.models.TaskTypeAttribute
import net.cydalio.models.Team
import net.cydalio.models.lib.FatProject
import net.cydalio.models.lib.FatProjectUser
import net.cydalio.models.lib.FatTask
import net.cydalio.models.lib.Plan
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.TaskStatus
import net.cydalio.settings.DarkModeManager
import org.joda.time.LocalDate
import java.util.UUID

/**
 * Acts as the presenter's task-detail view, the adapter's row callback and the receiver for three
 * prompt controllers, so all their events end here. projectId is used only to build the
 * ActionDispatcher, and appBarIconManager is used only in init.
 */
class TaskAttributesView(
    private val rootView: ViewGroup,
    private val currentUserId: Long,
    private val taskPropertiesHelper: TaskDetailsHelper,
    projectId: UUID,
    appBarIconManager: ToolbarActions,
    private val callback: TaskActions,
    private val appComponent: net.cydalio.app.core.AppComponent,
    private val projectUserDao: ProjectUserDao,
    private val taskUserDao: TaskUserDao,
    private val curatorForUi: UiChangeAgent
) : BaseMvpView(rootView.context),
    TaskDetailPresenter.TaskDetailView,
    TaskAttributeAdapter2.Callback,
    AdapterCallbacks.Callback,
    EffortPromptController.EffortPromptCallback,
    ManpowerPromptController.ManpowerPromptCallback,
    CostPromptDialogPresenter.CostPromptCallback
{
    // Stays null until showPermissions runs; until then every gated action is dispatched with a
    // null permission check.
    private var permissions: TaskPermissions? = null
    // Set by showTask. Almost every edit path returns early while it is null, so taps made before
    // the first task load do nothing.
    private var task: FatTask? = null
    // Must be set before showTask for the effort controller to be primed, and is required by the
    // cost and manpower editors.
    private var project: FatProject? = null
    // A null or empty list makes a STATUS tap show the syncing message instead of the picker.
    private var taskStatuses: List<TaskStatus>? = null

    // Read only by the tag picker, to decide whether creating a tag should dismiss it.
    private var allTags: List<EntityTag>? = null
    // The task's current tags; the tag picker uses them both as its initial selection and to
    // decide whether a toggle adds or removes.
    private var taskTags: List<EntityTag>? = null
    // Passed through to the effort controller in showTask; it is still null there if the presenter
    // sends the task first.
    private var taskTypeAttributes: List<TaskTypeAttribute>? = null
    // The layout must contain a view with id list that is a RecyclerView, otherwise the cast
    // throws during construction.
    private val recyclerView: RecyclerView = ViewUtils.requireView(rootView, R.id.list) as RecyclerView
    // Receives this view as its callback and is also passed into changeStatus when a new status is
    // picked.
    private val attributeBinder = EffortPromptController(context, this)
    private val manpowerEditor = ManpowerPromptController(context, this)
    private val costEditor = CostPromptDialogPresenter(context, this)
    // Every permission-gated edit goes through this dispatcher as an ActionWithCallback holding a
    // check and a lambda.
    private val dialogPresenter = ActionDispatcher(rootView, projectId, appComponent)

    // The adapter is given this view as its callback, so row events come back to
    // onAttributeClicked and onAttributeCleared.
    private val adapter = TaskAttributeAdapter2(
        context,
        TaskDetailPresenter.userTypeKey,
        TaskDetailPresenter.stringTypeKey,
        this
    )

    // The adapter already exists when init runs, because property initialisers above it run first;
    // the divider decoration needs it.
    init {
        val toolbar = ViewUtils.requireView(rootView, R.id.fw_app_toolbar) as Toolbar
        toolbar.setTitle(R.string.fw_task_attributes)
        appBarIconManager.setupToolbar(toolbar)
        // The divider decoration is built from the adapter, so it can decide per item how to draw.
        val divider = VerticalHybridDividerItemDecoration(context, adapter)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(divider)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    // Hands the project to the helper as well as caching it, so the helper can build labels and
    // pickers for this project.
    override fun showProject(fatProject: FatProject) {
        taskPropertiesHelper.setProject(fatProject)
        this.project = fatProject
    }

    override fun showTaskStatuses(taskStatuses: List<TaskStatus>) {
        this.taskStatuses = taskStatuses
    }

    // Builds all three checks in one step from the same role. The status check compares the role
    // with the one required by the task's current status level.
    override fun showPermissions(isCurrentUserAssociatedWithTask: Boolean, fatTask: FatTask, userRole: ProjectUserRole) {
        permissions = TaskPermissions(
            permissionToEditTask = TaskPermissionPolicy.getPartialTaskPermission(userRole, isCurrentUserAssociatedWithTask),
            permissionToEditTaskStatus = PermissionGuard.requireRole(userRole, fatTask.taskLevel.status.requiredRole),
            permissionToMarkVerified = TaskPermissionPolicy.getRolePermission(userRole)
        )
    }

    override fun showTypeAttributes(taskTypeAttributes: List<TaskTypeAttribute>) {
        this.taskTypeAttributes = taskTypeAttributes
    }

    // The effort controller is called only when the project is already cached, so call order from
    // the presenter matters.
    override fun showTask(fatTask: FatTask) {
        this.task = fatTask
        val project = this.project
        if (project != null) {
            attributeBinder.promptOnComplete(fatTask, project.project, taskTypeAttributes)
        }
    }

    override fun showTags(taskTags: List<EntityTag>) {
        this.taskTags = taskTags
    }

    override fun showWatchers(taskWatchers: List<FatProjectUser>) {
        taskPropertiesHelper.setWatchers(taskWatchers)
    }

    // Replaces the whole list of rows; nothing here diffs old against new items.
    override fun showAttributes(adapterItems: List<AdapterItem<*>>) {
        adapter.setItems(adapterItems)
    }

    // Sends each attribute kind to its own editor. Kinds without a branch, and clicks arriving
    // before the task loads, do nothing.
    override fun onAttributeClicked(viewModel: AttributeViewModel) {
        when (viewModel.kind) {
            // Needs both a loaded task and at least one known status before the picker can open.
            TaskTypeAttribute.Kind.STATUS -> {
                val task = this.task ?: return
                if (!taskStatuses.isNullOrEmpty()) {
                    showStatusPicker(task)
                    return
                }
                // No statuses loaded yet: they are still syncing
                appComponent.toolbarController.showMessage(
                    rootView,
                    R.string.fw_new_configurations_syncing, emptyArray(),
                    UiColors.errorColor()
                )
            }

            TaskTypeAttribute.Kind.CATEGORY -> editCategory()
            TaskTypeAttribute.Kind.ASSIGNEE -> editAssignee()
            TaskTypeAttribute.Kind.PLAN -> editPlan()
            TaskTypeAttribute.Kind.LOCATION -> editLocation()
            TaskTypeAttribute.Kind.START_DATE -> editStartDate()
            TaskTypeAttribute.Kind.END_DATE -> editEndDate()
            TaskTypeAttribute.Kind.MANPOWER -> editManpower()
            TaskTypeAttribute.Kind.COST -> editCost()
            TaskTypeAttribute.Kind.TAGS -> editTags()
            TaskTypeAttribute.Kind.WATCHERS -> editWatchers()
            TaskTypeAttribute.Kind.TEXT -> editText(viewModel)
            TaskTypeAttribute.Kind.NUMBER -> editNumber(viewModel)
            TaskTypeAttribute.Kind.LIST_SINGLE_SELECT -> editListValue(viewModel)
            else -> Unit
        }
    }

    // Only the start and end date rows react to a clear; every other kind is ignored. Nothing
    // happens when no task is cached.
    override fun onAttributeCleared(viewModel: AttributeViewModel) {
        when (viewModel.kind) {
            TaskTypeAttribute.Kind.START_DATE -> task?.let { callback.clearAssignments(it.task) }
            TaskTypeAttribute.Kind.END_DATE -> task?.let { callback.resetProgress(it.task) }
            else -> Unit
        }
    }

    // Passes the cached role and status permission, which are null while project or permissions
    // are not loaded yet, and an empty set to the status dialog.
    private fun showStatusPicker(task: FatTask) {
        showDialog(
            TaskStatusDialogs.showSwipeStatusDialog(
                context,
                task.task.projectId,
                task.taskLevel,
                project?.currentUserRole,
                permissions?.permissionToEditTaskStatus,
                emptySet(),
                appComponent,
                object : TaskStatusDialogs.StatusPickerCallback {
                    // The check comes from the dialog for the chosen status, not from the cached
                    // permissions, and the status change runs only through the dispatcher.
                    override fun onStatusSelected(taskStatus: TaskStatus, permission: PermissionGuard.PermissionCheck) {
                        dialogPresenter.dispatch(ActionDispatcher.ActionType.ActionWithCallback(permission, {
                            callback.changeStatus(task, taskStatus, attributeBinder)
                        }))
                    }

                    // Closing the picker without a choice shows the could-not-load error message.
                    override fun onDismissed() {
                        appComponent.toolbarController.showMessage(
                            rootView,
                            R.string.fw_could_not_load_task_status, emptyArray(),
                            UiColors.errorColor()
                        )
                    }

                    // Labels come from the helper; the enabled flag is null while no project is
                    // cached.
                    override fun getStatusLabel(taskStatus: TaskStatus): String =
                        taskPropertiesHelper.statusLabel(taskStatus, project?.project?.isTaskStatusEnabled)
                }
            )
        )
    }

    // Opens a prompt filled with the current task name. The photo and comment counts from the
    // callback are passed to the prompt.
    override fun onTitleClicked() {
        val task = this.task ?: return
        dialogPresenter.dispatch(ActionDispatcher.ActionType.ActionWithCallback(permissions?.permissionToEditTask, {
            val inputFlags = InputTypeFlags.getCapitalizedTextFlags(true, true, false)
            showDialog(
                PromptDialog2.showPrompt(
                    context,
                    getResourceString(R.string.fw_title),
                    task.task.name,
                    true,
                    inputFlags,
                    callback.photoCount,
                    callback.commentCount,
                    callback = object : PromptDialog2.PromptCallback {
                        // Passes the raw text, so unlike showTextInput a blank entry is not turned
                        // into null here.
                        override fun onTextEntered(text: String) {
                            callback.renameTask(text, task.task)
                        }
                    }
                )
            )
        }))
    }

    // Despite the name, the dialog comes from the helper's createWatcherDialog, gated by the edit
    // permission.
    private fun editAssignee() {
        val task = this.task ?: return
        dialogPresenter.dispatch(ActionDispatcher.ActionType.ActionWithCallback(permissions?.permissionToEditTask, {
            showDialog(taskPropertiesHelper.createWatcherDialog(appComponent, context, task, callback))
        }))
    }

    // The team dialog factory may return null, in which case the safe call shows nothing.
    private fun editCategory() {
        val task = this.task ?: return
        dialogPresenter.dispatch(ActionDispatcher.ActionType.ActionWithCallback(permissions?.permissionToEditTask, {
            TeamDialogFactory.showTeamDialog(
                    context,
                    currentUserId,
                    task.task.projectId,
                    task.task.teamId,
                    appComponent,
                    object : TeamDialogFactory.TeamDialogCallback {
                        // Sets the picked team on the task captured when the row was tapped.
                        override fun onTeamSelected(team: Team) {
                            callback.setTeam(team, task.task)
                        }

                        override val minNameLength get() = callback.priority

                        override val maxNameLength get() = callback.progress

                        // A typed name is sent as the task label.
                        override fun onNameEntered(name: String) {
                            callback.setTaskLabel(name, task.task)
                        }
                    }
                )?.let { showDialog(it) }
        }))
    }

    // No dialog is opened here; the project, location and task ids go to the callback once the
    // check passes.
    private fun editLocation() {
        val task = this.task ?: return
        dialogPresenter.dispatch(ActionDispatcher.ActionType.ActionWithCallback(permissions?.permissionToEditTask, {
            callback.moveToLocation(task.task.projectId, task.task.locationId, task.task.id)
        }))
    }

    // Which non-plan options appear depends on the task type: GEO_PINNED gets one, NON_GEO_PINNED
    // gets two, and any other type gets none.
    private fun editPlan() {
        val task = this.task ?: return
        dialogPresenter.dispatch(ActionDispatcher.ActionType.ActionWithCallback(permissions?.permissionToEditTask, {
            // Built fresh on each tap inside the lambda, so it reflects the task type at the
            // moment the dispatcher runs it.
            val controlOptions = ArrayList<PlansForTaskDialogBuilder.NonPlanSelectable>()
            when (task.task.taskType) {
                Task.TaskType.GEO_PINNED -> controlOptions.add(PlansForTaskDialogBuilder.NonPlanSelectable.MOVE_OFF_PLAN)
                Task.TaskType.NON_GEO_PINNED -> {
                    controlOptions.add(PlansForTaskDialogBuilder.NonPlanSelectable.MOVE_ON_PLAN)
                    controlOptions.add(PlansForTaskDialogBuilder.NonPlanSelectable.DETACH_PLAN)
                }

                else -> Unit
            }

            // The task's current floorplan id is passed so the dialog can mark the present plan.
            showDialog(
                PlansForTaskDialogBuilder.show(
                    context,
                    task.task.projectId,
                    task.task.floorplanId,
                    controlOptions,
                    appComponent,
                    object : PlansForTaskDialogBuilder.PlanSelectionCallback {
                        override fun onPlanSelected(plan: Plan) {
                            callback.attachToPlan(plan, task.task)
                        }

                        // Each option maps to one callback method; any other value is ignored.
                        override fun onNonPlanSelected(selectable: PlansForTaskDialogBuilder.NonPlanSelectable) {
                            when (selectable) {
                                PlansForTaskDialogBuilder.NonPlanSelectable.MOVE_OFF_PLAN -> callback.detachFromPlan(task.task)
                                PlansForTaskDialogBuilder.NonPlanSelectable.MOVE_ON_PLAN -> callback.markComplete(task.task)
                                PlansForTaskDialogBuilder.NonPlanSelectable.DETACH_PLAN -> callback.duplicateTask(task.task)
                                else -> Unit
                            }
                        }
                    }
                )
            )
        }))
    }

    // The current end date is the upper bound, so the picker cannot offer a start after the end.
    // With no end date there is no bound.
    private fun editStartDate() {
        val task = this.task ?: return
        dialogPresenter.dispatch(ActionDispatcher.ActionType.ActionWithCallback(permissions?.permissionToEditTask, {
            // toLocalDate drops the time of day, so the picker starts on the calendar date of
            // startAt, or on none when it is null.
            val startDate = task.task.startAt?.toLocalDate()
            showDialog(
                DatePickerDialogs.showDatePicker(
                    context,
                    startDate,
                    minDate = null,
                    maxDate = task.task.endAt?.toLocalDate(),
                    isDarkMode = DarkModeManager.isDarkThemeActive(context),
                    callback = object : DatePickerDialogs.DateCallback {
                        override fun onDateSet(date: LocalDate) {
                            callback.setStartDate(date, task.task)
                        }
                    }
                )
            )
        }))
    }

    // Mirrors editStartDate: the current start date is the lower bound, so the end cannot be
    // picked before the start.
    private fun editEndDate() {
        val task = this.task ?: return
        dialogPresenter.dispatch(ActionDispatcher.ActionType.ActionWithCallback(permissions?.permissionToEditTask, {
            val endDate = task.task.endAt?.toLocalDate()
            showDialog(
                DatePickerDialogs.showDatePicker(
                    context,
                    endDate,
                    minDate = task.task.startAt?.toLocalDate(),
                    maxDate = null,
                    isDarkMode = DarkModeManager.isDarkThemeActive(context),
                    callback = object : DatePickerDialogs.DateCallback {
                        override fun onDateSet(date: LocalDate) {
                            callback.setEndDate(date, task.task)
                        }
                    }
                )
            )
        }))
    }

    // Delegates to showManpowerEditor, which returns quietly unless both task and project are
    // cached.
    private fun editManpower() {
        showManpowerEditor()
    }

    // Needs both task and project; the controller reports back through onCostEntered, which passes
    // the value to the callback.
    private fun editCost() {
        val task = this.task ?: return
        val project = this.project ?: return
        costEditor.showCostPrompt(task.task, project.project)
    }

    private fun editTags() {
        val task = this.task ?: return
        callback.archiveTask(task.task)
        dialogPresenter.dispatch(ActionDispatcher.ActionType.ActionWithCallback(permissions?.permissionToEditTask, {
            // Snapshot of the current tags at the moment the dialog opens; an empty set when
            // showTags has not run yet.
            val tags = taskTags?.toSet() ?: emptySet()

            showDialog(
                TagPickerDialogFactory.createTagPickerDialog(
                    context,
                    currentUserId,
                    task.task.projectId,
                    appComponent,
                    tags,
                    object : TagPickerDialogFactory.TagPickerCallback {
                        override fun getMaxSelections(): Int = callback.tagCount

                        override fun onTagCreated(name: String) {
                            callback.addTag(name, task.task, true)
                        }

                        override fun getMinSelections(): Int = callback.assigneeCount

                        // True when the full tag list is null or empty, so the picker closes after
                        // the new tag is created.
                        override fun shouldDismissOnCreate(): Boolean {
                            val tags2 = allTags
                            return tags2 == null || tags2.isEmpty()
                        }

                        // False while taskTags is null, so no tag shows as selected before
                        // showTags runs.
                        override fun isTagSelected(model: EntityTag): Boolean = taskTags?.contains(model) ?: false

                        // Toggling reads the cached list, which changes only when the presenter
                        // calls showTags again. A tag already present is removed by name,
                        // otherwise it is added.
                        override fun onTagToggled(tag: EntityTag) {
                            val tagModels = taskTags ?: return
                            if (tagModels.contains(tag)) {
                                callback.removeTag(tag.name, task.task)
                                return
                            }
                            callback.addTag(tag.name, task.task)
                        }
                    }
                )
            )
        }))
    }

    // The watcher picker goes through the same edit-permission gate as the other editors.
    private fun editWatchers() {
        val task = this.task ?: return
        callback.clearTags(task.task)
        dialogPresenter.dispatch(
            ActionDispatcher.ActionType.ActionWithCallback(permissions?.permissionToEditTask, createWatchersAction(task))
        )
    }

    // Returns a lambda so the picker is built only when the dispatcher runs it; the task is the
    // one captured when the row was tapped.
    private fun createWatchersAction(task: FatTask): () -> Unit = {
        showDialog(taskPropertiesHelper.createWatcherPicker(appComponent, context, task, callback))
    }

    // Returns without a prompt unless both task and project are cached; the result arrives through
    // onManpowerChanged.
    private fun showManpowerEditor() {
        val task = this.task ?: return
        val project = this.project ?: return
        manpowerEditor.showManpowerPrompt(task.task, project.project)
    }

    // Allows decimals; blank input reaches onEffortSubmittedNumber as null.
    private fun editNumber(attribute: AttributeViewModel) {
        dialogPresenter.dispatch(ActionDispatcher.ActionType.ActionWithCallback(permissions?.permissionToEditTask, {
            showNumberInput(attribute.value, attribute.attributeName, true) { value ->
                onEffortSubmittedNumber(attribute, value)
            }
        }))
    }

    // Passes 0 for both the minimum and the maximum text length to the prompt unchanged.
    private fun editText(attribute: AttributeViewModel) {
        dialogPresenter.dispatch(ActionDispatcher.ActionType.ActionWithCallback(permissions?.permissionToEditTask, {
            showTextInput(attribute.value, attribute.attributeName, { value ->
                onTextEntry(attribute, value)
            }, 0, 0)
        }))
    }

    // Returns without any dialog when the row has no referenceId, which is used as the form-data
    // type id.
    private fun editListValue(attribute: AttributeViewModel) {
        val formDataTypeId = attribute.referenceId ?: return
        dialogPresenter.dispatch(ActionDispatcher.ActionType.ActionWithCallback(permissions?.permissionToEditTask, {
            showDialog(
                FormDataValueDialog.show(
                    context,
                    attribute.projectId,
                    formDataTypeId,
                    attribute.attributeName,
                    attribute.valueReferenceId,
                    appComponent,
                    object : FormDataValueDialog.ValueCallback {
                        override fun onValueSelected(value: FormDataTypeValue) {
                            // Reads the task again at selection time instead of using a captured
                            // one, so the latest loaded task is updated; nothing happens if it is
                            // null.
                            val task = this@TaskAttributesView.task ?: return
                            callback.applyAttributeValue(
                                appComponent.appContext,
                                attribute.attributeName,
                                attribute.taskTypeAttributeId,
                                attribute.kind,
                                attribute.taskAttribute,
                                task.task,
                                null,
                                value.id,
                                currentUserId,
                                projectUserDao,
                                taskUserDao,
                                curatorForUi,
                                displayValueForBubble = value.smallTextValue
                            )
                        }
                    }
                )
            )
        }))
    }

    // The same value is used as the stored string and the bubble text; blank input arrives as null
    // and is passed on as null.
    private fun onEffortSubmittedNumber(attribute: AttributeViewModel, value: String?) {
        val task = this.task ?: return
        callback.applyAttributeValue(
            appComponent.appContext,
            attribute.attributeName,
            attribute.taskTypeAttributeId,
            attribute.kind,
            attribute.taskAttribute,
            task.task,
            newStringValue = value,
            newUUIDValue = null,
            userId = currentUserId,
            projectUserDao = projectUserDao,
            taskUserDao = taskUserDao,
            curatorForUi = curatorForUi,
            displayValueForBubble = value
        )
    }

    // Same path as onEffortSubmittedNumber, with the string as the new value and no UUID value.
    private fun onTextEntry(attribute: AttributeViewModel, value: String?) {
        val task = this.task ?: return
        callback.applyAttributeValue(
            appComponent.appContext,
            attribute.attributeName,
            attribute.taskTypeAttributeId,
            attribute.kind,
            attribute.taskAttribute,
            task.task,
            newStringValue = value,
            newUUIDValue = null,
            userId = currentUserId,
            projectUserDao = projectUserDao,
            taskUserDao = taskUserDao,
            curatorForUi = curatorForUi,
            displayValueForBubble = value
        )
    }

    // Only forwards to the callback; this view keeps no copy of the values.
    override fun onEffortSubmitted(
            newManpower: Double,
            manPowerUnit: Project.ManPowerUnit,
            newCost: Double,
            currency: String,
            task: Task
    ) {
        callback.updateManpowerAndCost(newManpower, manPowerUnit, newCost, currency, task)
    }

    override fun onManpowerChanged(newManpower: Double, manPowerUnit: Project.ManPowerUnit, task: Task) {
        callback.setManpower(newManpower, manPowerUnit, task)
    }

    override fun onCostEntered(newCost: Double, currency: String, task: Task) {
        callback.setCost(newCost, currency, task)
    }

    // The prompt controllers build their dialogs and give them back here so they are shown through
    // the view's showDialog.
    override fun onDialogCreated(dialog: DialogHandle) {
        showDialog(dialog)
    }

    // Cached only for the tag picker's dismiss rule.
    override fun showAllTags(allTags: List<EntityTag>) {
        this.allTags = allTags
    }

    // A null hint becomes an empty title. Whitespace-only input such as three spaces becomes null,
    // while "12.5" is passed on as is.
    private fun showNumberInput(
        initial: String?,
        hint: String?,
        allowDecimal: Boolean,
        onNumberAcquired: (String?) -> Unit
    ) {
        showDialog(
            PromptDialog2.showPrompt(
                context,
                hint ?: "",
                initial,
                true,
                InputTypeFlags.getNumberFlags(allowDecimal, true),
                callback = object : PromptDialog2.PromptCallback {
                    override fun onTextEntered(text: String) {
                        onNumberAcquired(if (text.isBlank()) null else text)
                    }
                }
            )
        )
    }

    // Same blank-to-null rule as showNumberInput, with capitalised text flags and the given length
    // limits passed to the prompt.
    private fun showTextInput(
        initial: String?,
        hint: String?,
        onTextAcquired: (String?) -> Unit,
        minTextLength: Int,
        maxTextLength: Int
    ) {
        showDialog(
            PromptDialog2.showPrompt(
                context,
                hint ?: "",
                initial,
                true,
                InputTypeFlags.getCapitalizedTextFlags(true, true, false),
                minTextLength,
                maxTextLength,
                callback = object : PromptDialog2.PromptCallback {
                    override fun onTextEntered(text: String) {
                        onTextAcquired(if (text.isBlank()) null else text)
                    }
                }
            )
        )
    }

    // The three checks computed together in showPermissions and replaced as a whole on each call.
    private data class TaskPermissions(
        val permissionToEditTask: PermissionGuard.PermissionCheck,
        val permissionToEditTaskStatus: PermissionGuard.PermissionCheck,
        val permissionToMarkVerified: PermissionGuard.PermissionCheck
    )
}
