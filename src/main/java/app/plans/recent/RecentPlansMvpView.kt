package app.plans.recent

import android.os.Bundle
import android.view.ViewGroup
import adapter.AdapterItem
import app.report.ListPresenter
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
) : BaseMvpView(rootView.context), RecentPlansPresenter.RecentPlansPresenterView, ListPresenter.ListPresenterView<Plan> {

    /**
     * Uses the presenter's shared planType, so items built there match this list's view type.
     */
    private val listPresenter: FilterableListView<ListPresenter<Plan>> =
            FilterableListView.createWithItems(
                    RecentPlansPresenter.planType,
                    emptyTextRes = R.string.fw_es_no_recently_viewed_plans,
                    emptySearchTextRes = R.string.fw_es_no_plans_search_mode,
                    titleRes = R.string.fw_recently_viewed_plans,
                    rootView = rootView,
                    schedulers = fwSchedulers,
                    listener = this)

    /**
     * Saved list state is restored through the list presenter, keeping scroll and search across
     * recreation.
     */
    public override fun restoreSubClassState(savedState: Bundle) {
        listPresenter.restoreState(savedState)
    }

    override fun saveSubClassState(): Bundle {
        return listPresenter.getSavedState()
    }

    /**
     * Errors are ignored here; after a load failure the list is emptied and the empty text shows.
     */
    override fun showError(error: String) {
        //Do nothing
    }

    override fun showAdapterItems(adapterItems: List<AdapterItem<Plan>>) {
        listPresenter.adapter.setItems(adapterItems)
    }

    /**
     * Always false, so no row is marked enabled; selection still reaches onItemSelected.
     */
    override fun isItemEnabled(model: Plan): Boolean {
        return false
    }

    /**
     * Selecting a row reports the plan and, through PlanSelectionDismisser, closes the dialog.
     */
    override fun onItemSelected(model: Plan) {
        callback.onPlanChanged(model)
    }

    override fun onListEmpty() {
        // no op
    }

    override fun canSelect(model: Plan, position: Int): Boolean {
        return false
    }
}
