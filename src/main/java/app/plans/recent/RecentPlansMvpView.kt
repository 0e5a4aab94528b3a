/*
 * Android view for the recently viewed plans list. It builds a FilterableListView over rootView,
 * using the presenter's shared planType and its own empty state and title strings, and registers
 * itself as the adapter callback. The presenter pushes items through showAdapterItems. A tapped
 * item goes to the PlanListener, while errors are ignored and selectable and long-click checks
 * return false.
 */
package app.plans.recent

import android.os.Bundle
import android.view.ViewGroup
import adapter.AdapterItem
import app.report.ListPresenterContracts
import net.cydalio.app.R
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.ui.mvpViews.BaseMvpView
import net.cydalio.app.ui.mvpViews.FilterableListView
import net.cydalio.models.lib.Plan
import app.ui.callbacks.PlanListener

/**
 * View responsible for displays the recent plans
 */
internal class RecentPlansMvpView(rootView: ViewGroup,
                                  fwSchedulers: RxSchedulers,
                                  private val callback: PlanListener
) : BaseMvpView(rootView.context), RecentPlansPresenter.RecentPlansPresenterView, ListPresenterContracts.ListPresenterView<Plan> {

    /**
     * planType comes from the presenter's companion, so items built there match the type this list
     * was created with.
     */
    private val listPresenter: FilterableListView<ListPresenterContracts<Plan>> =
            FilterableListView.createWithItems(
                    RecentPlansPresenter.planType,
                    emptyStateStringResource = R.string.fw_es_no_recently_viewed_plans,
                    searchModeEmptyStateStringResource = R.string.fw_es_no_plans_search_mode,
                    titleStringResource = R.string.fw_recently_viewed_plans,
                    rootView = rootView,
                    fwSchedulers = fwSchedulers,
                    adapterCallback = this)

    /**
     * Saving and restoring state are delegated entirely to the list component.
     */
    public override fun restoreSubClassState(savedState: Bundle) {
        listPresenter.restoreState(savedState)
    }

    override fun saveSubClassState(): Bundle {
        return listPresenter.savedState
    }

    /**
     * Errors are ignored here, so after a failed load only the cleared list reaches the user.
     */
    override fun showError(error: String) {
        //Do nothing
    }

    override fun showAdapterItems(adapterItems: List<AdapterItem<Plan>>) {
        listPresenter.adapter.setItems(adapterItems)
    }

    /**
     * Returns false for every plan.
     */
    override fun onItemSelectable(model: Plan): Boolean {
        return false
    }

    /**
     * Forwards the tapped plan; in RecentPlansDialogFactory this listener also dismisses the
     * dialog.
     */
    override fun onItemSelected(model: Plan) {
        callback.onPlanChanged(model)
    }

    fun onListEmpty() {
        // no op
    }

    /**
     * Returns false for every plan and position.
     */
    override fun onItemLongClick(model: Plan, position: Int): Boolean {
        return false
    }
}
