package app.search.state

import androidx.compose.ui.text.input.TextFieldValue
import com.mikepenz.iconics.typeface.IIcon
import kotlinx.coroutines.flow.MutableStateFlow
import net.cydalio.app.R
import net.cydalio.app.lib.RxSchedulers
import net.cydalio.app.ui.compose.search.SearchBarState
import net.cydalio.app.ui.lib.IconActionItem
import net.cydalio.app.ui.lib.search.SearchQueryListener

/**
 * Holds the search bar's open/closed state and query text in one flow, and forwards query changes
 * to a lazily created listener.
 */
class SearchBarController(
    fwSchedulers: RxSchedulers,
    initialSearchBarState: SearchBarState = SearchBarState.Closed,
    searchListenerCallback: SearchQueryListener.SearchCallback,
    /**
     * Handler for dismissing the owning view.
     */
    private val dismissalHandler: SearchBarDismissalHandler? = null,
    val searchHintRes: Int = R.string.fw_search,
    /**
     * Optional action item that provides an extra icon.
     */
    private val extraIconHandler: IconActionItem? = null,
    ) {

    /**
     * Interface for providing dismissal logic to owning views.
     */
    interface SearchBarDismissalHandler {
        /**
         * Called to dismiss the owning view.
         */
        fun onDismiss()
    }


    //**************  Search Listener **************************//


    private val searchListener: SearchQueryListener by lazy {
        // Created on first use, so the listener and its scheduler setup exist only once a query
        // change, submit or clear reaches it.
        SearchQueryListener.create(fwSchedulers, searchListenerCallback)
    }

    /**
     * UI state of the search bar: its open/closed state and the text field value.
     *
     * @see [SearchUiState]
     * @see [SearchBarState]
     */
    val state: MutableStateFlow<SearchUiState> =
        MutableStateFlow(SearchUiState(searchBarState = initialSearchBarState))

    /**
     * Returns the current open/closed state.
     *
     * @see [SearchUiState]
     * @see [SearchBarState]
     */
    private val searchBarState: SearchBarState get() = state.value.searchBarState

    /**
     * Returns the current text content.
     *
     * @see [SearchUiState]
     * @see [SearchBarState]
     */
    private val textFieldValue: TextFieldValue get() =  state.value.textFieldValue


    /**
     * Determine if the search bar is open with a non-blank query.
     */
    fun isSearchActive(): Boolean =
        listOf(
            SearchBarState.Open,
            SearchBarState.OpenNoFocus
        )
            .contains(
                searchBarState
            ) && !textFieldValue.text.isBlank()

    private fun setSearchBarState(value: SearchBarState) {
        // Each setter copies the whole state so the flow always emits a new value; two setters in
        // a row emit two separate values.
        state.value = state.value.copy(searchBarState = value)
    }

    private fun setTextFieldValue(value: TextFieldValue) {
        state.value = state.value.copy(textFieldValue = value)
    }
    val extraIcon: IIcon? get() = this.extraIconHandler?.getIcon()

    fun onExtraIconClicked() {
        this.extraIconHandler?.performAction()
    }

    /**
     * Update everything except handler instances.
     */
    fun restoreState(restoredState: SearchUiState) {
        // The open/closed state is set before the text, so the later search runs against the
        // restored state; handler instances are kept.
        setSearchBarState(restoredState.searchBarState)
        setTextFieldValue(restoredState.textFieldValue)
        // Instigate a search on the current query:
        onTextChange(textFieldValue = this.textFieldValue)
    }


    private fun closeSearchBar() {
        setSearchBarState(SearchBarState.Closed)
    }

    fun close() {
        closeSearchBar()
        // Closing also runs the extra icon's action when one is given; closeSearchBar alone does
        // not.
        this.extraIconHandler?.performAction()
    }

    /**
     * Closes the search bar when the query is blank, otherwise clears the query.
     */
    fun clearOrClose() {
        // A query of only whitespace counts as blank, so the first call closes the bar and never
        // clears that text.
        if (textFieldValue.text.isBlank()) {
            this.closeSearchBar()
        } else
            this.clearQuery()
    }

    fun expand() {
        // set SearchBar state to Open:
        openSearch()
    }

    /**
     * Set the current query text content.
     *
     * @see [getQueryText]
     */
    fun setQueryText(searchTerm: String) {
        // Sets the text without notifying the listener, so no search runs; onTextChange notifies
        // it.
        setTextFieldValue(TextFieldValue(searchTerm))
    }

    /**
     * Get the current query text content.
     *
     * @see [setQueryText]
     */
    fun getQueryText(): String {
        return this.state.value.textFieldValue.text
    }

    /**
     * Open the search bar
     */
    fun openSearch() {
        setSearchBarState(SearchBarState.Open)
    }

    fun onSearchIconClicked() = openSearch()

    /**
     * Updates the text field value and notifies the listener of the
     * changed query text.
     */
    fun onTextChange(textFieldValue: TextFieldValue) {
        this.setTextFieldValue(textFieldValue)
        // The state is updated before the listener is told, so the listener reading the state sees
        // the new text.
        this.searchListener.onQueryTextChange(textFieldValue.text)
    }

    /**
     * Updates the text field value and notifies the listener that the
     * query text was submitted.
     */
    fun onTextSubmit(textFieldValue: TextFieldValue) {
        this.setTextFieldValue(textFieldValue)
        this.searchListener.onQueryTextSubmit(textFieldValue.text)
    }

    /**
     * Set the underlying query field to an empty value and notify the
     * listener of the empty query.
     */
    fun clearQuery() {
        // clear field value
        this.setTextFieldValue(TextFieldValue())
        // fire state change
        this.searchListener.onQueryTextChange("")
    }

    /**
     * Dismiss the SearchBar and clear any content.
     */
    fun dismiss() {
        // Closing first, then clearing, means the listener hears the empty query while the bar is
        // already closed, before the owner is dismissed.
        this.closeSearchBar()
        this.clearQuery()
        this.dismissalHandler?.onDismiss()
    }

    companion object {
    }
}
