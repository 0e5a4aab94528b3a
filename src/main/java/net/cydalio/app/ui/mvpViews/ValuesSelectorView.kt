/*
 * Shows a searchable list of values for a form data item and hands the chosen value to an
 * ElementActionHandler. A FilterableListView renders the items pushed through showItems. Tapping a
 * row forwards its FormDataItem to handle, and canHandle decides which rows can be selected. Saved
 * state is delegated entirely to the list widget.
 */
package net.cydalio.app.ui.mvpViews

import android.os.Bundle
import android.view.ViewGroup
import adapter.AdapterItem
import app.fields.FormDataItem
import app.presenters.FormDataTypeValuesPresenter
import app.report.ListPresenterContracts
import app.ui.callbacks.ElementActionHandler
import net.cydalio.app.R
import net.cydalio.app.lib.RxSchedulers

class ValuesSelectorView(
        rootView: ViewGroup,
        fwSchedulers: RxSchedulers,
        customTitle: String?,
        private val callback: ElementActionHandler)
    : BaseMvpView(rootView.context),
        FormDataTypeValuesPresenter.View2,
        ListPresenterContracts.ListPresenterView<FormDataItem> {

    /**
     * If customTitle is non-null it is passed alongside the default title resource. If it is null,
     * only the string resource is available to the widget.
     */
    private val selector = FilterableListView.createWithItems(
        FormDataTypeValuesPresenter.valueItemType,
        emptyStateStringResource = R.string.fw_es_no_values,
        searchModeEmptyStateStringResource = R.string.fw_es_no_values_search_mode,
        titleStringResource = R.string.fw_values,
        customTitle = customTitle,
        rootView = rootView,
        fwSchedulers = fwSchedulers,
        adapterCallback = this
    )


    override fun restoreSubClassState(savedState: Bundle) {
        selector.restoreState(savedState)
    }

    override fun saveSubClassState(): Bundle? {
        return selector.savedState
    }

    override fun showError(error: String) {

    }

    override fun showItems(adapterItems: List<AdapterItem<*>>) {
        selector.adapter.setAdapterItems(adapterItems)
    }

    fun notSupported(): Nothing {
        throw UnsupportedOperationException()
    }

    /**
     * This is not an interface override here. It is a public method that always throws
     * UnsupportedOperationException through notSupported.
     */
    fun cancelSelection() {
        notSupported()
    }

    /**
     * The tapped item is handed straight to the handler, and this view keeps no selection state of
     * its own.
     */
    override fun onItemSelected(model: FormDataItem) {
        callback.handle(model)
    }

    override fun onItemLongClick(model: FormDataItem, position: Int): Boolean {
        return false
    }

    /**
     * A value can be selected only if the handler reports that it can handle that item.
     */
    override fun onItemSelectable(model: FormDataItem): Boolean {
        return callback.canHandle(model)
    }
}
