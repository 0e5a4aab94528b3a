/*
 * Turns project and sheet callbacks into updates for a sheet list view. A found project shows its
 * maximum sheet count. Each received batch of sheets is wrapped into adapter items, and the whole
 * list is handed to the view in one call. Every item shares one item type and a sheet filter from
 * the injected dependencies. Failure, completion and missing-project events do nothing.
 */
package app.presenters

import adapter.AdapterItem
import adapter.ItemInfoImpl
import app.filter.list.AdapterItemImpl
import app.hyperlinks.loaders.SheetListener
import app.listitems.PresenterKeyDeps
import app.presenter.BasePresenter
import app.presenter.View2
import app.project.presenters.ProjectListener
import net.cydalio.models.Sheet
import net.cydalio.models.lib.FatProject
import java.util.UUID

class SheetListPresenter constructor(view: SheetListPresenter.SheetListView,
                                     private val deps: PresenterKeyDeps) : BasePresenter<SheetListPresenter.SheetListView>(view), ProjectListener, SheetListener {

    override fun onSheetsFailed(floorplanId: UUID) {
        // empty implementation
    }

    override fun onSheetsCompleted(floorplanId: UUID) {
        // empty implementation
    }

    override fun onProjectFound(fatProject: FatProject) {
        view.showMaxSheetCount(fatProject.project.maxFreshSheetsCount)
    }

    override fun onSheetsReceived(sheets: List<Sheet>) {
        val viewItems = ArrayList<AdapterItem<*>>()
        for (sheet in sheets) {
            // The sheet id becomes the item id, and sheetFilter() is called again for every sheet
            // in the batch.
            val item = AdapterItemImpl(sheet.id, sheet, itemType, deps.matchersProvider.sheetFilter())
            viewItems.add(item)
        }
        view.showItems(viewItems)
    }

    override fun onProjectMissing(projectId: UUID) {
        // empty implementation
    }

    interface SheetListView : View2 {
        fun showItems(adapterItems: List<AdapterItem<*>>)
        fun showMaxSheetCount(count: Int?)
    }

    companion object {
        /**
         * Built once in the companion, so every sheet item reports the same view type taken from
         * nextViewType().
         */
        private val sheetItemType =
                ItemInfoImpl(nextViewType(),
                        Sheet::class.java)

        val itemType: ItemInfoImpl<Sheet>
            get() = sheetItemType
    }

}
