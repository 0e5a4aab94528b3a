/*
 * Shows form templates in a filterable, searchable list inside the picker dialog and forwards a
 * tapped item's template to the selection listener. The presenter pushes rows in through setItems,
 * which replaces the adapter's contents. The list's state is saved and restored through the base
 * view's subclass hooks. Messages sent by the presenter, including load errors, are dropped here.
 */
package form.template.picker

import android.os.Bundle
import android.view.ViewGroup
import app.report.ListPresenterContracts
import adapter.AdapterItem
import net.cydalio.app.R
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.ui.mvpViews.BaseMvpView
import net.cydalio.app.ui.mvpViews.FilterableListView

internal class FormTemplatePickerView(rootView: ViewGroup,
                                      fwSchedulers: RxSchedulers,
                                      private val callback: FormTemplateSelectionListener)
    : BaseMvpView(rootView.context),
        FormTemplatePresenter.FormTemplateListView,
        ListPresenterContracts.ListPresenterView<FormTemplateListItem> {

    /**
     * This view is passed as the adapter callback, so row events come back to the overrides below.
     * The empty-state text differs between normal and search mode, and the item type must match
     * the one the presenter stamps on each row.
     */
    private val listView: FilterableListView<ListPresenterContracts<FormTemplateListItem>> =
            FilterableListView.Factory.createWithItems(
                    FormTemplatePresenter.itemType,
                    emptyStateStringResource = R.string.fw_es_no_form_templates,
                    searchModeEmptyStateStringResource = R.string.fw_es_no_form_templates_search_mode,
                    titleStringResource = R.string.fw_form_templates,
                    rootView = rootView,
                    fwSchedulers = fwSchedulers,
                    adapterCallback = this)


    override fun onItemSelectable(model: FormTemplateListItem): Boolean {
        return false
    }

    /**
     * The listener gets the underlying template, not the list item; in the picker that listener
     * also dismisses the dialog.
     */
    override fun onItemSelected(model: FormTemplateListItem) {
        callback.onFormTemplateSelected(model.formTemplate)
    }

    override fun onItemLongClick(model: FormTemplateListItem, position: Int): Boolean = false

    override fun restoreSubClassState(savedState: Bundle) {
        listView.restoreState(savedState)
    }

    override fun saveSubClassState(): Bundle {
        return listView.savedState
    }

    override fun showMessage(text: String) {
        // Messages are not shown in the picker
    }

    override fun setItems(adapterItems: List<AdapterItem<FormTemplateListItem>>) {
        listView.adapter.updateItems(adapterItems)
    }

    fun isItemUnpublished(model: FormTemplateListItem, position: Int): Boolean {
        return model.isUnpublished
    }

    fun onListUpdated() {
        // No-op
    }
}
