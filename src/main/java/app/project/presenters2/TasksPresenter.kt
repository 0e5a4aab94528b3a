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
import app.tasks.ui.TaskListLabels
import net.cydalio.app.core.AppComponent
import net.cydalio.app.features.user.project.tasks.list.view.TasksMvpView
import net.cydalio.app.lib.SortTasksBy
import net.cydalio.app.ui.lib.SectionHeaderWithId
import net.cydalio.collections.SortedStore
import net.cydalio.models.BelmeTia
import net.cydalio.models.TaskFilters
import net.cydalio.models.TaskTypeAttribute
import net.cydalio.models.lib.FatLocation
import net.cydalio.models.lib.FatProject
import net.cydalio.models.lib.FatTask
import net.cydalio.models.lib.TaskStatus
import org.joda.time.format.DateTimeFormatter
import java.util.UUID

/**
 * Feeds the project's task list: the sorted tasks (of one plan when planId is set) under status
 * headers, with the statuses, filters, QR links and watched tasks the loaders deliver.
 */
class TasksPresenter(
    view: TasksMvpView,
    currentUserId: Long,
    projectId: UUID,
    appComponent: AppComponent,
    dateFormatter: DateTimeFormatter,
    private val planId: UUID?,
    private val externalQrId: String?,
    private val labels: TaskListLabels
) : BasePresenter<TasksMvpView>(view),
    ProjectListener, FatLocationListener, SortedFatTasksListener, WatchedTasksListener, TaskStatusView,
    TaskTypeAttributeView, TaskFiltersListener, QrCodesLoader.Listener {

    override fun start() {
        super.start()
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

    /** The store is already sorted; tasks are grouped under their status in that order. */
    override fun onSortedFatTasksChanged(sortedActiveFatTasks: SortedStore<FatTask>) {
        val tasks = sortedActiveFatTasks.filter { planId == null || it.task.floorplanId == planId }
        val items = ArrayList<AdapterItem<*>>()
        val headerToIds = LinkedHashMap<String, List<UUID>>()
        tasks.groupBy { it.statusInfo?.id?.toString() ?: "" }.forEach { (headerId, groupTasks) ->
            val header = SectionHeaderWithId(headerId, groupTasks.first().statusInfo?.name ?: labels.headerLabel, groupTasks.size)
            items.add(AdapterItemImpl(AdapterItem.ItemId.StringId(headerId), header, headerItemInfo))
            groupTasks.mapTo(items) { AdapterItemImpl(AdapterItem.ItemId.UuidId(it.task.id), it, taskItemInfo) }
            headerToIds[headerId] = groupTasks.map { it.task.id }
        }
        view.updateItems(items, headerToIds, false, SortTasksBy.STATUS)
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
        taskFilters?.let { view.showFilters(it) }
    }

    override fun onQrCodesLoaded(qrCodes: List<BelmeTia>) =
        view.showQrLinks(qrCodes, qrCodes.map { it.entityId }.toSet())

    companion object {
        val taskItemInfo = ItemInfoImpl(nextViewType(), FatTask::class.java)
        val headerItemInfo = ItemInfoImpl(nextViewType(), SectionHeaderWithId::class.java)
    }
}
