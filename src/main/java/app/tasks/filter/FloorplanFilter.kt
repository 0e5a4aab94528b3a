/*
 * Keeps task items whose floorplan id equals the one the supplier currently yields, and reports
 * items of any other ItemInfo as not applicable.
 */
package app.tasks.filter

import adapter.AdapterItem
import adapter.ItemInfo
import adapter.castItem
import adapter.isNotSameItemInfo
import net.cydalio.app.lib.ValueSupplier
import net.cydalio.app.ui.adapters.lib.filter.Filter
import net.cydalio.models.lib.FatTask
import java.util.UUID

class FloorplanFilter(
    private val taskItemInfo: ItemInfo<FatTask>,
    private val floorplanIdProvider: ValueSupplier<UUID?>
) : Filter {
    override val isEnabled = true

    override fun evaluate(adapterItem: AdapterItem<*>): Filter.Result {
        if (taskItemInfo.isNotSameItemInfo(adapterItem)) {
            return Filter.Result.NOT_APPLICABLE
        }

        // Read on every evaluation, so a changed floorplan applies without rebuilding the filter;
        // a null id matches only tasks with a null floorplan id.
        val floorplanId = floorplanIdProvider.getValue()
        val task = taskItemInfo.castItem(adapterItem).task

        return Filter.Result.of(floorplanId == task.floorplanId)
    }
}
