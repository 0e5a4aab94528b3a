package app.dashboard

import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.cydalio.view.TeamType
import app.markup2.PermissionGuard
import app.plans.base.PlanListView
import app.project.presenters.ProjectOverviewPresenter
import app.teamselection.SidebarPresenter
import adapter.AdapterItem
import app.ui.decor.DividerItemDecoration
import app.dialog3.DialogHandle
import app.ui.viewext.ViewUtils
import dialogs.PromptDialog2
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.ui.lib.ActionDispatcher
import net.cydalio.app.ui.lib.Group
import net.cydalio.app.ui.lib.InputTypeFlags
import net.cydalio.app.ui.mvpViews.BaseMvpView
import net.cydalio.app.ui.mvpViews.lib.RecyclerViewScrollStateRestorer
import java.util.UUID

/**
 * Passive view for the dashboard list. It forwards user actions to the SidebarPresenter callback
 * and renders the items the presenter pushes through the adapter.
 */
class ProjectDashboardView(rootView: ViewGroup,
                           var selectedGroup: Group,
                           selectedTeamInfo: TeamType,
                           private val currentUserId: Long,
                           private val projectId: UUID,
                           private val appComponent: AppComponent,
                           private val callback: SidebarPresenter): BaseMvpView(rootView.context),
    PlanListView, ActionDispatcher.DialogCallback, DashboardAdapter.DashboardListener {

    private val adapter: DashboardAdapter
    private val actionSheet: ActionDispatcher
    /**
     * Holds the last check passed to showPermissionRequest, and stays null until one arrives.
     * showAddCategoryDialog passes it to the action dispatcher.
     */
    private var permission: PermissionGuard.PermissionCheck? = null

    override fun getGroup(): Group {
        return selectedGroup
    }

    /**
     * When one dialog is dismissed, the returned handle is shown through showDialog3.
     */
    override fun onDialogDismissed(dialog: DialogHandle) {
        showDialog3(dialog)
    }

    override fun refreshProject() {
        callback.refreshProject()
    }

    /**
     * Errors from the presenter are dropped here, and nothing is shown.
     */
    override fun showError(text: String) {
        //no-op
    }

    override fun showPermissionRequest(permission: PermissionGuard.PermissionCheck) {
        this.permission = permission
    }

    override fun showTeamPicker(team: TeamType) {
        adapter.team = team
    }

    override fun showAddCategoryDialog() {
        // The prompt opens through the dispatcher together with the stored permission check, not
        // directly.
        actionSheet.dispatch(ActionDispatcher.ActionType.ActionWithCallback(permission, action = {
            val callback = object : PromptDialog2.PromptCallback {
                override fun onTextEntered(text: String) {
                    // Uses the qualified outer callback, because the local `callback` here is the
                    // prompt callback.
                    this@ProjectDashboardView.callback.createTeam(text)
                }

                override fun onCancelled() {
                    //no-op
                }
            }

            showDialog3(PromptDialog2.showPrompt(context2, getStringFor(R.string.fw_category_name),
                flags = InputTypeFlags.getTextFlags(true, false),
                position = this@ProjectDashboardView.callback.getDefaultPosition(), theme = this.callback.getPageType(),
                callback = callback))
        }))
    }

    override fun showPlansWithTaskCounts(adapterItems: List<AdapterItem<*>>,
                                         tasksCountMap: Map<TeamType, Long>) {
        adapter.updateItems(adapterItems, tasksCountMap)
    }

    override fun onTeamSelected(selectedGroup: Group, selectedTeamInfo: TeamType,
                                selectedTeamName: String, userInteractionWasWithGroups: Boolean) {
        // Kept in step so getGroup() returns the new group before the controller is notified.
        this.selectedGroup = selectedGroup
        this.callback.onSelectionChanged(selectedGroup, selectedTeamInfo, selectedTeamName, userInteractionWasWithGroups)
    }

    override fun setLoading(value: Boolean) {
        adapter.loading = value
    }

    /**
     * Finishing a load is reported as onViewDetached and requesting a sync as onViewAttached.
     * Those callbacks act as the start and end signals around a sync.
     */
    override fun onLoadingFinished() {
        callback.onViewDetached()
    }

    override fun onSyncRequested() {
        callback.onViewAttached()
        appComponent.syncManager.requestSync(projectId, currentUserId)
    }

    init {
        // The adapter is built from getGroup(), so selectedGroup must already be set. Constructor
        // parameters are assigned before this init block runs.
        adapter = DashboardAdapter(context2, ProjectOverviewPresenter.homeItemStore,
            ProjectOverviewPresenter.projectItemStore, ProjectOverviewPresenter.stringStore,
            ProjectOverviewPresenter.teamItemStore, ProjectOverviewPresenter.categoryHeaderStore, getGroup(),
            selectedTeamInfo, this)
        actionSheet = ActionDispatcher(rootView, projectId, appComponent)
        val verticalSpacingDecoration: DividerItemDecoration =
            DividerItemDecoration(context2, callback = adapter)
        val recyclerView = ViewUtils.findViewTyped<RecyclerView>(rootView, R.id.list).apply {
            adapter = this@ProjectDashboardView.adapter
            addItemDecoration(verticalSpacingDecoration)
            layoutManager = LinearLayoutManager(context2, RecyclerView.VERTICAL, false)
        }
        val srl = ViewUtils.findViewTyped<SwipeRefreshLayout>(rootView, R.id.swipe_refresh_layout)

        // While the list is being dragged, keep the swipe-refresh parent from taking over the touch events.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    val parent = srl.parent
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
            }
        })
        // Created after the adapter is attached, so the restorer works against the list's real
        // adapter.
        restorer = RecyclerViewScrollStateRestorer.FACTORY.create(recyclerView, adapter)
    }

    override fun onTeamChanged(selectedTeamInfo: TeamType) {
        callback.applyTeamFilter(selectedTeamInfo)
    }
}
