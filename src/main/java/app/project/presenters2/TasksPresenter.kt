package app.project.presenters2

import adapter.AdapterItem
import adapter.ItemInfoImpl
import app.callbacks.FatLocationListener
import app.data.observer.QrCodesLoader
import app.data.observer.TaskFiltersListener
import app.filter.list.AdapterItemImpl
import app.presenter.BasePresenter
import app.presenters.nextViewType
import app.project.presenters.ProjectListener
import app.task.view.TaskStatusView
import app.task.view.TaskTypeAttributeView
import app.tasks.filter2.toGroupBy
import app.tasks.ui.TaskListDataSource
import app.tasks.ui.TaskListLabels
import net.cydalio.app.core.AppComponent
import net.cydalio.app.features.user.project.tasks.list.view.TasksMvpView
import net.cydalio.app.lib.SortTasksBy
import net.cydalio.app.ui.lib.SectionHeaderWithId
import net.cydalio.collections.SortedStore
import net.cydalio.models.BelmeTia
import net.cydalio.models.TaskFilters
import net.cydalio.models.TaskTypeAttribute
import net.cydalio.models.lib.FatBubble
import net.cydalio.models.lib.FatTaskCheckItem
import net.cydalio.models.lib.FatLocation
import net.cydalio.models.lib.FatProject
import net.cydalio.models.lib.FatTask
import net.cydalio.models.lib.TaskStatus
import org.joda.time.format.DateTimeFormatter
import java.util.UUID

/**
 * Feeds the project's task list: the tasks (of one plan when planId is set) in the chosen sort order
 * under a header per value of the sorted field (status by default, or the filters' grouping), with
 * the statuses, filters, QR links and watched tasks the loaders deliver.
 */
