/*
 * Builds a fixed list of options once, at construction, and shows it right away. Each option name
 * from ListOptions.all() becomes a CurrencyListItem with a fresh random id. That item is then
 * wrapped as an adapter item with the listable filter.
 */
package app.presenters

import adapter.AdapterItem
import adapter.ItemInfo
import adapter.ItemInfoImpl
import app.fields.CurrencyListItem
import app.filter.list.AdapterItemImpl
import app.listitems.PresenterKeyDeps
import app.presenter.BasePresenter
import java.util.UUID

class FormTypePresenter(
    view: View2,
    private val deps: PresenterKeyDeps
) : BasePresenter<FormTypePresenter.View2>(view) {

    interface View2 : app.presenter.View2 {
        fun showItems(adapterItems: List<AdapterItem<*>>)
    }

    companion object {
        val itemType: ItemInfo<CurrencyListItem> = ItemInfoImpl(AppExecutors.instance(), CurrencyListItem::class.java)
    }

    init {
        val items = net.cydalio.app.lib.ListOptions.all().map {
            // A new random id is made per item on each construction, so the same option gets
            // different ids in different presenter instances.
            val id: UUID = UUID.randomUUID()
            val item = CurrencyListItem(
                currencyId = id,
                listDisplayName = it
            )
            AdapterItemImpl(
                item.id,
                item,
                itemType,
                deps.matchersProvider.listableFilter()
            ) as AdapterItem<*>
        }
        // Runs inside init, so the view must be ready to receive items when it is passed to the
        // constructor.
        view.showItems(items)
    }
}
