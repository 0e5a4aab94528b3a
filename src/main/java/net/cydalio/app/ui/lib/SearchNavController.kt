/*
 * Drives the search results nav widget. show fills in the query, count and buttons, attaches the
 * listener and makes the widget visible. hide reverses this. handleBack lets a back press close
 * the nav only when the widget shows no back button of its own.
 */
package net.cydalio.app.ui.lib

import android.view.View
import net.cydalio.widgets.views.SearchResultsNav
import app.canvas.widgets.setGone
import app.canvas.widgets.setVisible

/** Helper class that controls inner search nav widget state and behavior. */
class SearchNavController(val searchResultsNav: SearchResultsNav, private val callback: SearchResultsNav.NavListener) {

    /**
     * Holds the showBack value from the last show call; hide does not reset it.
     */
    private var backVisible: Boolean = false

    fun handleBack(): Boolean {
        // When the nav's own back button is shown, this returns false and leaves the back press to
        // the caller.
        if (searchResultsNav.visibility == View.VISIBLE && !backVisible) {
            hide()
            return true
        }
        return false
    }

    fun show(query: String, resultCount: Int, showBack: Boolean = false, showClose: Boolean = true) {
        backVisible = showBack
        searchResultsNav.setQueryText(query)
        searchResultsNav.setResultCounter(resultCount)
        searchResultsNav.setBackVisible(showBack)
        searchResultsNav.setCloseVisible(showClose)
        searchResultsNav.setOnNavListener(callback)
        searchResultsNav.setVisible()
    }

    fun hide() {
        searchResultsNav.setGone()
        searchResultsNav.clear()
        // Detaching the listener keeps callbacks from reaching the caller while the nav is hidden.
        searchResultsNav.setOnNavListener(null)
    }
}
