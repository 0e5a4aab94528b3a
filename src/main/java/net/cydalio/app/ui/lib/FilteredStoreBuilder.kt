package net.cydalio.app.ui.lib

import net.cydalio.app.lib.OpDecider
import net.cydalio.collections.ArraySortedStore
import net.cydalio.collections.SortedStore

/**
 * Builds a sorted store from the input, adding or removing each item as decided by [opDecider].
 * Without a decider every item is added.
 */
class FilteredStoreBuilder<T>(
    private val equalityDecider: SortedStore.EqualityDecider<T>,
    private val opDecider: OpDecider<in T>?
): DeferredCall.Transform<Collection<T>, SortedStore<T>> {

    /**
     * Items are applied in input order, so a later removal can undo an earlier add for an item the
     * equality decider treats as equal.
     */
    override fun apply(input: Collection<T>): SortedStore<T> {
        // Capacity is sized to the input, which bounds the store's final size.
        val store = ArraySortedStore.create(equalityDecider, null, null, input.size)
        for (item in input) {
            // Any Op other than ADD removes the item; a null decider, or a null decision, adds it.
            when (opDecider?.decide(item)) {
                null -> {
                    store.add(item)
                }
                OpDecider.Op.ADD -> {
                    store.add(item)
                }
                else -> {
                    store.remove(item)
                }
            }
        }
        return store
    }
}