class TasksPresenter(
    view: TasksMvpView,
    currentUserId: Long,
    projectId: UUID,
    appComponent: AppComponent,
    private val dateFormatter: DateTimeFormatter,
    private val planId: UUID?,
    private val externalQrId: String?,
    private val labels: TaskListLabels
) : BasePresenter<TasksMvpView>(view),
    ProjectListener, FatLocationListener, SortedFatTasksListener, WatchedTasksListener, TaskStatusView,
    TaskTypeAttributeView, TaskFiltersListener, QrCodesLoader.Listener, TaskListDataSource {

    private var tasks: List<FatTask> = emptyList()
    /** Matches a task to the search's words. */
    private val taskMatcher = appComponent.cameraController.taskFilter()
    private var sortBy = SortTasksBy.STATUS
    override var taskCheckItems: Collection<FatTaskCheckItem> = emptyList()
    override var bubbles: Collection<FatBubble> = emptyList()

    override fun setBubbles(fatBubbles: List<FatBubble>) { bubbles = fatBubbles }

    override fun setTaskCheckItems(fatTaskCheckItems: List<FatTaskCheckItem>) { taskCheckItems = fatTaskCheckItems }

    override fun isSortedBy(sortBy: SortTasksBy) = this.sortBy == sortBy

    override fun setSortOrder(by: SortTasksBy) {
        sortBy = by
        showTasks(true)
    }

    override fun start() {
        super.start()
        view.bindDataSource(this)
        view.setActive(true)
        externalQrId?.let { view.showExternalQr(it) }
    }

    override fun stop() {
        view.setActive(false)
        super.stop()
    }

    override fun onProjectFound(project: FatProject) = view.showProject(project)

    override fun onProjectMissing(projectId: UUID) = view.showError(labels.errorMessage)

    override fun onComplete() {}

    override fun onFatLocationsLoaded(fatLocations: List<FatLocation>) =
        view.setSortOptions(true, fatLocations.isNotEmpty())

    override fun onError(throwable: Throwable) = view.showError(labels.errorMessage)

    override fun onSortedFatTasksChanged(sortedActiveFatTasks: SortedStore<FatTask>) {
        tasks = sortedActiveFatTasks.filter { planId == null || it.task.floorplanId == planId }
        showTasks(false)
    }

    /** The field a task is sorted on; tasks with none go last. The store's order stays within equal values. */
    private fun sortKey(fatTask: FatTask): Comparable<*>? = with(fatTask.task) {
        when (sortBy) {
            SortTasksBy.STATUS -> 0
            SortTasksBy.SEQUENCE_NUMBER -> sequenceNumber
            SortTasksBy.TITLE -> name?.lowercase()
            SortTasksBy.START_DATE -> startAt?.millis
            SortTasksBy.END_DATE -> endAt?.millis
            SortTasksBy.FIXED_AT_DATE -> fixedAt?.millis
            SortTasksBy.VERIFIED_AT_DATE -> verifiedAt?.millis
            SortTasksBy.DEVICE_UPDATED_AT_DATE -> -deviceUpdatedAt.millis
            else -> headerOf(fatTask)?.second?.lowercase()
        }
    }

    /** The header (id, title) a task is listed under; a sort by number or title has none. */
    private fun headerOf(fatTask: FatTask): Pair<String, String>? = with(fatTask) {
        val date = { d: org.joda.time.DateTime? -> d?.let { dateFormatter.print(it).let { text -> text to text } } ?: ("" to labels.headerLabel) }
        when (sortBy) {
            SortTasksBy.STATUS -> (statusInfo?.id?.toString() ?: "") to (statusInfo?.name ?: labels.headerLabel)
            SortTasksBy.CATEGORY -> (task.teamId?.toString() ?: "") to (teamName ?: labels.headerLabel)
            SortTasksBy.ASSIGNEE -> userFullNameOrEmail.let { it to it.ifBlank { labels.headerLabel } }
            SortTasksBy.LOCATION -> (task.locationId?.toString() ?: "") to (locationName ?: labels.headerLabel)
            SortTasksBy.SEQUENCE_NUMBER, SortTasksBy.TITLE -> null
            SortTasksBy.START_DATE -> date(task.startAt)
            SortTasksBy.END_DATE -> date(task.endAt)
            SortTasksBy.FIXED_AT_DATE -> date(task.fixedAt)
            SortTasksBy.VERIFIED_AT_DATE -> date(task.verifiedAt)
            SortTasksBy.DEVICE_UPDATED_AT_DATE -> date(task.deviceUpdatedAt)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun showTasks(scrollToTop: Boolean) {
        val sorted = tasks.sortedWith(compareBy(nullsLast()) { sortKey(it) as Comparable<Any>? })
        val items = ArrayList<AdapterItem<*>>()
        val headerToIds = LinkedHashMap<String, List<UUID>>()
        sorted.groupBy { headerOf(it) }.forEach { (header, groupTasks) ->
            if (header != null) {
                items.add(AdapterItemImpl(AdapterItem.ItemId.StringId(header.first), SectionHeaderWithId(header.first, header.second, groupTasks.size), headerItemInfo))
                headerToIds[header.first] = groupTasks.map { it.task.id }
            }
            groupTasks.mapTo(items) { AdapterItemImpl(AdapterItem.ItemId.UuidId(it.task.id), it, taskItemInfo, taskMatcher) }
        }
        view.updateItems(items, headerToIds, scrollToTop, sortBy)
    }

    override fun onDataChanged() {}

    override fun onLoadFailed(projectId: UUID) = view.showError(labels.errorMessage)

    override fun onTaskIdsLoaded(tasksIds: List<UUID>) = view.setSelectedIds(tasksIds.toSet())

    override fun setTaskStatuses(taskStatuses: List<TaskStatus>) = view.showTaskStatuses(taskStatuses)

    override fun clearStatuses() = view.showTaskStatuses(emptyList())

    /** The project itself reaches this presenter through its ProjectSubscriber. */
    override fun loadProject(projectId: UUID) {}

    override fun setTaskTypeAttributes(taskTypeAttributes: List<TaskTypeAttribute>) =
        view.showTaskTypeAttributes(taskTypeAttributes)

    override fun clearTaskTypeAttributes() = view.showTaskTypeAttributes(emptyList())

    override fun showTaskFilters(taskFilters: TaskFilters?) {
        view.showFilters(taskFilters)
        // The filters' grouping orders the list; no saved filters is the default, by status.
        setSortOrder(taskFilters?.groupBy.toGroupBy().sortTasksBy)
    }

    override fun onQrCodesLoaded(qrCodes: List<BelmeTia>) =
        view.showQrLinks(qrCodes, qrCodes.map { it.entityId }.toSet())

    companion object {
        val taskItemInfo = ItemInfoImpl(nextViewType(), FatTask::class.java)
        val headerItemInfo = ItemInfoImpl(nextViewType(), SectionHeaderWithId::class.java)
    }
}
