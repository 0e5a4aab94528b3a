package net.cydalio.app.ui.lib

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import net.cydalio.widgets.views.KeyboardSuggestionsView
import net.cydalio.widgets.views.SearchView

/** Interface implemented by views that display search controls. */
interface SearchViewsProvider {

    /**
     * Get required views/view groups to show and manage the search ui.
     *
     * @param createKbSuggestionsView Whether to create a keyboard suggestions view
     */
     fun createViews(createKbSuggestionsView: Boolean): SearchViews?

     fun recycleViews(searchStateViews: SearchViews?)

    /**
     * Views used to show and manage the search ui.
     */
    data class SearchViews(
        val overlayView: View,
        val searchAndBackContainer: ViewGroup,
        val searchView: SearchView,
        val kbSuggestionsView: KeyboardSuggestionsView?,
        val backIconView: ImageView
    )
}
