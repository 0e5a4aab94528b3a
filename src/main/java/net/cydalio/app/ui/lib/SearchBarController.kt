package net.cydalio.app.ui.lib

import android.view.View
import androidx.annotation.StringRes
import app.filter.FilterView
import app.filter.compilePatterns
import app.widgets.KeyboardHelper
import net.cydalio.app.R
import net.cydalio.app.lib.ValueSupplier
import net.cydalio.widgets.views.KeyboardSuggestionsView
import net.cydalio.widgets.views.SearchView
import app.canvas.widgets.setGone
import app.canvas.widgets.setVisible
import java.util.regex.Pattern

/**
 * Controls the state of our search bar and notifies a [SearchListener] when the search is opened or
 * loses focus.
 */
class SearchBarController(
  private val searchStateContainer: SearchViewsProvider,
  private val searchBasedFilterable: FilterView? = null,
  private val enableKbSuggestionsView: Boolean,
  private val callback: SearchListener,
  @StringRes private val hintRes: Int = R.string.fw_search,
  private val extraIconHandler: IconActionItem? = null
) : ValueSupplier<List<Pattern>>, KeyboardSuggestionsView.SuggestionListener {

  /**
   * onSearchUnfocused defaults to doing nothing, so implementers only need onSearchOpened.
   */
  interface SearchListener {
    fun onSearchOpened(searchView: SearchView)

    fun onSearchUnfocused() {}
  }

  private var searchViews: SearchViewsProvider.SearchViews? = null
  /**
   * Makes sure onSearchOpened and the initial query run once per open; dismissSearch clears it.
   */
  private var initialized: Boolean = false

  val searchView: SearchView?
    get() = searchViews?.searchView

  fun hideKeyboard() {
    searchView?.clearFocusAndHideIme()
    searchViews?.kbSuggestionsView?.setGone()
    searchViews?.overlayView?.setGone()
  }

  /**
   * Creates and configures the search views if they don't exist yet.
   */
  private fun ensureViewsCreated() {
    // The views are created lazily and dropped on dismiss, so every accessor here has to handle
    // null.
    if (searchViews == null) {
      searchViews = searchStateContainer.createViews(enableKbSuggestionsView)?.let { configureViews(it) }
      if (enableKbSuggestionsView) {
        searchViews?.kbSuggestionsView?.addListener(this)
      }
    }
  }

  private fun configureViews(views: SearchViewsProvider.SearchViews): SearchViewsProvider.SearchViews {
    // Set a click listener on the overlay to hide the keyboard.
    views.overlayView.setOnClickListener { hideKeyboard() }

    views.backIconView.setOnClickListener { dismissSearch() }

    configureSearchView(views.searchView)

    return views
  }

  private fun configureSearchView(searchView: SearchView) {
    searchView.clearQuery()
    searchView.setHint(hintRes)

    searchView.addListener(
      object : SearchView.OpenCloseListener {
        override fun onOpen() {
          // Do nothing.
        }

        override fun onClose() {
          dismissSearch()
        }
      }
    )

    searchView.setOnFocusChangeListener(
      object : SearchView.FocusListener {
        // Focus gained shows the search again; submit hides the keyboard helpers.
        override fun onFocusGained() = show()

        override fun onSubmit() {
          hideKeyboard()
          callback.onSearchUnfocused()
        }
      }
    )

    extraIconHandler?.let {
      searchView.setExtraIcon(extraIconHandler.getIcon()) { extraIconHandler.performAction() }
    }
  }

  private fun refreshFilter() {
    searchBasedFilterable?.refresh()
  }

  fun dismissSearch() {
    // Reset first so the next show() runs onSearchOpened again.
    initialized = false
    showSearchState()
    // Collapsing tells no listener: closeSearch would call back here through onClose.
    searchView?.collapse()
    refreshFilter()
    searchView?.let { KeyboardHelper.hideKeyboard(it) }
    // The views go back to the container and are forgotten; the next show() creates new ones.
    searchStateContainer.recycleViews(searchViews)
    searchViews = null
  }

  /**
   * Shows the progress bar in place of the search state.
   */
  fun showProgress() {
    searchView?.setSearchStateVisibility(View.GONE)
    searchView?.setProgressBarVisibility(View.VISIBLE)
  }

  /** Show the default search view without a spinning progress bar. */
  fun showSearchState() {
    searchView?.setSearchStateVisibility(View.VISIBLE)
    searchView?.setProgressBarVisibility(View.GONE)
  }

  // Gets the current search query as patterns. Returns an empty list if there's no search query.
  override fun getValue(): List<Pattern> = searchView?.getSearchQuery()
    ?.let { query ->
      compilePatterns(listOf(query), true)
    } ?: listOf()

  fun setHint(@StringRes hint: Int) {
    searchView?.setHint(hint)
  }

  fun setQuery(searchQuery: String) {
    searchView?.setSearchQueryAndMoveCursorToEnd(searchQuery)
    hideKeyboard()
  }

  /**
   * Returns true only when search views existed and were dismissed, so callers can tell whether
   * the event was handled.
   */
  fun dismissIfShowing(): Boolean {
    if (searchViews == null) {
      return false
    } else {
      dismissSearch()
      return true
    }
  }

  fun show(initialValue: String? = null) {
    ensureViewsCreated()
    searchViews?.searchAndBackContainer?.setVisible()
    searchViews?.overlayView?.setVisible()
    if (enableKbSuggestionsView) {
      searchViews?.kbSuggestionsView?.setVisible()
    }

    // Repeat calls only make the views visible again; initialValue is ignored after the first
    // call.
    if (initialized) {
      return
    }

    searchView?.let { searchView ->
      initialValue?.apply {
        searchView.setSearchQueryAndMoveCursorToEnd(this)
      }

      callback.onSearchOpened(searchView)
    }

    initialized = true
  }

  override fun onSuggestionSelected(suggestion: String) {
    searchViews?.searchView?.setSearchQueryAndMoveCursorToEnd(suggestion)
  }
}
