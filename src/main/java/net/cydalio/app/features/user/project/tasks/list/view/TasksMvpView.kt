package net.cydalio.app.features.user.project.tasks.list.view

import adapter.AdapterItem
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.mutableStateOf
import app.tasks.filter.TaskFiltersFilter
import app.tasks.filter2.TaskFilterScreenFactory
import app.tasks.filter2.TaskFilters2
import app.tasks.filter2.TasksFilterBottomSheet
import app.tasks.filter2.isDefaultFilters
import app.tasks.filter2.toTaskFilters
import app.tasks.filter3.TaskFilterCallback
import app.ui.theme.Material3Theme
import app.ui.viewext.ThemeColors
import net.cydalio.app.R
import net.cydalio.app.ui.adapters.lib.filter.Filter
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.app.ui.lib.FoldersToggleIcon
import net.cydalio.app.ui.lib.SearchBarController
import net.cydalio.app.ui.lib.search.TextBasedFilterCallback
import net.cydalio.widgets.views.SearchView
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
 * The project's task list: a TaskListAdapter in the layout's recycler, the toolbar's search, sort,
 * headers toggle, filter sheet and scanner icon, the add button for a new task, tap to open a task
 * and long press to show its QR code.
 */
class TasksMvpView(
    val ui: TasksUi,
    private val currentUserId: Long,
    private val projectId: UUID,
    private val appComponent: AppComponent,
    private val hasPlanId: Boolean,
    private val iconItem: IconItem,
    private val taskActionPresenter: TaskActionPresenter,
    private val listener: ToolbarActions,
    private val taskShareController: TaskShareController,
    teamId: UUID? = null
) : TaskListScreen, TaskListAdapter.Callback, TaskListAdapter.SelectionListener, TaskFilterCallback,
    SortOptionsAdapter.SortCallback, SearchBarController.SearchListener {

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
    private var items: List<AdapterItem<*>> = emptyList()
    private var watchedIds: Set<UUID> = emptySet()
    private val sortOptions = SortOptionsAdapter(context, this)
    private var sortDialog: AlertDialog? = null
    private val headersToggle = FoldersToggleIcon(context, false)
    private val searchBar = SearchBarController(ui, enableKbSuggestionsView = false, callback = this)
    /** The filter sheet's screen while the sheet is shown, made anew each time it opens. */
    private val filterScreen = mutableStateOf<app.tasks.filter2.TaskFilterScreen?>(null)
    private val filterIcon = { active: Boolean ->
        IconicsDrawable(context, if (active) CydalioIcons.Icon.fwi_filter_active else CydalioIcons.Icon.fwi_filter_inactive)
            .color(ThemeColors.primaryIconColor(context)).actionBar()
    }
    private val filterItem: MenuItem?

    init {
        ui.recyclerView.layoutManager = LinearLayoutManager(context)
        ui.recyclerView.adapter = adapter
        val toolbar = ui.binding.appBar.fwAppToolbar
        listener.setupToolbar(toolbar)
        toolbar.inflateMenu(R.menu.fw_search)
        toolbar.menu.findItem(R.id.search)
            .setIcon(IconicsDrawable(context, CydalioIcons.Icon.fwi_search).color(ThemeColors.primaryIconColor(context)).actionBar())
            .setOnMenuItemClickListener { searchBar.show(); true }
        toolbar.menu.add(0, R.id.action_folders_state_toggler, 0, R.string.fw_toggle_folder_view_type)
            .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM)
            .setOnMenuItemClickListener { adapter.toggleAllHeaders(); true }
        headersToggle.applyToMenu(toolbar.menu)
        toolbar.menu.add(R.string.fw_sort_by).setOnMenuItemClickListener { showSortOptions(); true }
        // A plan's task list has no saved filters (TasksController loads them only for the project).
        filterItem = if (hasPlanId) null else toolbar.menu.add(R.string.fw_filters)
            .setIcon(filterIcon(false))
            .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
            .setOnMenuItemClickListener {
                filterScreen.value = TaskFilterScreenFactory.createScreen(projectId, currentUserId, appComponent, this)
                true
            }
        toolbar.menu.add(iconItem.icon.name)
            .setIcon(IconicsDrawable(context, iconItem.icon))
            .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
            .setOnMenuItemClickListener { iconItem.activate(); true }
        ui.composeView.setContent {
            filterScreen.value?.let { screen ->
                Material3Theme { TasksFilterBottomSheet({ screen }, onDismiss = { filterScreen.value = null }) }
            }
        }
        // The add button makes a new task (of the list's team) and opens it.
        ui.fab.setOnClickListener { taskActionPresenter.loadTeamTasks(teamId) }
    }

    override fun isReady() = true

    override fun doesTaskHaveQRAssociated(uuid: UUID) = uuid in qrTaskIds

    override fun onAllHeadersCollapsedChanged(areAllHeadersCollapsed: Boolean) =
        headersToggle.setCollapsed(areAllHeadersCollapsed)

    private fun showSortOptions() {
        dataSource?.let { source -> SortTasksBy.entries.firstOrNull { source.isSortedBy(it) } }
            ?.let { sortOptions.updateSelection(it) }
        sortDialog = AlertDialog.Builder(context).setTitle(R.string.fw_sort_by).setAdapter(sortOptions, null).show()
    }

    override fun onSortSelected(sortTasksBy: SortTasksBy) {
        sortDialog?.dismiss()
        dataSource?.setSortOrder(sortTasksBy)
    }

    /** The search filters the list by the typed words as they are typed. */
    override fun onSearchOpened(searchView: SearchView) {
        val filterCallback = TextBasedFilterCallback(adapter)
        searchView.setOnQueryTextListener(object : SearchView.QueryTextListener {
            override fun onQueryTextChange(newText: String) = filterCallback.onSearchPatternChanged(newText)
            override fun onQueryTextSubmit(query: String) = filterCallback.onSearchPatternSubmitted(query)
        })
    }

    /** How many of the listed tasks the sheet's filters, not applied yet, would leave. */
    override fun countTasks(taskFilters: TaskFilters2): Int {
        val filter = TaskFiltersFilter({ taskFilters.toTaskFilters(currentUserId, projectId) }, { watchedIds }, currentUserId, false)
        return items.count { filter.evaluate(it) == Filter.Result.YES }
    }

    /** The applied filters are kept for the list, and the sheet closes (its screen would show the kept filters again). */
    override fun onFiltersApplied(taskFilters: TaskFilters2) {
        filterScreen.value = null
        taskActionPresenter.applyTaskFilters(taskFilters)
    }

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
        items = adapterItems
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

    override fun showFilters(filters: TaskFilters?) {
        filterItem?.icon = filterIcon(filters?.isDefaultFilters() == false)
        adapter.setFilters(filters)
    }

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

    override fun setSelectedIds(ids: Set<UUID>) {
        watchedIds = ids
        adapter.setSelectedTaskIds(ids)
    }

    override fun setSortOptions(includeCompletionAndVerificationDateSortOptions: Boolean, includeLocationSortOption: Boolean) =
        sortOptions.rebuildEntries(includeCompletionAndVerificationDateSortOptions, includeLocationSortOption)
}
