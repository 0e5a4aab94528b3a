package net.cydalio.app.ui.compose.search

/**
 * Three states; only Open manages text field focus, OpenNoFocus shows the bar without it.
 */
enum class SearchBarState {
    /**
     * Search Bar is closed and currently not shown
     */
    Closed,

    /**
     * Search bar is open and focus on the text field is managed
     */
    Open,

    /**
     * Search Bar is shown and opened, focus on searchbar is not specially handled
     */
    OpenNoFocus
}
