/*
 * Pairs tasks with their RFI task records, filters and sorts the pairs, and emits one adapter item
 * per pair for an RxJava Single. call joins the two input lists by task id. loadItems sorts the
 * pairs through a FilteredStoreBuilder built from RfiTaskDecider and the registry's RFI task
 * decider. buildItems then wraps each task as a PinLink.Task item.
 */
package app.listitems

import adapter.AdapterItem
import adapter.ItemInfoImpl
import app.fields.PinLink
import app.filter.list.AdapterItemImpl
import app.rx.SubscriptionUtils
import net.cydalio.app.ui.lib.DeferredCall
import net.cydalio.app.ui.lib.FilteredStoreBuilder
import net.cydalio.collections.SortedStore
import net.cydalio.models.RfiTask
import net.cydalio.models.lib.FatRfiTask
import net.cydalio.models.lib.FatTask
import rx.SingleSubscriber

class FatRfiTaskLoader(
        private val fatTaskItemInfo: ItemInfoImpl<PinLink>,
        private val deps: PresenterKeyDeps,
        private val fatTasks: List<FatTask>,
        private val rfiTasks: List<RfiTask>
): rx.Single.OnSubscribe<List<AdapterItem<*>>> {

    private fun buildItems(sortedTasks: SortedStore<FatRfiTask>): List<AdapterItem<*>> {
        val adapterItems = ArrayList<AdapterItem<*>>()

        for (fatTask in sortedTasks) {
            // The item id is the task id, so items are keyed by task rather than by RFI task.
            val id = fatTask.fatTask.task.id
            val taskLink = PinLink.Task(fatTask.fatTask, false)
            val item = AdapterItemImpl(id, taskLink, fatTaskItemInfo)

            adapterItems.add(item)
        }

        return adapterItems
    }

    private fun sortTasks(fatRfiTasks: List<FatRfiTask>): SortedStore<FatRfiTask> {
        val builder = FilteredStoreBuilder(RfiTaskDecider, deps.opDecidersProvider.rfiTaskDecider())

        return DeferredCall(fatRfiTasks, builder).get()
    }

    override fun call(t: SingleSubscriber<in List<AdapterItem<*>>>) {

        // associateBy keeps the last RfiTask for a duplicate taskId, so each task pairs with at
        // most one RFI task.
        val rfiTasksMap = rfiTasks.associateBy { it.taskId }

        // Tasks with no matching RFI task are dropped, and RFI tasks whose taskId matches no task
        // are never used.
        val fatRfiTasks = fatTasks
                .mapNotNull { fatTask -> rfiTasksMap[fatTask.task.id]?.let { FatRfiTask(fatTask, it) } }

        val items = loadItems(fatRfiTasks)

        if (SubscriptionUtils.isSubscribed(t)) {
            t.onSuccess(items)
        }
    }

    fun loadItems(fatRfiTasks: List<FatRfiTask>): List<AdapterItem<*>> {
        val sortedTasks = sortTasks(fatRfiTasks)
        return buildItems(sortedTasks)
    }
}
