/*
 * Hooks into saved-state callbacks. On save it writes the search view's query under a
 * class-qualified key. On restore it reopens the search bar and sets the query from a task posted
 * to the UI thread. When finishing is checked, it returns the search bar's dismissIfShowing
 * result.
 */
package net.cydalio.app.ui.mvpViews.lib

import android.os.Bundle
import app.prefs.BundleHelper
import net.cydalio.app.ui.lib.SearchBarController
import net.cydalio.app.ui.lib.UiThreadRunner
import app.mvp.savedstate.SavedStateView

/** Saves the current search query and restores it into the search view. */
class SearchQueryPersister(
  private val uiThreadRunner: UiThreadRunner,
  private val searchStateHelper: SearchBarController
) : SavedStateView.StateCallbacks {

  private fun setSearchQueryOnUi(query: String) {
    searchStateHelper.setQuery(query)
  }

  override fun isFinishing(): Boolean {
    return searchStateHelper.dismissIfShowing()
  }

  override fun onRestoreState(savedState: Bundle) {
    super.onRestoreState(savedState)
    val searchQuery = BundleHelper.getString(savedState, searchQueryKey)
    // A missing or blank query leaves the search bar closed.
    if (searchQuery != null && searchQuery.isNotBlank()) {
      searchStateHelper.show()
      // The query is applied in a later UI-thread task, after show has already been called.
      uiThreadRunner.post {
        setSearchQueryOnUi(searchQuery)
      }
    }
  }

  override fun onSaveState(bundle: Bundle) {
    super.onSaveState(bundle)
    BundleHelper.putString(bundle, searchQueryKey, searchStateHelper.searchView?.getSearchQuery())
  }

  companion object {
    private val classQualifiedName: String? = SearchQueryPersister::class.qualifiedName
    /**
     * Prefixing the key with the class's qualified name keeps it apart from other entries in the
     * same bundle.
     */
    private val searchQueryKey: String = "${classQualifiedName}#search_query_string_key"
  }
}
