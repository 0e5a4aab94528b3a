/*
 * Shows a searchable list of sheets for picking one to compare, handing list setup, item display
 * and saved state to a FilterableListView built in init. The list presenter calls back into this
 * view to push items, ask whether a row is disabled or highlighted, and report clicks; a click
 * goes straight to the OnSheetSelectedListener. The highlighted sheet is fixed at construction,
 * while the disabled range changes whenever showMaxSheetCount is called.
 */
package net.cydalio.app.features.user.project.plans.compare

import adapter.AdapterItem
import android.view.ViewGroup
import app.presenters.SheetListPresenter
import app.report.ListPresenterContracts
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.ui.mvpViews.BaseMvpView
import net.cydalio.app.ui.mvpViews.FilterableListView
import net.cydalio.models.Sheet
import android.os.Bundle

class SheetSelectionView(rootView: ViewGroup,
                         fwSchedulers: RxSchedulers,
                         private val highlightSheetWithId: UUID?,
                         private val callback: OnSheetSelectedListener)
    : BaseMvpView(rootView.context),
        SheetListPresenter.SheetListView,
        ListPresenterContracts.ListPresenterView<Sheet> {

    private val sheetList: FilterableListView<ListPresenterContracts<Sheet>>

    /**
     * Count from showMaxSheetCount; while it is null, every row stays enabled.
     */
    private var minPosition: Int? = null

    init {
        sheetList = FilterableListView.createWithItems(
                SheetListPresenter.defaultItemInfo(),
                emptyTextRes = R.string.fw_es_no_values,
                emptySearchTextRes = R.string.fw_es_no_values_search_mode,
                searchHintRes = R.string.fw_version_number,
                rootView = rootView,
                fwSchedulers = fwSchedulers,
                view = this)
    }

    /**
     * State is delegated wholly to the list view; nothing of this class, including minPosition,
     * goes into the bundle.
     */
    override fun save(): Bundle {
        return sheetList.onSaveInstanceState()
    }

    override fun restore(savedState: Bundle) {
        sheetList.onRestoreInstanceState(savedState)
    }

    override fun showItems(adapterItems: List<AdapterItem<*>>) {
        sheetList.adapter.setItems(adapterItems)
    }

    override fun onSheetClicked(model: Sheet) {
        callback.onSheetSelected(model)
    }

    override fun isDisabled(model: Sheet, position: Int): Boolean {
        // Rows at or past the stored count are disabled: with a count of 3, positions 0 to 2 stay
        // enabled and 3 onward are not.
        return minPosition != null && position >= minPosition!!
    }

    override fun isHighlighted(model: Sheet): Boolean {
        // Highlighting is by id equality with the id given at construction; when that id is null,
        // no sheet with a non-null id is highlighted.
        return model.id == highlightSheetWithId
    }

    override fun showMaxSheetCount(count: Int?) {
        // Only stores the count; rows already shown are not refreshed here, so the new limit
        // applies the next time isDisabled is asked.
        minPosition = count
    }

    // Not supported when picking a sheet to compare
    override fun dismiss(): Nothing {
        throw UnsupportedOperationException()
    }

    interface OnSheetSelectedListener {
        fun onSheetSelected(sheet: Sheet)
    }
}
