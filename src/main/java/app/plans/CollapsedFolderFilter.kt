/*
 * Hides plan and sheet-upload rows whose folder is collapsed, acting as one stage of a list filter
 * pipeline. Each call to evaluate asks the CollapsedFolderSource for the current collapsed ids, so
 * any change to that set applies on the next filter pass without rebuilding the filter. Rows of
 * any other type get NOT_APPLICABLE, which leaves the decision to other filters.
 */
package app.plans

import adapter.AdapterItem
import adapter.ItemInfo
import adapter.castItem
import adapter.isSameViewTypeAndClass
import java.util.UUID
import net.cydalio.app.ui.adapters.lib.filter.Filter
import net.cydalio.models.SheetUpload
import net.cydalio.models.lib.Plan
import text.ArrayContainsHelper

class CollapsedFolderFilter(
    private val planEntry1ItemInfo: ItemInfo<Plan>,
    private val planEntry2ItemInfo: ItemInfo<Plan>,
    private val sheetUploadEntry1ItemInfo: ItemInfo<SheetUpload>,
    private val sheetUploadEntry2ItemInfo: ItemInfo<SheetUpload>,
    private val callback: CollapsedFolderSource
) : Filter {

    /**
     * The filter is switched off while no folder is collapsed, since an empty set could not hide
     * anything.
     */
    override val isEnabled: Boolean get() {
        return callback.collapsedFolderIds().isNotEmpty()
    }

    override fun evaluate(adapterItem: AdapterItem<*>): Filter.Result {
        val collapsedFolderIds = callback.collapsedFolderIds()

        // Two plan item infos are matched here, one for each plan row layout, and the folder id is
        // read from the plan's floorplanInfo.
        if (planEntry1ItemInfo.isSameViewTypeAndClass(adapterItem) ||
            planEntry2ItemInfo.isSameViewTypeAndClass(adapterItem)
        ) {

            // The result comes from ArrayContainsHelper.notContains on the collapsed ids and this
            // plan's folder id. For example, a plan in folder A checked while {A} is collapsed is
            // tested against a set that contains its id.
            return Filter.Result.of(
                ArrayContainsHelper.notContains(
                    collapsedFolderIds,
                    planEntry1ItemInfo.castItem(adapterItem).floorplanInfo.folderId
                )
            )

        } else if (
            sheetUploadEntry1ItemInfo.isSameViewTypeAndClass(adapterItem) ||
            sheetUploadEntry2ItemInfo.isSameViewTypeAndClass(adapterItem)
        ) {
            return Filter.Result.of(
                ArrayContainsHelper.notContains(
                    collapsedFolderIds,
                    sheetUploadEntry1ItemInfo.castItem(adapterItem).folderId
                )
            )
        }

        return Filter.Result.NOT_APPLICABLE
    }

    interface CollapsedFolderSource {
        fun collapsedFolderIds(): Set<UUID>
    }
}
