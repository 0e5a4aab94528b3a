/*
 * Builds the recently viewed plans list by joining plan view histories with the project's sorted
 * plans. Two listener interfaces feed it: onHistoriesLoaded and onPlansSorted store their lists.
 * The observable delegates chain each store into buildAdapterItems and then into pushing the
 * result to the view. Until both lists have arrived, the joined list is empty.
 */
package app.plans.recent

import adapter.AdapterItem
import adapter.ItemInfoImpl
import app.filter.list.AdapterItemImpl
import app.listitems.PresenterKeyDeps
import app.observable.ObservableFactory
import app.plan.listeners.PlanListListener
import app.presenter.BasePresenter
import app.presenter.View2
import app.presenters.ClassTagProvider
import net.cydalio.models.PlanViewHistory
import net.cydalio.models.lib.Plan
import java.util.UUID

internal class RecentPlansPresenter(view: RecentPlansPresenterView,
                                    private val deps: PresenterKeyDeps,
                                    private val callback: ErrorMessageSource) : BasePresenter<RecentPlansPresenter.RecentPlansPresenterView>(view), PlanViewHistoryListener, PlanListListener {

    /**
     * Through ObservableFactory, assigning plans or planViewHistories runs buildAdapterItems. Its
     * assignment here runs showAdapterItems, so the view is never pushed by hand.
     */
    private var adapterItems: List<AdapterItem<Plan>> by ObservableFactory.create(emptyList()) { showAdapterItems() }
    private var plans: List<Plan> by ObservableFactory.create(emptyList()) { buildAdapterItems() }
    private var planViewHistories: List<PlanViewHistory> by ObservableFactory.create(emptyList()) { buildAdapterItems() }

    override fun onProjectLoaded(projectId: UUID) {
    }

    /**
     * Only the displayed items are cleared; the stored plans and histories stay, so a later update
     * of either rebuilds the list.
     */
    override fun onLoadError(throwable: Throwable) {
        adapterItems = emptyList()
        view.showError(callback.errorMessage)
    }

    override fun onHistoriesLoaded(planViewHistories: List<PlanViewHistory>) {
        this.planViewHistories = planViewHistories
    }

    override fun onPlansSorted(sortedActiveValidPlansOrderedByFolder: List<Plan>) {
        plans = sortedActiveValidPlansOrderedByFolder
    }

    private fun showAdapterItems() {
        view.showAdapterItems(adapterItems)
    }

    /**
     * Output follows history order, not plan order. Histories with no matching plan are skipped,
     * and two histories for one floorplan yield two items. Example: histories for floorplans F2,
     * F9, F1 with plans on F1 and F2 give [F2 plan, F1 plan].
     */
    private fun buildAdapterItems() {
        val adapterItems: MutableList<AdapterItem<Plan>> = ArrayList()
        for (history in planViewHistories) {
            val plan = plans.firstOrNull { plan -> plan.floorplanInfo.id == history.floorplanId }
            if (plan != null) {
                adapterItems.add(AdapterItemImpl(plan.id, plan, planType, deps.matchersProvider.planFilter()))
            }
        }
        this.adapterItems = adapterItems
    }

    interface RecentPlansPresenterView : View2 {
        fun showError(error: String)
        fun showAdapterItems(adapterItems: List<AdapterItem<Plan>>)
    }

    interface ErrorMessageSource {
        val errorMessage: String
    }

    companion object {

        /**
         * Created once, so the presenter and the view share one view type for plan items.
         */
        val planType = ItemInfoImpl(ClassTagProvider.nextViewType(), Plan::class.java)
    }
}
