/*
 * Builds the flat list of adapter rows for a plan picker each time sorted plans arrive. The list
 * starts with the fixed non-plan entries and a divider, then adds the plans, leaving out the one
 * plan whose id matches skipItemWithId. onPlansSorted rebuilds the whole list, stores it in
 * adapterItems and pushes it to the view through showItems. The companion holds the three row
 * descriptors, each with its own view type taken from the shared counter, and exposes them so the
 * view side can bind each kind of row.
 */
package app.presenters

import adapter.AdapterItem
import adapter.ItemInfoImpl
import app.filter.list.AdapterItemImpl
import app.listitems.LifecycleListener
import app.listitems.PresenterKeyDeps
import app.plan.listeners.PlanListListener
import app.presenter.BasePresenter
import app.presenter.View2
import net.cydalio.models.Listable
import net.cydalio.models.lib.Plan
import java.util.UUID

class AsyncListPresenter(
  view: AsyncListPresenter.PlanView,
  private val deps: PresenterKeyDeps,
  private val nonPlanSelectableInfos: List<NonPlanSelectableInfo>,
  private val skipItemWithId: UUID?) : BasePresenter<AsyncListPresenter.PlanView>(view), PlanListListener, LifecycleListener {

  private var adapterItems: List<AdapterItem<*>> = listOf()

  override fun onPlansSorted(sortedActiveValidPlansOrderedByFolder: List<Plan>) {

    // Capacity is sized for the non-plan entries plus the plans. The divider can push the list one
    // past this, and the ArrayList then grows.
    val allAdaptableInfo: MutableList<AdapterItem<*>> =
      ArrayList(nonPlanSelectableInfos.size + sortedActiveValidPlansOrderedByFolder.size)

    // The divider is added only after at least one non-plan entry. With no such entries the list
    // holds plans alone, with no leading divider.
    if (nonPlanSelectableInfos.isNotEmpty()) {
      for (nonPlanInfo in nonPlanSelectableInfos) {
        // The Int id is widened to Long to serve as the row key, and no filter is attached to
        // these rows.
        allAdaptableInfo.add(AdapterItemImpl(nonPlanInfo.id.toLong(), nonPlanInfo, NON_PLAN_ITEM_TYPE, null))
      }
      val dividerInfo = DividerInfo()
      allAdaptableInfo.add(AdapterItemImpl(dividerInfo.id.toLong(), dividerInfo, DIVIDER_ITEM_TYPE, null))
    }

    for (plan in sortedActiveValidPlansOrderedByFolder) {
      // Only a plan whose floorplanInfo id equals skipItemWithId is left out. Every other plan
      // keeps its sorted position.
      if (plan.floorplanInfo.id != skipItemWithId) {
        // Plan rows are keyed by their floorplanInfo id and carry the plan filter, which is
        // fetched from matchersProvider once for each plan.
        allAdaptableInfo.add(AdapterItemImpl(plan.floorplanInfo.id, plan, PLAN_ITEM_TYPE, deps.matchersProvider.planFilter()))
      }
    }

    // The previous list is replaced outright, not merged, so plans missing from this call
    // disappear from the view.
    adapterItems = allAdaptableInfo
    pushItemsToView()
  }

  private fun pushItemsToView() = view.showItems(adapterItems)

  companion object {
    // nextViewType hands out distinct increasing numbers from one process-wide AtomicInteger, so
    // these three types never share a view type with each other or with other presenters' types.
    private val PLAN_ITEM_TYPE: ItemInfoImpl<Plan> = ItemInfoImpl(viewType = nextViewType(), itemClass = Plan::class.java)

    private val NON_PLAN_ITEM_TYPE: ItemInfoImpl<NonPlanSelectableInfo> =
      ItemInfoImpl(viewType = nextViewType(), itemClass = NonPlanSelectableInfo::class.java)

    private val DIVIDER_ITEM_TYPE: ItemInfoImpl<AsyncListPresenter.DividerInfo> =
      ItemInfoImpl(viewType = nextViewType(), itemClass = AsyncListPresenter.DividerInfo::class.java)

    fun getDividerItemType(): ItemInfoImpl<DividerInfo> = DIVIDER_ITEM_TYPE

    fun getPlanItemType(): ItemInfoImpl<Plan> = PLAN_ITEM_TYPE

    fun getNonPlanItemType(): ItemInfoImpl<NonPlanSelectableInfo> = NON_PLAN_ITEM_TYPE

  }

  interface PlanView : View2 {
    fun showItems(adapterItems: List<AdapterItem<*>>)
  }

  /**
   * With both defaults the divider's key is 0L, and every divider is equal to every other.
   */
  data class DividerInfo(override val id: Int = 0, override val listDisplayName: String = "") : Listable<Int>

  data class NonPlanSelectableInfo(override val id: Int, override val listDisplayName: String) : Listable<Int>
}
