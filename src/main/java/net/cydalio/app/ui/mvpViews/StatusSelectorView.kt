/*
 * Shows a searchable list of form statuses and reports the chosen status to a FormStatusListener.
 * The list widget is built from the default presenter in FormStatusContracts. Items arrive through
 * setItems, and row taps return through the list-view callbacks. The listener decides through
 * canChangeStatus whether a given status can be selected.
 */
package net.cydalio.app.ui.mvpViews

import android.os.Bundle
import android.view.ViewGroup
import adapter.AdapterItem
import presenters.FormStatusContracts
import app.report.ListPresenterContracts
import app.ui.callbacks.FormStatusListener
import net.cydalio.app.R
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.models.FormTemplateFormStatus

class StatusSelectorView(
        rootView: ViewGroup,
        fwSchedulers: RxSchedulers,
        private val callback: FormStatusListener)
    : BaseMvpView(rootView.context),
        FormStatusContracts.Listener,
        ListPresenterContracts.ListPresenterView<FormTemplateFormStatus> {

    /**
     * This view is passed as the list's view, so the widget's item callbacks land here.
     */
    private val selector = FilterableListView.create(
        FormStatusContracts.Defaults.presenter(),
        emptyTextRes = R.string.fw_es_no_values,
        searchEmptyTextRes = R.string.fw_es_no_values_search_mode,
        titleRes = R.string.fw_statuses,
        rootView = rootView,
        schedulers = fwSchedulers,
        view = this
    )

    override fun restoreSubClassState(savedState: Bundle) {
        selector.restoreState(savedState)
    }

    override fun saveSubClassState(): Bundle? {
        return selector.savedState
    }

    override fun showError(error: String) {

    }

    override fun setItems(adapterItems: List<AdapterItem<*>>) {
        selector.adapter.setAdapterItems(adapterItems)
    }

    /**
     * The function returns Nothing, so callers such as cancelSelection are typed as never
     * completing normally.
     */
    fun notSupported(): Nothing {
        throw UnsupportedOperationException()
    }

    /**
     * This always throws UnsupportedOperationException, so selection cannot be cancelled through
     * this view.
     */
    override fun cancelSelection() {
        notSupported()
    }

    override fun onItemSelected(model: FormTemplateFormStatus) {
        callback.onStatusChanged(model)
    }

    override fun onItemLongClick(model: FormTemplateFormStatus, position: Int): Boolean {
        return false
    }

    /**
     * The listener decides per status. A status for which canChangeStatus returns false cannot be
     * selected in the list.
     */
    override fun onItemSelectable(model: FormTemplateFormStatus): Boolean {
        return callback.canChangeStatus(model)
    }
}
