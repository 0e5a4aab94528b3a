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
  view: PlanView,
  private val deps: PresenterKeyDeps,
  private val nonPlanSelectableInfos: List<NonPlanSelectableInfo>,
  private val skipItemWithId: UUID?) : BasePresenter<PlanView>(view), PlanListListener, LifecycleListener {

  private var adapterItems: List<AdapterItem<*>> = listOf()

  override fun onPlansSorted(sortedActiveValidPlansOrderedByFolder: List<Plan>) {

    // The capacity is only a hint. The divider adds one row, and a skipped plan removes one.
    val allAdaptableInfo: MutableList<AdapterItem<*>> =
      ArrayList(nonPlanSelectableInfos.size + sortedActiveValidPlansOrderedByFolder.size)

    // The divider is added only when there are non-plan rows, so it always sits between them and
    // the plans. With no non-plan rows, the list starts with the plans.
    if (nonPlanSelectableInfos.isNotEmpty()) {
      for (nonPlanInfo in nonPlanSelectableInfos) {
        allAdaptableInfo.add(AdapterItemImpl(adapterId = nonPlanInfo.id.toLong(), item = nonPlanInfo, itemInfo = NON_PLAN_ITEM_TYPE, itemFilter = null))
      }
      // A default DividerInfo has id 0, so the divider's adapter id is 0L.
      val dividerInfo = DividerInfo()
      allAdaptableInfo.add(AdapterItemImpl(adapterId = dividerInfo.id.toLong(), item = dividerInfo, itemInfo = DIVIDER_ITEM_TYPE, itemFilter = null))
    }

    for (plan in sortedActiveValidPlansOrderedByFolder) {
      // The plan whose floorplan id equals skipItemWithId is left out. All other plans keep the
      // incoming folder order.
      if (plan.floorplanInfo.id != skipItemWithId) {
        allAdaptableInfo.add(AdapterItemImpl(adapterId = plan.floorplanInfo.id, item = plan, itemInfo = PLAN_ITEM_TYPE, itemFilter = deps.planFilters().planItemFilter()))
      }
    }

    adapterItems = allAdaptableInfo
    pushItemsToView()
  }

  private fun pushItemsToView() = view.showItems(adapterItems)

  companion object {
    // Each row type takes its own view type from the shared counter when the companion object is
    // first used.
    private val PLAN_ITEM_TYPE: ItemInfoImpl<Plan> = ItemInfoImpl(viewType = nextViewType(), dataForClass = Plan::class.java)

    private val NON_PLAN_ITEM_TYPE: ItemInfoImpl<NonPlanSelectableInfo> =
      ItemInfoImpl(viewType = nextViewType(), dataForClass = NonPlanSelectableInfo::class.java)

    private val DIVIDER_ITEM_TYPE: ItemInfoImpl<AsyncListPresenter.DividerInfo> =
      ItemInfoImpl(viewType = nextViewType(), dataForClass = AsyncListPresenter.DividerInfo::class.java)

    fun getDividerItemType(): ItemInfoImpl<DividerInfo> = DIVIDER_ITEM_TYPE

    fun getPlanItemType(): ItemInfoImpl<Plan> = PLAN_ITEM_TYPE

    fun getNonPlanItemType(): ItemInfoImpl<NonPlanSelectableInfo> = NON_PLAN_ITEM_TYPE

  }

  interface PlanView : View2 {
    fun showItems(adapterItems: List<AdapterItem<*>>)
  }

  data class DividerInfo(override val id: Int = 0, override val listDisplayName: String = "") : Listable<Int>

  data class NonPlanSelectableInfo(override val id: Int, override val listDisplayName: String) : Listable<Int>
}
