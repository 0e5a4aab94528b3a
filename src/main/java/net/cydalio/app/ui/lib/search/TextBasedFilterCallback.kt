package net.cydalio.app.ui.lib.search

import app.filter.PatternFilterView
import app.util.TextHelper

/**
 * The class implements the search callback class
 * so that the search can be forwarded to a PatternFilterView
 * for display
 */

class TextBasedFilterCallback(private val filterable: PatternFilterView): SearchQueryListener.SearchCallback {
    private fun applySearchPattern(searchPattern: String?) {
       // Blank patterns such as "  " reset the filter instead of setting empty patterns.
       if (searchPattern == null || searchPattern.isBlank()) {
           filterable.reset()
       } else {
           // E.g. "a  b" becomes the patterns a and b.
           filterable.setPatterns(TextHelper.splitWhitespace(searchPattern))
       }
   }

    /**
     * Submission and change are treated the same here.
     */
    override fun onSearchPatternSubmitted(searchPattern: String?) {
        applySearchPattern(searchPattern)
    }

    override fun onSearchPatternChanged(searchPattern: String?) {
        applySearchPattern(searchPattern)
    }
}
