package net.cydalio.app.features.user.project.tasks.list.view

import adapter.AdapterItem
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.project.presenters2.TasksPresenter
import app.reports.TasksUi
import app.tasks.ui.TaskListDataSource
import app.tasks.ui.TaskListScreen
import app.ui.items.IconItem
import app.welbetix.TaskActionPresenter
import app.welbetix.TaskShareController
import com.mikepenz.iconics.IconicsDrawable
import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.SortTasksBy
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.models.BelmeTia
import net.cydalio.models.TaskFilters
import net.cydalio.models.TaskTypeAttribute
import net.cydalio.models.lib.FatProject
import net.cydalio.models.lib.FatTask
import net.cydalio.models.lib.TaskStatus
import java.util.UUID

/**
 * The project's task list: a TaskListAdapter in the layout's recycler, the scanner icon in the
 * toolbar, tap to open a task and long press to show its QR code.
 */
class TasksMvpView(
    val ui: TasksUi,
    currentUserId: Long,
    private val projectId: UUID,
    private val appComponent: AppComponent,
    private val hasPlanId: Boolean,
    private val iconItem: IconItem,
    private val taskActionPresenter: TaskActionPresenter,
    private val listener: ToolbarActions,
    private val taskShareController: TaskShareController
) : TaskListScreen, TaskListAdapter.Callback, TaskListAdapter.SelectionListener {

    private val context = ui.rootLayout.context
    private val adapter = TaskListAdapter(context, this, TasksPresenter.taskItemInfo, currentUserId,
        TasksPresenter.headerItemInfo, TaskListAdapter.Mode.Selection(this))
    private var project: FatProject? = null
    private var externalQr: String? = null
    private var qrTaskIds: Set<UUID> = emptySet()
    private var dataSource: TaskListDataSource? = null
    var taskStatuses: List<TaskStatus> = emptyList()
        private set
    var taskTypeAttributes: List<TaskTypeAttribute> = emptyList()
        private set

    init {
        ui.recyclerView.layoutManager = LinearLayoutManager(context)
        ui.recyclerView.adapter = adapter
        val toolbar = ui.binding.appBar.fwAppToolbar
        listener.setupToolbar(toolbar)
        toolbar.menu.add(iconItem.icon.name)
            .setIcon(IconicsDrawable(context, iconItem.icon))
            .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
            .setOnMenuItemClickListener { iconItem.activate(); true }
    }

    override fun isReady() = true

    override fun doesTaskHaveQRAssociated(uuid: UUID) = uuid in qrTaskIds

    override fun onAllHeadersCollapsedChanged(areAllHeadersCollapsed: Boolean) {}

    override fun onTaskClick(fatTask: FatTask) = taskActionPresenter.saveTask(fatTask.task)

    override fun onTaskLongPress(fatTask: FatTask, v: View) {
        project?.let { taskShareController.showTaskQrCode(v.context, fatTask, it) }
    }

    override fun setTagsVisible(isTagsVisible: Boolean) = adapter.refresh()

    override fun showProject(fatProject: FatProject) {
        project = fatProject
    }

    override fun showError(error: String) =
        appComponent.toolbarController.showTextMessage(ui.rootLayout, error, null)

    override fun updateItems(
        adapterItems: List<AdapterItem<*>>,
        headerIdToContainedItemIdsListMap: Map<String, List<UUID>>,
        scrollToTop: Boolean,
        tasksSortedBy: SortTasksBy
    ) {
        adapter.updateItems(adapterItems, headerIdToContainedItemIdsListMap, tasksSortedBy)
        if (scrollToTop) ui.recyclerView.scrollToPosition(0)
    }

    /** The task linked to the scanned code is shown once the QR links are known. */
    override fun showExternalQr(externalQR: String) {
        externalQr = externalQR
    }

    override fun showTaskStatuses(taskStatuses: List<TaskStatus>) {
        this.taskStatuses = taskStatuses
    }

    override fun showFilters(filters: TaskFilters) = adapter.setFilters(filters)

    override fun showQrLinks(qrLinks: List<BelmeTia>, setOfUUID: Set<UUID>) {
        qrTaskIds = setOfUUID
        adapter.refresh()
        val qr = externalQr ?: return
        qrLinks.firstOrNull { it.externalQRCodeId == qr }?.let { adapter.showTask(it.entityId) }
    }

    override fun showTaskTypeAttributes(taskTypeAttributes: List<TaskTypeAttribute>) {
        this.taskTypeAttributes = taskTypeAttributes
    }

    override fun setActive(active: Boolean) {
        ui.swipeRefreshLayout.isEnabled = active
    }

    override fun bindDataSource(dataSource: TaskListDataSource) {
        this.dataSource = dataSource
    }

    override fun setSelectedIds(ids: Set<UUID>) = adapter.setSelectedTaskIds(ids)

    override fun setSortOptions(includeCompletionAndVerificationDateSortOptions: Boolean, includeLocationSortOption: Boolean) {}
}
