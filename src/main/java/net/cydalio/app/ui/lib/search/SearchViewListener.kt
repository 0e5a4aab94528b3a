/*
 * Turns the search view's open, close and query text callbacks into calls on one
 * SearchViewChangeListener. Closing becomes onSearchClosed, text changes and submissions pass
 * straight through, and opening is ignored. The factory builds this adapter and registers it with
 * the search view both as its query text listener and as an open/close listener.
 */
package net.cydalio.app.ui.lib.search

import net.cydalio.widgets.views.SearchView

/*
 * The class adapts the search view listener interfaces
 * to a single SearchViewChangeListener
 */
class SearchViewListener private constructor(private val listener: SearchViewChangeListener) :
        SearchView.OpenCloseListener, SearchView.QueryTextListener {

    interface SearchViewChangeListener {
        fun onSearchClosed(): Boolean
        fun onQueryTextChange(query: String?): Boolean
        fun onQueryTextSubmit(query: String): Boolean
    }

    override fun onOpen() {
        // no-op
    }

    override fun onClose() {
        // notify the listener that the search was closed
        listener.onSearchClosed()
    }

    override fun onQueryTextChange(newText: String) {
        listener.onQueryTextChange(newText)
    }

    override fun onQueryTextSubmit(query: String) {
        // A null query is passed on as an empty string, so the listener's non-null submit
        // parameter gets a value either way.
        val actualQuery: String = if (query == null) "" else query!!
        listener.onQueryTextSubmit(actualQuery)
    }

    companion object SearchViewListenerFactory {
        fun attachTo(searchView: SearchView, searchViewChangeListener: SearchViewChangeListener) {
            val listener = SearchViewListener(searchViewChangeListener)
            searchView.setOnQueryTextListener(listener)
            searchView.addListener(listener)
        }
    }
}
