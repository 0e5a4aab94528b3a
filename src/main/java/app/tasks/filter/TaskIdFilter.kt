/*
 * Keeps only task items whose id is in the collection the supplier yields; items of another
 * ItemInfo are reported as not applicable.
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

class TaskIdFilter(
    private val taskItemInfo: ItemInfo<FatTask>,
    private val idsProvider: ValueSupplier<Collection<UUID>>
) : Filter {
    override val isEnabled = true

    override fun evaluate(adapterItem: AdapterItem<*>): Filter.Result {
        if (taskItemInfo.isNotSameItemInfo(adapterItem)) {
            return Filter.Result.NOT_APPLICABLE
        }

        // Fetched on every call, so an empty collection rejects every task item.
        val ids = idsProvider.getValue()
        val task = taskItemInfo.castItem(adapterItem).task

        return Filter.Result.of(ids.contains(task.id))
    }
}
