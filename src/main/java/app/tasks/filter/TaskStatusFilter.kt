/*
 * Keeps task items whose task level status equals the status the supplier currently yields; items
 * of another kind are not applicable.
 */
package app.tasks.filter

import adapter.AdapterItem
import adapter.ItemInfo
import adapter.castItem
import adapter.isNotSameItemInfo
import net.cydalio.app.lib.ValueSupplier
import net.cydalio.app.ui.adapters.lib.filter.Filter
import net.cydalio.models.lib.FatTask
import net.cydalio.models.lib.TaskStatus

class TaskStatusFilter(
    private val taskItemInfo: ItemInfo<FatTask>,
    private val taskStatusProvider: ValueSupplier<TaskStatus?>
) : Filter {
    override val isEnabled = true

    override fun evaluate(adapterItem: AdapterItem<*>): Filter.Result {
        if (taskItemInfo.isNotSameItemInfo(adapterItem)) {
            return Filter.Result.NOT_APPLICABLE
        }

        val status = taskStatusProvider.getValue()
        val taskLevel = taskItemInfo.castItem(adapterItem).taskLevel

        // This is plain equality, so a null supplied status passes only items whose level status
        // is also null.
        return Filter.Result.of(status == taskLevel.status)
    }
}
