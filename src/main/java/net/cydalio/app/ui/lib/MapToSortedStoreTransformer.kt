/*
 * Builds a sorted store from a map's entries, keeping only what the item extractor pulls out of
 * each entry and dropping the keys. The constructor is private, so instances come from create,
 * which extracts each entry's value.
 */
package net.cydalio.app.ui.lib

import net.cydalio.collections.ArraySortedStore
import net.cydalio.collections.SortedStore

/**
 * Transforms a map into a sorted store.
 */
class MapToSortedStoreTransformer<T> private constructor(
    private val equalityDecider: SortedStore.EqualityDecider<T>,
    private val itemExtractor: (Map.Entry<*, T>) -> T
) : DeferredCall.Transform<Map<*, T>, SortedStore<T>> {

    /**
     * Transforms dropping keys.
     */
    override fun apply(input: Map<*, T>): SortedStore<T> {
        // The store is created with capacity for every entry of the input.
        val store = ArraySortedStore.create(equalityDecider, null, null, input.size)
        input.forEach { entry ->
            store.add(itemExtractor(entry))
        }
        return store
    }

    companion object {

        fun <T> create(equalityDecider: SortedStore.EqualityDecider<T>): DeferredCall.Transform<Map<*, T>, SortedStore<T>> =
            MapToSortedStoreTransformer(equalityDecider) {
                it.value
            }

    }

}
