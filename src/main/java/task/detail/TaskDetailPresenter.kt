/*
 * Collects what the task detail screen needs from many listener callbacks (task, project and role,
 * tags, watchers, attributes, type attributes and form data) into nullable fields, and passes some
 * pieces straight to the view as they arrive. After each update, refreshView checks that all seven
 * required pieces are present, and only then builds the attribute adapter items off the main
 * thread with TaskDetailItemsSource and shows them through ItemsSubscriber. Several failure
 * callbacks store an empty list so the build can still run. The header is redrawn separately once
 * role, association and task are all known.
 */
package task.detail

import adapter.AdapterItem
import adapter.ItemInfoImpl
import app.attach.TaskDetailsHelper
import app.callbacks.FatTaskListener
import app.callbacks.FormDataTypeValueListener
import app.callbacks.ListableListener
import app.callbacks.ProjectTaskListener
import app.fields.AttributeViewModel
import app.listitems.PresenterKeyDeps
import app.listitems.TaskDetailItemsSource
import app.presenter.BasePresenter
import app.presenter.View2
import app.presenters.ClassTagProvider
import app.project.presenters.ProjectListener
import app.schedulers.ExecutorScheduler
import app.task.view.TaskStatusView
import app.task.view.TaskTypeAttributeView
import net.cydalio.app.core.AppComponent
import net.cydalio.logger.Lumber
import net.cydalio.models.EntityTag
import net.cydalio.models.FormDataTypeValue
import net.cydalio.models.TaskAttribute
import net.cydalio.models.TaskTypeAttribute
import net.cydalio.models.lib.FatProject
import net.cydalio.models.lib.FatProjectUser
import net.cydalio.models.lib.FatTask
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.TaskStatus
import org.joda.time.format.DateTimeFormatter
import rx.Single
import rx.SingleSubscriber
import java.util.UUID

/**
 * Callbacks may arrive in any order, and each one that changes a required field triggers a fresh
 * build of the whole item list.
 */
