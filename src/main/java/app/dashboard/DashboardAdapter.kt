/*
 * Drives the dashboard list, which mixes group entries, section headers, team rows, a create-team
 * row and a project-name entry, each drawn by a delegate registered in init. It also keeps the
 * selection: the current group, the current team and its title, and the last team picked while
 * Plans or Tasks was shown. Delegates call back through the listener interfaces it implements. It
 * then updates that state, calls notifyDataSetChanged and forwards the result to
 * DashboardListener. Rows and per-team task counts arrive together through setItems.
 */
package app.dashboard

import adapter.AdapterItem
import adapter.ItemInfo
import adapter.isSameViewTypeAndClass
import android.content.Context
import android.graphics.Color
import android.view.View
import app.adapter.DelegateAdapter
import app.fields.AccessControlledActionViewModel
import app.fields.GroupInfo
import app.fields.TeamViewModel
import app.fields.TextWithImageViewModel
import app.cydalio.view.TeamType
import app.thumbnails.IconItemAdapter
import app.thumbnails.SectionHeaderAdapter
import app.ui.decor.DividerItemDecoration
import app.ui.viewext.ColorUtils
import app.util.GroupTitles
import net.cydalio.app.R
import net.cydalio.app.ui.lib.Group
import net.cydalio.themes.R as ThemesR

