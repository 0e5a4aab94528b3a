package app.presenters

import adapter.AdapterItem
import adapter.ItemInfo
import app.fields.CurrencyListItem
import app.filter.list.AdapterItemImpl
import app.listitems.PresenterKeyDeps
import app.presenter.BasePresenter
import java.util.UUID

class FormTypePresenter(
    view: View2,
    private val deps: PresenterKeyDeps
) : BasePresenter<FormTypePresenter.View2>(view) {

    interface View2 : presenter.View2 {
        fun showItems(adapterItems: List<AdapterItem<*>>)
    }

    companion object {
        val itemType: ItemInfo<CurrencyListItem> = ItemInfo(AppExecutors.instance(), CurrencyListItem::class.java)
    }

    init {
        val items = net.cydalio.app.lib.ListOptions.all().map {
            // A fresh random id is drawn for every option each time this presenter is built, so
            // item ids are not stable across presenter instances.
            val id: UUID = UUID.randomUUID()
            val item = CurrencyListItem(
                id = id,
                name = it
            )
            AdapterItemImpl(
                id = item.id,
                data = item,
                itemInfo = itemType,
                configure = deps.itemConfigurers().currencyItem()
            ) as AdapterItem<*>
        }
        // The option list is built and shown once, at construction; nothing here refreshes it
        // later.
        view.showItems(items)
    }
}