internal class TaskDetailPresenter(
    view: TaskDetailView,
    private val appComponent: AppComponent,
    private val deps: PresenterKeyDeps,
    private val currentUserId: Long,
) : BasePresenter<TaskDetailPresenter.TaskDetailView>(view),
    FatTaskListener,
    ProjectListener,
    ProjectTaskListener,
    TaskStatusView,
    EntityTagListener,
    /** Listens for entity tags to finish loading and renders them. */
    ListableListener<Map<UUID, EntityTag>, UUID, EntityTag>,
    TaskWatcherListener,
    TaskAttributeListener,
    TaskTypeAttributeView,
    FormDataTypeValueListener {

    interface TaskDetailView : View2 {

        fun showTask(fatTask: FatTask)

        fun showPermissions(isCurrentUserAssociatedWithTask: Boolean, fatTask: FatTask, userRole: ProjectUserRole)

        fun showProject(fatProject: FatProject)

        //TaskStatusView
        fun showTaskStatuses(taskStatuses: List<TaskStatus>)

        fun showAllTags(allTags: List<EntityTag>)
        fun showTags(taskTags: List<EntityTag>)
        fun showWatchers(taskWatchers: List<FatProjectUser>)
        fun showTypeAttributes(taskTypeAttributes: List<TaskTypeAttribute>)

        fun showAttributes(adapterItems: List<AdapterItem<*>>)
    }

    /**
     * Shows the adapter items built on the load scheduler, or an empty list when building fails.
     */
    private inner class ItemsSubscriber : SingleSubscriber<List<AdapterItem<*>>>() {
        override fun onSuccess(t: List<AdapterItem<*>>) {
            view.showAttributes(t)
        }

        override fun onError(error: Throwable) {
            Lumber.logger.d(error)
            view.showAttributes(emptyList())
        }
    }

    private var userRole: ProjectUserRole? = null
    private var task: FatTask? = null
    private var project: FatProject? = null
    /**
     * Used only by the header, and refreshView does not wait for it.
     */
    private var isUserAssociated: Boolean? = null

    /**
     * These five lists stay null until their first callback. Null means not yet loaded, while an
     * empty list may also stand for a failed load, and refreshView waits only on null.
     */
    private var taskTags: List<EntityTag>? = null
    private var taskAttributes: List<TaskAttribute>? = null
    private var taskTypeAttributes: List<TaskTypeAttribute>? = null
    private var taskWatchers: List<FatProjectUser>? = null
    private var formDataTypeValues: List<FormDataTypeValue>? = null
    /**
     * Created once per presenter from the model-handling executor, and every item build subscribes
     * on it.
     */
    private val loadScheduler = ExecutorScheduler.FACTORY.create(deps.executors.fwModelHandlingExecutorService)

    private val dateFormatter: DateTimeFormatter
        get() = appComponent.syncManager.dateFormatter

    private fun refreshView() {
        // For example, with task, role, tags, type attributes, attributes and form data set but
        // watchers still null, the call returns at the watchers check. The next onWatchersLoaded
        // or onWatchersFailed then passes all seven checks and starts the build.
        val userRole = userRole ?: return
        val task = task ?: return
        val taskTags = taskTags ?: return
        val taskTypeAttributes = taskTypeAttributes ?: return
        val taskAttributes = taskAttributes ?: return
        val taskWatchers = taskWatchers ?: return
        val formDataTypeValues = formDataTypeValues ?: return
        // Project is the one input allowed to be null here, and userRole is only set alongside it
        // in onProjectFound.
        val project = project
        val taskDetailsHelper = TaskDetailsHelper(appComponent.appContext, dateFormatter, currentUserId)

        // Each call starts an independent build, and its result is delivered on the main thread
        // scheduler to a new ItemsSubscriber.
        Single.create(
            TaskDetailItemsSource(
                userTypeKey,
                stringTypeKey,
                project,
                task,
                taskTypeAttributes,
                taskWatchers,
                formDataTypeValues,
                taskDetailsHelper,
                taskTags,
                taskAttributes,
            ),
        )
            .subscribeOn(loadScheduler)
            .observeOn(deps.schedulers.mainThreadScheduler())
            .subscribe(ItemsSubscriber())
    }

    override fun setTaskTypeAttributes(taskTypeAttributes: List<TaskTypeAttribute>) {
        this.taskTypeAttributes = taskTypeAttributes
        view.showTypeAttributes(taskTypeAttributes)

        refreshView()
    }

    override fun clearTaskTypeAttributes() {
        // Set to an empty list rather than null, so clearing type attributes still lets the item
        // build go ahead.
        taskTypeAttributes = emptyList()
        refreshView()
    }

    override fun setTaskStatuses(taskStatuses: List<TaskStatus>) {
        view.showTaskStatuses(taskStatuses)
    }

    override fun onTaskNotFound() {
        // do nothing
    }

    override fun onTaskLoadCompleted() {
        // do nothing
    }

    override fun clearStatuses() {
        // do nothing
    }

    /**
     * The header needs role, association flag and task, and until all three are set only the item
     * refresh is attempted.
     */
    private fun updateHeader() {
        val userRole = userRole
        val isUserAssociated = isUserAssociated
        val task = task
        if (userRole != null && isUserAssociated != null && task != null) {
            view.showPermissions(isUserAssociated, task, userRole)
        }

        refreshView()
    }

    // FatTaskListener

    override fun onFatTaskSelected(fatTask: FatTask) {
        view.showTask(fatTask)
        task = fatTask

        // redraw header
        updateHeader()
    }

    // ProjectListener

    override fun onProjectFound(fatProject: FatProject) {
        view.showProject(fatProject)
        // userRole is taken from the project here and set nowhere else, so no items render before
        // a project is found.
        project = fatProject
        userRole = fatProject.currentUserRole

        updateHeader()
        refreshView()
    }

    // ProjectTaskListener

    override fun onProjectTasksLoaded(projectId: UUID) {
        // do nothing
    }

    override fun onProjectMissing(projectId: UUID) {
        // do nothing
    }

    override fun loadProject(projectId: UUID) {
        // do nothing
    }

    override fun onTaskLoadFailed(throwable: Throwable) {
        // do nothing
    }

    // EntityTagListener

    override fun onTagsLoaded(taskTags: List<EntityTag>) {
        view.showTags(taskTags)
        this.taskTags = taskTags

        refreshView()
    }

    override fun onTagsRefreshRequested(taskId: UUID) {

    }

    override fun onTagsFailed(taskId: UUID) {

    }

    // ListableListener for the list of tags

    override fun onModelsLoaded(models: Map<UUID, EntityTag>) {
        // The full tag map goes to the view as a list of its values in the map's iteration order,
        // and it takes no part in the item build.
        view.showAllTags(models.values.toList())
    }

    // TaskWatcherListener

    override fun onWatchersReset() {
        // do nothing
    }

    override fun onWatchersLoaded(taskWatchers: List<FatProjectUser>) {
        view.showWatchers(taskWatchers)
        this.taskWatchers = taskWatchers
        refreshView()
    }

    override fun onWatchersFailed(projectId: UUID) {
        // Failure is stored as an empty list so that missing watchers do not block the build.
        this.taskWatchers = emptyList()
        refreshView()
    }

    // TaskAttributeListener

    override fun onAttributesRefreshRequested(taskId: UUID) {
        // do nothing
    }

    override fun onAttributesCleared(taskId: UUID) {
        // TaskAttributeLoader reports load errors through this callback, so attributes fall back
        // to empty.
        taskAttributes = emptyList()
        refreshView()
    }

    override fun onAttributesLoaded(taskAttributes: List<TaskAttribute>) {
        this.taskAttributes = taskAttributes
        refreshView()
    }

    override fun onTaskAssociationChanged(isUserAssociatedWithTask: Boolean) {
        isUserAssociated = isUserAssociatedWithTask
        updateHeader()
        refreshView()
    }

    // FormDataTypeValueListener

    override fun onFormDataLoaded(listDataTypeValues: List<FormDataTypeValue>) {
        this.formDataTypeValues = listDataTypeValues
        refreshView()
    }

    override fun onError(throwable: Throwable) {
        // A form data error also becomes an empty list, so the build proceeds without form values.
        this.formDataTypeValues = emptyList()
        refreshView()
    }

    companion object {
        /**
         * Type keys passed to TaskDetailItemsSource, one for attribute rows and one for plain
         * string rows.
         */
        val userTypeKey = ItemInfoImpl(ClassTagProvider.provide(), AttributeViewModel::class.java)

        val stringTypeKey = ItemInfoImpl(ClassTagProvider.provide(), String::class.java)
    }
}
