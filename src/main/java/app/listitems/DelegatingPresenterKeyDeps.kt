/*
 * Presents two dependency sources as one: schedulers and executors come from the async
 * dependencies, while the filter factory, equality decider provider and op decider registry come
 * from the list dependencies.
 */
package app.listitems

import net.cydalio.app.lib.FilterFactory
import net.cydalio.app.lib.ModelCollections
import net.cydalio.app.lib.OpDeciderRegistry2
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.lib.ThreadPools

class DelegatingPresenterKeyDeps(
    private val listPresenterKeyDeps: DeciderProviders,
    private val asyncPresenterKeyDeps: AsyncPresenterKeyDeps) : PresenterKeyDeps {
  /**
   * Each getter reads its source on every access rather than copying the value at construction.
   */
  override val schedulers: RxSchedulers
    get() = asyncPresenterKeyDeps.schedulers

  override val executors: ThreadPools
    get() = asyncPresenterKeyDeps.executors

  override val matchersProvider: FilterFactory
    get() = listPresenterKeyDeps.matchersProvider

  override val sortedStoreEqualityDeciderProvider: ModelCollections
    get() = listPresenterKeyDeps.sortedStoreEqualityDeciderProvider

  override val opDecidersProvider: OpDeciderRegistry2
    get() = listPresenterKeyDeps.opDecidersProvider
}
