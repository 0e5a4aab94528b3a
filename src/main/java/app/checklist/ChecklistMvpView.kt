/*
 * Displays template checklists in a filterable list inside the given root view and reports the
 * checklist the user picks. The list is configured with the presenter's item type, empty-state and
 * title strings, and this class as its adapter callback, so item events come back here. A
 * selection forwards the model to the ChecklistSelectionCallback. Shown items replace the
 * adapter's contents, and saved state is delegated to the list view.
 */
package app.checklist

import adapter.AdapterItem
import android.os.Bundle
import android.view.ViewGroup
import net.cydalio.app.R
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.ui.mvpViews.BaseMvpView
import net.cydalio.app.ui.mvpViews.FilterableListView
import net.cydalio.models.TemplateChecklist
import app.report.ListPresenterContracts

class ChecklistMvpView(rootView: ViewGroup, fwSchedulers: RxSchedulers, private val callback: ChecklistSelectionCallback
) : BaseMvpView(rootView.context), ChecklistPresenter.ChecklistView,
    ListPresenterContracts.ListPresenterView<TemplateChecklist> {
    private val listView = FilterableListView.createWithItems(
        ChecklistPresenter.getItemType(), emptyStateStringResource = R.string.fw_es_no_template_checklists,
        searchModeEmptyStateStringResource = R.string.fw_es_no_values_search_mode, titleStringResource = R.string.fw_checklists,
        rootView = rootView, fwSchedulers = fwSchedulers, adapterCallback = this
    )

    override fun restoreSubClassState(savedState: Bundle) {
        listView.restoreState(savedState)
    }

    override fun saveSubClassState(): Bundle {
        return listView.savedState
    }

    override fun showError(error: String) {

    }

    override fun showItems(adapterItems: List<AdapterItem<TemplateChecklist>>) {
        listView.adapter.updateItems(adapterItems)
    }

    /**
     * Long clicks are not consumed and items are never selectable; only a plain selection reaches
     * the callback.
     */
    override fun onItemLongClick(model: TemplateChecklist, position: Int): Boolean =
        false

    override fun onItemSelectable(model: TemplateChecklist): Boolean = false

    fun onEmpty() {

    }

    override fun onItemSelected(model: TemplateChecklist) {
        callback.onChecklistChosen(model)
    }
}
