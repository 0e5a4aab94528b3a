/*
 * Shows every Rfi.Impact except UNKNOWN as list rows, once, inside the constructor, so the view
 * must be ready to receive showImpacts while the presenter is still being built.
 */
package app.presenters

import adapter.AdapterItem
import adapter.ItemInfoImpl
import app.filter.list.AdapterItemImpl
import app.presenter.BasePresenter
import app.presenter.View2
import net.cydalio.models.Rfi

class ImpactListPresenter(view: ImpactListPresenter.ImpactListView) : BasePresenter<ImpactListPresenter.ImpactListView>(view) {

  init {
    // UNKNOWN is removed, and the remaining impacts stay in enum declaration order.
    val filteredImpacts: MutableList<Rfi.Impact> = Rfi.Impact.values()
      .filterNotTo(ArrayList()) { it == Rfi.Impact.UNKNOWN }

    view.showImpacts(filteredImpacts.map {
      // The key is the enum ordinal, so reordering the enum changes the keys. No filter is passed
      // here.
      AdapterItemImpl(it.ordinal.toLong(), it, IMPACT_ITEM_TYPE)
    })
  }

  companion object {
    private val IMPACT_ITEM_TYPE: ItemInfoImpl<Rfi.Impact> = ItemInfoImpl(viewType = nextViewType(), itemClass = Rfi.Impact::class.java)

    fun getImpactItemType(): ItemInfoImpl<Rfi.Impact> = IMPACT_ITEM_TYPE
  }

  interface ImpactListView : View2 {
    fun showImpacts(impacts: List<AdapterItem<Rfi.Impact>>)
  }
}