class DashboardAdapter(
        context: Context,
        private val projectNameEntryView: ItemInfo<TextWithImageViewModel>,
        groupItemInfo: ItemInfo<GroupInfo>,
        sectionHeaderItemInfo: ItemInfo<String>,
        teamViewModel: ItemInfo<TeamViewModel>,
        createTeamItemInfo: ItemInfo<AccessControlledActionViewModel>,
        selectedGroup: Group,
        selectedTeamInfo: TeamType,
        private val callback: DashboardListener
) : DelegateAdapter(context),
        DividerItemDecoration.DividerRectProvider,
        GroupItem.GroupListener,
        TeamListAdapter.Callback,
        IconItemAdapter.IconItemCallback,
        CreateTeamItem.CreateTeamListener {

    private var selectedGroup = selectedGroup
    private var selectedTeamInfo = selectedTeamInfo
    /**
     * Computed from the constructor's group and team. After that only onGroupSelected and
     * onTeamSelected refresh it; setSelectedTeam does not.
     */
    private var selectedTeamName = GroupTitles.getGroupTitle(context, selectedGroup, selectedTeamInfo)
    private var adapterItems = emptyList<AdapterItem<*>>()
    private var tasksCountMap = emptyMap<TeamType, Long>()
    /**
     * Holds the team chosen while Plans or Tasks was selected. It starts as NoTeam, so the first
     * entry into either group shows no team.
     */
    private var teamInfoForGroup: TeamType = TeamType.NoTeam
    private val groupDelegate = GroupItem(context, groupItemInfo, this)

    init {
        addDelegate(groupDelegate)
        addDelegate(SectionHeaderAdapter(sectionHeaderItemInfo))
        addDelegate(TeamListAdapter(context, teamViewModel, this))
        // Gives the create-team row white text when permitted and the themed disabled colour
        // otherwise.
        addDelegate(CreateTeamItem(context, createTeamItemInfo, this, Color.WHITE, ColorUtils.getColor(context, ThemesR.color.fw_dashboard_disabled_item)))
        // Its IconItemCallback is onItemClick below, which forwards an add request.
        addDelegate(IconItemAdapter(projectNameEntryView, R.layout.entry_dashboard_project_name, R.id.project_name, R.id.home, makeOnlyImageClickable = true, callback = this))
    }

    /**
     * Every row gets a bottom divider except rows whose view type and class match the project-name
     * entry. clear runs first so no side set elsewhere remains.
     */
    override fun getDividerRect(position: Int, view: View, outDividerRect: DividerItemDecoration.DividerSides) {
        outDividerRect.clear()
        outDividerRect.bottom = !projectNameEntryView.isSameViewTypeAndClass(getItemAt(position))
    }

    override fun getSelectedGroup(): Group = selectedGroup

    override val selectedTeam: TeamType get() = selectedTeamInfo

    /**
     * Fallback lookups index straight into the list given to setItems.
     */
    override fun getFallbackItem(position: Int): AdapterItem<*> = adapterItems[position]

    override fun getFallbackItemCount(): Int = adapterItems.size

    /**
     * Counts exist only for Plans and Tasks. A team missing from the map shows 0, the Long is
     * narrowed with toInt, and any other group returns null.
     */
    override fun getTaskCount(teamInfo: TeamType): Int? = when (selectedGroup) {
        Group.PLANS, Group.TASKS -> tasksCountMap[teamInfo]?.toInt() ?: 0
        else -> null
    }

    /**
     * Changes the team and redraws without notifying the listener and without touching
     * selectedTeamName or teamInfoForGroup.
     */
    fun setSelectedTeam(teamInfo: TeamType) {
        selectedTeamInfo = teamInfo
        notifyDataSetChanged()
    }

    fun setItems(adapterItems: List<AdapterItem<*>>, tasksCountMap: Map<TeamType, Long>) {
        this.adapterItems = adapterItems
        this.tasksCountMap = tasksCountMap
        notifyDataSetChanged()
    }

    /**
     * Only stored on the group delegate, which checks it on the next tap of a group row; nothing
     * is rebound.
     */
    fun setFormsUnlocked(value: Boolean) {
        groupDelegate.formsUnlocked = value
    }

    interface DashboardListener {
        fun onPlansEntered()
        fun onCreateTeamClicked()
        fun onSelectionChanged(selectedGroup: Group, selectedTeamInfo: TeamType, selectedTeamName: String, userInteractionWasWithGroups: Boolean)
        fun onAddRequested()
        fun onLockedGroupTapped()
        fun onTeamSelected(selectedTeamInfo: TeamType)
    }

    override fun onLockedGroupTapped() {
        callback.onLockedGroupTapped()
    }

    /**
     * onPlansEntered fires only when moving into Plans from another group, before the state
     * changes. Plans and Tasks restore teamInfoForGroup, and other groups clear the team to
     * NoTeam. Example: pick Tasks with team A, switch to Photos (team becomes NoTeam), then to
     * Plans, and team A is selected again.
     */
    override fun onGroupSelected(selectedGroup: Group) {
        if (selectedGroup == Group.PLANS && this.selectedGroup != Group.PLANS)
            callback.onPlansEntered()
        this.selectedGroup = selectedGroup
        selectedTeamInfo = when (selectedGroup) {
            Group.PLANS, Group.TASKS -> teamInfoForGroup
            else -> TeamType.NoTeam
        }
        selectedTeamName = GroupTitles.getGroupTitle(context, selectedGroup, selectedTeamInfo)
        notifyDataSetChanged()
        notifyCallback(userInteractionWasWithGroup = true)
    }

    /**
     * For RFIs, the listener's onTeamSelected fires only when the team actually differs from the
     * current one. teamInfoForGroup is updated last, and only while Plans or Tasks is shown, so it
     * is what onGroupSelected later restores.
     */
    override fun onTeamSelected(selectedTeamInfo: TeamType, selectedTeamName: String) {
        if (selectedGroup == Group.RFIS && this.selectedTeamInfo != selectedTeamInfo)
            callback.onTeamSelected(selectedTeamInfo)
        this.selectedTeamInfo = selectedTeamInfo
        this.selectedTeamName = selectedTeamName
        notifyDataSetChanged()
        notifyCallback(userInteractionWasWithGroup = false)
        if (selectedGroup == Group.PLANS || selectedGroup == Group.TASKS)
            teamInfoForGroup = selectedTeamInfo
    }

    override fun onItemClick() {
        callback.onAddRequested()
    }

    override fun onCreateTeamClicked() {
        callback.onCreateTeamClicked()
    }

    private fun notifyCallback(userInteractionWasWithGroup: Boolean) {
        callback.onSelectionChanged(selectedGroup, selectedTeamInfo, selectedTeamName, userInteractionWasWithGroup)
    }
}
