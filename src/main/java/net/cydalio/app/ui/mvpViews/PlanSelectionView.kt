/*
 * A plan picker that lets the user toggle plans on and off up to a limit. When Done is pressed, it
 * reports how the selection differs from the starting one. The working selection starts as a copy
 * of the already-selected ids. The plan adapter calls onPlanSelected on taps, and the list is
 * redrawn after each tap. The dialog's negative button is hidden and the positive one relabelled,
 * and results are sent only from that button.
 */
package net.cydalio.app.ui.mvpViews

import adapter.AdapterItem
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.presenters.AsyncListPresenter
import app.report.PlanListAdapter
import app.ui.viewext.ViewUtils
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.ui.lib.Toaster
import net.cydalio.models.lib.Plan

class PlanSelectionView(
    rootView: ViewGroup,
    private val alreadySelectedPlanIds: Set<UUID>,
    private val maxSelections: Int,
    private val toaster: Toaster,
    fwSchedulers: RxSchedulers,
    private val callback: PlanSelectionListener
) : BaseMvpView(rootView.context), AsyncListPresenter.PlanView,
    PlanListAdapter.PlanSelectionCallback<AsyncListPresenter.NonPlanSelectableInfo> {

    interface PlanSelectionListener {
        /**
         * Receives ids to add and ids to remove, both relative to the starting set; both are empty
         * when nothing changed.
         */
        fun onSelectionChanged(newPlansToLink: Set<UUID>, plansToUnlink: Set<UUID>)
    }

    /**
     * A mutable copy, so toggling never changes alreadySelectedPlanIds, which notifyResult needs
     * unchanged to compute the difference.
     */
    private val selectedPlanSet = alreadySelectedPlanIds.toHashSet()

    private val listView = FilterableListView.create<PlanListAdapter<AsyncListPresenter.NonPlanSelectableInfo>>(
        filterableAdapterProvider = PlanListAdapter(
            rootView.context,
            AsyncListPresenter.getPlanItemType(),
            AsyncListPresenter.getNonPlanItemType(),
            callback = this
        ),
        emptyStateDrawableResource = R.drawable.fw_empty_state_plans,
        emptyStateStringResource = R.string.fw_es_no_floorplans,
        searchModeEmptyStateStringResource = R.string.fw_es_no_plans_search_mode,
        titleStringResource = R.string.fw_plans,
        searchHintStringResource = R.string.fw_plans,
        rootView = rootView,
        fwSchedulers = fwSchedulers
    )

    override fun showItems(adapterItems: List<AdapterItem<*>>) {
        listView.adapter.setItems(adapterItems)
    }

    init {
        run {
            ViewUtils.requireView(rootView, R.id.buttons_container).setVisibility(View.VISIBLE)
            ViewUtils.requireView(rootView, net.cydalio.dialog.R.id.negative_button).setVisibility(View.GONE)
            ViewUtils.findViewTyped<Button>(rootView, net.cydalio.dialog.R.id.positive_button).apply {
                text = rootView.context.getText(R.string.fw_done)
                setOnClickListener {
                    notifyResult()
                }
            }
        }
    }

    override fun restoreSubClassState(savedState: Bundle) {
        listView.restoreState(savedState)
    }

    override fun saveSubClassState(): Bundle? = listView.savedState


    override fun onPlanSelected(newPlan: Plan) {
        val newPlanId = newPlan.floorplanInfo.id
        // Removal is checked before the limit, so a full selection can still shrink and only
        // adding is blocked. With maxSelections 3 and three plans chosen, tapping a chosen plan
        // removes it, while tapping another shows the toast and changes nothing. If maxSelections
        // is 0 or less, no plan can be added.
        when {
            selectedPlanSet.contains(newPlanId) -> {
                selectedPlanSet.remove(newPlanId)
            }
            selectedPlanSet.size >= maxSelections -> {
                showMaxSelectionToast()
            }
            else -> {
                selectedPlanSet.add(newPlanId)
            }
        }
        // Runs after every tap, including a refused one.
        listView.notifyDataChanged()
    }

    /**
     * True exactly when the plan's floorplan id is in the working selection.
     */
    override fun isPlanSelectable(plan: Plan) = selectedPlanSet.contains(plan.floorplanInfo.id)

    override fun onNonPlanSelected(nonPlanSelectable: AsyncListPresenter.NonPlanSelectableInfo) {
    }

    private fun showMaxSelectionToast() {
        toaster.showShortMessage(getFormattedString(R.string.fw_max_selection_count, maxSelections))
    }

    private fun notifyResult() {
        // Example: starting with {A, B} and ending with {B, C}, the listener gets {C} to link and
        // {A} to unlink.
        callback.onSelectionChanged(selectedPlanSet - alreadySelectedPlanIds, alreadySelectedPlanIds - selectedPlanSet)
    }

}
