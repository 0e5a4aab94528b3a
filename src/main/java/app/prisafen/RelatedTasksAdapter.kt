/*
 * Shows a filterable list of FatTask rows, with the items held by a FilteredAdapterList rather
 * than by the adapter itself. setSuggestions passes new items into that filter, and each filtering
 * result triggers a full redraw. Position lookups and the item count fall back to the filter's
 * current list. A single TaskAdapter2 delegate, added at construction, draws every row and
 * forwards clicks to the given OnTaskClickListener.
 */
package app.prisafen

import adapter.AdapterItem
import adapter.ItemInfo
import android.content.Context
import app.adapter.DelegateAdapter
import app.filter.list.FilterController
import app.filter.list.FilterOwner
import app.filter.list.FilteredAdapterList
import app.filter.list.FilteredAiListGenerator
import net.cydalio.models.lib.FatTask

class RelatedTasksAdapter(
        context: Context,
        itemInfo: ItemInfo<FatTask>,
        callback: OnTaskClickListener
) : DelegateAdapter(context),
        FilterOwner {

    override val filter: FilterController =
            FilteredAdapterList(
                    FilteredAiListGenerator(),
                    object : FilterController.FilteredItemsListener {
                        override fun onItemsFiltered(
                                filteredAdapterItemList: List<AdapterItem<*>>) {
                            // Redraws every row, because the listener gets only the new list and
                            // not which positions changed.
                            this@RelatedTasksAdapter.notifyDataSetChanged()
                        }
                    }
            )

    override fun getFallbackItem(position: Int): AdapterItem<*> = filter.getItemAt(position)

    override fun getFallbackItemCount(): Int = filter.itemCount

    fun setSuggestions(newSuggestions: List<AdapterItem<FatTask>>) {
        filter.applyAdapterItems(newSuggestions)
    }

    interface OnTaskClickListener {
        fun onTaskClick(fatTask: FatTask)
    }

    init {
        addDelegate(TaskAdapter2(itemInfo, callback))
    }
}
