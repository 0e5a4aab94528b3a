/*
 * Builds adapter items from a fixed list of RFI relations for an RxJava Single. The relations go
 * into an ArraySortedStore ordered by RfiRelationDecider, and RfiRelationItemBuilder appends one
 * item per relation in that order. loadItems can be used without a subscriber.
 */
package app.listitems

import adapter.AdapterItem
import adapter.ItemInfo
import net.cydalio.collections.ArraySortedStore
import net.cydalio.collections.SortedStore
import net.cydalio.models.lib.FatRfiRelation
import rx.SingleSubscriber
import app.rx.SubscriptionUtils

class FatRfiRelationLoader(
        fatRfiRelationItemInfo: ItemInfo<FatRfiRelation>,
        private val fatRfiRelations: List<FatRfiRelation>
        ): rx.Single.OnSubscribe<List<AdapterItem<*>>> {

    private val relationItemBuilder = RfiRelationItemBuilder(fatRfiRelationItemInfo)

    /**
     * A new list on each call keeps separate loads from sharing items.
     */
    private fun buildItems(sortedPlans: SortedStore<FatRfiRelation>): List<AdapterItem<*>> {
        val adapterItems = ArrayList<AdapterItem<*>>()
        relationItemBuilder.addItems(sortedPlans, adapterItems)
        return adapterItems
    }

    private fun createSortedRelations(): SortedStore<FatRfiRelation> {
        val fatRelations = ArraySortedStore.Factory.createWithCapacity(RfiRelationDecider)
        fatRelations.addAll(fatRfiRelations)
        return fatRelations
    }

    /**
     * Success is signalled only while the subscriber remains subscribed; otherwise nothing is
     * emitted, not even an error.
     */
    override fun call(t: SingleSubscriber<in List<AdapterItem<*>>>) {
        val items = loadItems()
        if (SubscriptionUtils.isSubscribed(t)) {
            t.onSuccess(items)
        }
    }

    fun loadItems(): List<AdapterItem<*>> {
        val fatRelations = createSortedRelations()
        return buildItems(fatRelations)
    }
}
