/*
 * Lists plans for selection, optionally followed by non-plan choices and dividers, with one
 * delegate per row type. Items go through a filter controller whose listener refreshes the list.
 * Each row type reports clicks and display choices to the single PlanSelectionCallback through its
 * own inner callback class.
 */
package app.report

import adapter.AdapterItem
import adapter.ItemInfo
import android.content.Context
import app.adapter.DelegateAdapter
import app.filter.list.FilterController
import app.filter.list.FilterOwner
import app.filter.list.FilteredAdapterList
import app.filter.list.FilteredAiListGenerator
import app.presenters.AsyncListPresenter
import app.thumbnails.DividerAdapter
import app.thumbnails.ListDialogAdapter
import app.ui.viewext.ThemeColors
import net.cydalio.models.Listable
import net.cydalio.models.lib.Plan

/**
 * T is the model type of the optional non-plan rows; callback accepts any supertype of T, so one
 * broader callback can serve several adapters.
 */
class PlanListAdapter<T: Listable<*>>(
    context: Context,
    planItemInfo: ItemInfo<Plan>,
    nonPlanSelectableItemInfo: ItemInfo<T>? = null,
    dividerItemInfo: ItemInfo<AsyncListPresenter.DividerInfo>? = null,
    private val callback: PlanSelectionCallback<in T>
) : DelegateAdapter(context), FilterOwner {
    /**
     * setItems only feeds this filter; the list is redrawn when the filter's listener receives the
     * filtered result.
     */
    override val filter: FilterController = FilteredAdapterList(
        FilteredAiListGenerator(),
        FilterChangeListener()
    )

    init {
        addDelegate(ListDialogAdapter(
            context = context,
            itemInfo = planItemInfo,
            callback = PlanItemCallbacks()
        ))

        // Non-plan rows get a delegate only when their item info is given, and those rows use the
        // theme's accent colour when highlighted.
        if(nonPlanSelectableItemInfo != null) {
            addDelegate(ListDialogAdapter(
                context = context,
                itemInfo = nonPlanSelectableItemInfo,
                callback = NonPlanItemCallbacks(),
                highlightedItemColor = ThemeColors.instance.accentColor(context)
            ))
        }

        // Divider rows are supported only when dividerItemInfo is passed; without it, no delegate
        // handles them.
        if(dividerItemInfo != null) {
            addDelegate(DividerAdapter(dividerItemInfo))
        }
    }

    /**
     * Positions refer to the filtered result, not to the full list passed to setItems.
     */
    override fun getFallbackItem(position: Int) = filter.getItemAt(position)

    override fun getFallbackItemCount() = filter.itemCount

    fun setItems(adapterItems: List<AdapterItem<*>>) {
        filter.applyAdapterItems(adapterItems)
    }

    private inner class NonPlanItemCallbacks : ListDialogAdapter.ListDialogCallback<T> {
        override fun isDisabled(model: T, position: Int) = false

        override fun isDestructive(model: T) = false

        /**
         * Highlighting is left to the callback, whose default returns false, so non-plan rows are
         * plain unless a callback overrides it.
         */
        override fun isHighlighted(model: T): Boolean = callback.isNonPlanSelectable(model)

        override fun onItemClick(model: T) {
            callback.onNonPlanSelected(model)
        }
    }

    private inner class PlanItemCallbacks : ListDialogAdapter.ListDialogCallback<Plan> {
        /**
         * The name comes from the callback, which by default uses the plan's listDisplayName.
         */
        override fun getDisplayName(model: Plan): String = callback.getPlanDisplayName(model)

        override fun isDisabled(model: Plan, position: Int) = false

        override fun isDestructive(model: Plan): Boolean = callback.isPlanSelectable(model)

        override fun isHighlighted(model: Plan): Boolean = false

        override fun onItemClick(model: Plan) {
            callback.onPlanSelected(model)
        }
    }

    private inner class FilterChangeListener : FilterController.FilteredItemsListener {
        override fun onItemsFiltered(filteredAdapterItemList: List<AdapterItem<*>>) {
            notifyDataSetChanged()
        }
    }

    /**
     * Only isPlanSelectable, onPlanSelected and onNonPlanSelected have to be implemented; the
     * other members have defaults.
     */
    interface PlanSelectionCallback<T: Listable<*>> {
        fun isPlanSelectable(plan: Plan): Boolean
        fun getPlanDisplayName(plan: Plan): String = plan.listDisplayName
        fun isNonPlanSelectable(nonPlanSelectable: T): Boolean = false
        fun onPlanSelected(newPlan: Plan)
        fun onNonPlanSelected(nonPlanSelectable: T)
    }
}
