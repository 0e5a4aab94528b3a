/*
 * Treats search mode as active whenever the wrapped filterable reports that it is filtering.
 */
package app.emptystate

import app.filter.Filterable2

class FilterableSearchCallback(
        private val filterable: Filterable2) : SearchAwareInterceptor.SearchModeCallback {
  override fun isInSearchMode(): Boolean =
          filterable.isFiltering()
}
