/*
 * Shows the project dashboard as a list: the constructor builds a DashboardAdapter from
 * ProjectOverviewPresenter's shared stores, attaches it to the RecyclerView with a divider and a
 * vertical layout, and sets up scroll-state restoring. As a PlanListView it takes items, counts,
 * the selected team, the loading flag and the permission check from the presenter, and hands them
 * to the adapter or keeps them. As the adapter's listener and the dispatcher's dialog callback, it
 * turns taps and dialog results into calls on the SidebarPresenter or into dialogs. Team creation
 * goes through an ActionDispatcher that receives the last permission check stored.
 */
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
     * Starts null and is replaced by each showPermissionRequest; onCreateTeamClicked passes
     * whatever value is current, including null before any request.
     */
    private var permission: PermissionGuard.PermissionCheck? = null

    /**
     * selectedGroup is handed to the adapter only at construction; later changes made in
     * onSelectionChanged show up here.
     */
    override val group: Group get() = selectedGroup

    /**
     * Dialogs produced by the ActionDispatcher are shown through the base view's showDialog.
     */
    override fun onResult(dialog: DialogHandle) {
        showDialog(dialog)
    }

    override fun onPlansEntered() {
        callback.refreshProject()
    }

    override fun showError(text: String) {
        //no-op
    }

    override fun showPermissionRequest(permission: PermissionGuard.PermissionCheck) {
        this.permission = permission
    }

    /**
     * The adapter marks the given team as selected.
     */
    override fun showTeamPicker(team: TeamType) {
        adapter.setSelectedTeam(team)
    }

    override fun onCreateTeamClicked() {
        actionSheet.dispatch(ActionDispatcher.ActionType.ActionWithCallback(permission, action = {
            val callback = object : PromptDialog2.PromptCallback {
                override fun onTextEntered(text: String) {
                    this@ProjectDashboardView.callback.createTeam(text)
                }

                override fun onCancelled() {
                    //no-op
                }
            }

            showDialog(PromptDialog2.showPrompt(context2, getResourceString(R.string.fw_category_name),
                inputType = InputTypeFlags.getTextFlags(true, false),
                minLength = this@ProjectDashboardView.callback.getDefaultPosition(), maxLength = this@ProjectDashboardView.callback.getPageType(),
                callback = callback))
        }))
    }

    override fun showPlansWithTaskCounts(adapterItems: List<AdapterItem<*>>,
                                         tasksCountMap: Map<TeamType, Long>) {
        // Items and the per-team counts are passed together, so the adapter receives them in one
        // update.
        adapter.setItems(adapterItems, tasksCountMap)
    }

    /**
     * Only the group is kept here, so the group getter stays current; the team info is passed on
     * without being stored.
     */
    override fun onSelectionChanged(selectedGroup: Group, selectedTeamInfo: TeamType,
                                selectedTeamName: String, userInteractionWasWithGroups: Boolean) {
        this.selectedGroup = selectedGroup
        this.callback.onSelectionChanged(selectedGroup, selectedTeamInfo, selectedTeamName, userInteractionWasWithGroups)
    }

    override fun setLoading(value: Boolean) {
        adapter.setFormsUnlocked(value)
    }

    /**
     * A tap on the project name row is reported as onViewDetached (back to the projects list), a
     * tap on the locked forms group as onViewAttached (the forms demo offer).
     */
    override fun onAddRequested() {
        callback.onViewDetached()
    }

    override fun onLockedGroupTapped() {
        callback.onViewAttached()
        appComponent.analyticsTracker.trackProjectUserAdded(projectId, currentUserId)
    }

    init {
        // The adapter must exist before the RecyclerView is configured, since the apply block
        // assigns it.
        adapter = DashboardAdapter(context2, ProjectOverviewPresenter.homeItemStore,
            ProjectOverviewPresenter.projectItemStore, ProjectOverviewPresenter.stringStore,
            ProjectOverviewPresenter.teamItemStore, ProjectOverviewPresenter.categoryHeaderStore, group,
            selectedTeamInfo, this)
        actionSheet = ActionDispatcher(rootView, projectId, appComponent)
        val verticalSpacingDecoration: DividerItemDecoration =
            DividerItemDecoration(context2, callback = adapter)
        val recyclerView = ViewUtils.findViewTyped<RecyclerView>(rootView, R.id.list).apply {
            // Inside apply, a bare adapter would refer to the RecyclerView's own property, so the
            // qualifier picks this view's field.
            adapter = this@ProjectDashboardView.adapter
            addItemDecoration(verticalSpacingDecoration)
            layoutManager = LinearLayoutManager(context2, RecyclerView.VERTICAL, false)
        }
        val srl = ViewUtils.findViewTyped<SwipeRefreshLayout>(rootView, R.id.swipe_refresh_layout)

        // While the list is being dragged, keep the swipe-refresh parent from taking over the touch events.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // Only the dragging state sends the request; the settling and idle states send
                    // nothing, and a layout with no parent is skipped.
                    val parent = srl.parent
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
            }
        })
        restorer = RecyclerViewScrollStateRestorer.FACTORY.create(recyclerView, adapter)
    }

    override fun onTeamSelected(selectedTeamInfo: TeamType) {
        // The chosen team is turned into a filter on the sidebar presenter.
        callback.applyTeamFilter(selectedTeamInfo)
    }
}
