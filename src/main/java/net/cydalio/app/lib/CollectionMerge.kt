/*
 * Builds a new IdSortedStore seeded from an existing store and then applies each incoming item to
 * it, as directed by the given OpDecider.
 */
package net.cydalio.app.lib

import net.cydalio.collections.IdSortedStore
import net.cydalio.collections.SortedStore

fun <E : Any> IdSortedStore.Companion.mergeCollection(existing: SortedStore<out E>,
                                                           equalityDecider: SortedStore.EqualityDecider<E>,
                                                           idExtractor: IdSortedStore.IdExtractor<E>,
                                                           incomingCollection: Collection<out E>,
                                                           opDecider: OpDecider<in E>): IdSortedStore<E> {
    // The incoming element count is passed as the last create argument; the existing store is
    // passed in rather than modified.
    val store = create(existing, equalityDecider, idExtractor, null, null, incomingCollection.count())
    store.applyDecisions(incomingCollection, opDecider)
    return store
}
