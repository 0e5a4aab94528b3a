/*
 * A team picker list that combines team rows with a create-team action row and routes all of its
 * items through a filter controller. setItems hands the full list to the filter. The adapter
 * refreshes only when FilterListener hears back, and positions and counts come from the filtered
 * result. The adapter serves as the callback for both delegates and forwards every event to its
 * own Callback.
 */
package app.ui.taskproperties

import adapter.AdapterItem
import adapter.ItemInfo
import android.content.Context
import app.adapter.DelegateAdapter
import app.dashboard.CreateTeamItem
import app.fields.AccessControlledActionViewModel
import app.filter.list.FilterController
import app.filter.list.FilterOwner
import app.filter.list.FilteredAdapterList
import app.filter.list.FilteredAiListGenerator
import app.ui.viewext.ThemeColors
import net.cydalio.models.Team

class TeamListAdapter(context: Context, teamItemInfo: ItemInfo<Team>,
        createTeamItemInfo: ItemInfo<AccessControlledActionViewModel>, callback: Callback) :
        DelegateAdapter(context), TeamAdapter.Callback, CreateTeamItem.CreateTeamListener, FilterOwner {

    /**
     * Position lookups and the item count both go through this filter instead of a local list.
     */
    override val filter: FilterController = FilteredAdapterList(FilteredAiListGenerator(), FilterListener())
    private val teamCallback = callback

    override fun isTeamSelected(team: Team): Boolean {
        return teamCallback.isTeamSelected(team)
    }

    init {
        // Passing this works because teamCallback is assigned above, before this init block runs.
        // Property initializers and init blocks run in declaration order.
        addDelegate(TeamAdapter(context, teamItemInfo, this))
        val themeColors = ThemeColors
        addDelegate(CreateTeamItem(context,
                createTeamItemInfo, this, themeColors.primaryColor(context),
                themeColors.secondaryColor(context)))
    }

    interface Callback {
      fun onTeamSelected(team: Team)
      fun onCreateTeamClicked()
      fun isTeamSelected(team: Team): Boolean
    }

    override fun onTeamSelected(team: Team) {
        teamCallback.onTeamSelected(team)
    }

    override fun getFallbackItem(position: Int): AdapterItem<*> {
        return filter.getItemAt(position)
    }

    override fun getFallbackItemCount(): Int {
        return filter.itemCount
    }

    override fun onCreateTeamClicked() {
        teamCallback.onCreateTeamClicked()
    }

    /**
     * Nothing is notified here; the display refreshes only when the filter calls
     * FilterListener.onItemsFiltered.
     */
    fun setItems(adapterItems: List<AdapterItem<*>>) {
        filter.applyAdapterItems(adapterItems)
    }

    /**
     * An inner class, so it can notify the outer adapter. It ignores the list it receives, since
     * the positions are read back from the filter itself.
     */
    private inner class FilterListener : FilterController.FilteredItemsListener {
        override fun onItemsFiltered(filteredAdapterItemList: List<AdapterItem<*>>) {
            this@TeamListAdapter.notifyDataSetChanged()
        }
    }
}
