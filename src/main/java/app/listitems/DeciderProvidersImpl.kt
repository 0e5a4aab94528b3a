/*
 * Holds the three decider sources passed to its constructor and exposes them through the
 * DeciderProviders properties.
 */
package app.listitems

import net.cydalio.app.lib.FilterFactory
import net.cydalio.app.lib.ModelCollections
import net.cydalio.app.lib.OpDeciderRegistry2

class DeciderProvidersImpl(
    override val matchersProvider: FilterFactory,
    override val opDecidersProvider: OpDeciderRegistry2,
    override val sortedStoreEqualityDeciderProvider: ModelCollections
): DeciderProviders
