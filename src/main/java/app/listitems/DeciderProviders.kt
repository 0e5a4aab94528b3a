/*
 * Gathers the filter factory, model collections and op-decider registry in one place; itemFilters
 * and modelCollections return the first two properties unchanged.
 */
package app.listitems

import net.cydalio.app.lib.FilterFactory
import net.cydalio.app.lib.ModelCollections
import net.cydalio.app.lib.OpDeciderRegistry2

interface DeciderProviders {
    val matchersProvider: FilterFactory
    val sortedStoreEqualityDeciderProvider: ModelCollections
    val opDecidersProvider: OpDeciderRegistry2

    fun itemFilters(): FilterFactory = matchersProvider

    fun modelCollections(): ModelCollections = sortedStoreEqualityDeciderProvider
}
