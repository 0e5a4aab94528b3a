/*
 * Switches an adapter between two item sources, a regular one and one used during search. On each
 * count or item lookup it asks the callback which source is active and invalidates the other.
 */
package app.emptystate

import adapter.AdapterItem
import app.adapter.DelegateAdapter

class SearchAwareInterceptor(adapter: DelegateAdapter,
                             private val regularInterceptor: DelegateAdapter.ItemSource,
                             private val interceptorWhileInSearchMode: DelegateAdapter.ItemSource,
                             private val callback: SearchModeCallback) : DelegateAdapter.ItemSource(adapter) {
  interface SearchModeCallback {
    fun isInSearchMode(): Boolean
  }

  private fun activeInterceptor(): DelegateAdapter.ItemSource {
    val activeInterceptor: DelegateAdapter.ItemSource
    val inactiveInterceptor: DelegateAdapter.ItemSource

    if (callback.isInSearchMode()) {
      activeInterceptor = interceptorWhileInSearchMode
      inactiveInterceptor = regularInterceptor
    } else {
      activeInterceptor = regularInterceptor
      inactiveInterceptor = interceptorWhileInSearchMode
    }

    // Invalidating the inactive source on every lookup lets it clear what it shows, so an
    // empty-state interceptor's container is hidden when the mode switches away from it.
    inactiveInterceptor.invalidate()
    return activeInterceptor
  }

  override fun invalidate() {
    regularInterceptor.invalidate()
    interceptorWhileInSearchMode.invalidate()
  }

  override fun getItemAt(position: Int): AdapterItem<*>? {
    val activeInterceptor = activeInterceptor()
    return activeInterceptor.getItemAt(position)
  }

  override fun getCount(): Int {
    val activeInterceptor = activeInterceptor()
    return activeInterceptor.getCount()
  }


}
