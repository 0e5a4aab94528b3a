/*
 * Shows a filterable list of plans and non-plan entries and sends every selection question and
 * selection event to a NonPlanSelectionListener. The list is a FilterableListView around a
 * PlanListAdapter, which uses the presenter's plan, non-plan and optional divider item types and
 * calls back into this view as its PlanSelectionCallback. The presenter pushes rows through
 * showItems, and the inner list is what saves and restores state.
 */
package net.cydalio.app.ui.mvpViews

import adapter.AdapterItem
import android.os.Bundle
import android.view.ViewGroup
import app.presenters.AsyncListPresenter
import app.report.PlanListAdapter
import app.ui.callbacks.NonPlanSelectionListener
import net.cydalio.app.R
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.models.lib.Plan

class PlanListView(
    rootView: ViewGroup,
    fwSchedulers: RxSchedulers,
    titleRes: Int = R.string.fw_plans,
    emptyStateStringRes: Int = R.string.fw_es_no_floorplans,
    callback: NonPlanSelectionListener
) : BaseMvpView(rootView.context), AsyncListPresenter.PlanView,
    PlanListAdapter.PlanSelectionCallback<AsyncListPresenter.NonPlanSelectableInfo> {

    /**
     * Must stay declared above listView, because property initializers run in order and building
     * listView calls isSelectionEnabled, which reads this field.
     */
    private val planSelectionCallback = callback

    private val listView = FilterableListView.create(
        filterableAdapterProvider = PlanListAdapter(
            rootView.context,
            AsyncListPresenter.getPlanItemType(),
            AsyncListPresenter.getNonPlanItemType(),
            if (isSelectionEnabled()) AsyncListPresenter.getDividerItemType() else null,
            this
        ),
        searchModeEmptyStateStringResource = R.string.fw_es_no_plans_search_mode,
        emptyStateDrawableResource = R.drawable.fw_empty_state_plans,
        emptyStateStringResource = emptyStateStringRes,
        titleStringResource = titleRes,
        fwSchedulers = fwSchedulers,
        rootView = rootView
    )

    override fun restoreSubClassState(savedState: Bundle) {
        listView.restoreState(savedState)
    }

    override fun saveSubClassState(): Bundle = listView.savedState

    override fun showItems(listItems: List<AdapterItem<*>>) {
        listView.adapter.setItems(listItems)
    }

    fun isSelectionEnabled(): Boolean = planSelectionCallback.isMultiSelectEnabled()
    override fun isPlanSelectable(plan: Plan): Boolean = planSelectionCallback.isPlanSelectable(plan)

    override fun isNonPlanSelectable(nonPlan: AsyncListPresenter.NonPlanSelectableInfo): Boolean = planSelectionCallback.canSelectNonPlan(nonPlan)

    override fun onNonPlanSelected(nonPlan: AsyncListPresenter.NonPlanSelectableInfo) {
        planSelectionCallback.onNonPlanSelected(nonPlan)
    }

    override fun onPlanSelected(newPlan: Plan) {
        planSelectionCallback.onPlanSelected(newPlan)
    }

    override fun getPlanDisplayName(plan: Plan): String = planSelectionCallback.getPlanLabel(plan)

}
