/*
 * Shows currencies as a searchable list and passes user actions to a ViewModelActionHandler. The
 * list is built with this view as its adapter callback and receives presenter items through
 * showItems. It keeps its own saved state, which BaseMvpView nests under its subclass key on save
 * and hands back on restore.
 */
package net.cydalio.app.ui.mvpViews

import adapter.AdapterItem
import android.os.Bundle
import android.view.ViewGroup
import app.ui.callbacks.ViewModelActionHandler
import app.fields.CurrencyListItem
import app.report.ListPresenterContracts
import net.cydalio.app.R
import net.cydalio.app.lib.RxSchedulers
import app.presenters.FormTypePresenter

class ItemListView(
    rootView: ViewGroup,
    fwSchedulers: RxSchedulers,
    private val callback: ViewModelActionHandler
) : BaseMvpView(rootView.context), FormTypePresenter.View2,
    ListPresenterContracts.ListPresenterView<CurrencyListItem> {

    private val list = FilterableListView.createWithItems(
            listableModelItemInfo = FormTypePresenter.itemType,
            rootView = rootView,
            fwSchedulers = fwSchedulers,
            adapterCallback = this,
            emptyStateStringResource = R.string.fw_es_no_values,
            searchModeEmptyStateStringResource = R.string.fw_es_no_values_search_mode,
            titleStringResource = R.string.fw_currencies
    )

    override fun restoreSubClassState(savedState: Bundle) {
        list.restoreState(savedState)
    }

    override fun saveSubClassState() = list.savedState

    override fun showItems(items: List<AdapterItem<*>>) {
        list.adapter.setItems(items)
    }

    /**
     * Declared to return Nothing, so callers need no value after it.
     */
    fun notSupported(): Nothing = throw UnsupportedOperationException()

    override fun onItemSelected(model: CurrencyListItem) {
        callback.handle(model)
    }

    override fun onItemLongClick(model: CurrencyListItem, position: Int): Boolean {
        // Only reports whether the handler accepts the item; it does not call handle.
        return callback.canHandle(model)
    }

    /**
     * No item is ever reported as selectable.
     */
    override fun onItemSelectable(model: CurrencyListItem) = false

    fun onReset() {
        // Always throws UnsupportedOperationException.
        notSupported()
    }
}
