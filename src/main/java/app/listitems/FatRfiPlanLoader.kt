/*
 * Turns a fixed list of RFI plans into adapter items for an RxJava Single. The plans are added to
 * an ArraySortedStore ordered by RfiPlanComparator, then RfiPlanItemsBuilder appends items in that
 * order to a fresh list. loadItems can also be called directly, with no subscriber.
 */
package app.listitems

import adapter.AdapterItem
import adapter.ItemInfo
import app.rx.SubscriptionUtils
import net.cydalio.collections.ArraySortedStore
import net.cydalio.collections.SortedStore
import net.cydalio.models.lib.FatRfiPlan
import rx.Single
import rx.SingleSubscriber

class FatRfiPlanLoader(
        fatRfiPlanItemInfo: ItemInfo<FatRfiPlan>,
        private val fatRfiPlans: List<FatRfiPlan>
): Single.OnSubscribe<List<AdapterItem<*>>> {

    private val planItemBuilder = RfiPlanItemsBuilder(fatRfiPlanItemInfo)

    private fun buildItems(sortedPlans: SortedStore<FatRfiPlan>): List<AdapterItem<*>> {
        val adapterItems = ArrayList<AdapterItem<*>>()
        planItemBuilder.addRfiPlanItems(sortedPlans, adapterItems)
        return adapterItems
    }

    private fun createSortedPlans(): SortedStore<FatRfiPlan> {
        val sortedPlans: ArraySortedStore<FatRfiPlan> = ArraySortedStore.Factory.createWithCapacity(RfiPlanComparator)
        sortedPlans.addAll(fatRfiPlans)
        return sortedPlans
    }

    /**
     * Items are built on the subscribing thread even if the subscriber has already unsubscribed;
     * the result is delivered only while it is still subscribed.
     */
    override fun call(t: SingleSubscriber<in List<AdapterItem<*>>>) {
        val items = loadItems()
        if (SubscriptionUtils.isSubscribed(t)) {
            t.onSuccess(items)
        }
    }

    fun loadItems(): List<AdapterItem<*>> {
        val sortedPlans = createSortedPlans()
        return buildItems(sortedPlans)
    }
}
