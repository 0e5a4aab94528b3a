/*
 * Combines pattern filtering with refreshable filtering, and adds calls to set a filter list
 * together with its patterns and to clear filters.
 */
package app.filter

import net.cydalio.app.ui.adapters.lib.filter.Filter

interface FilterListView : PatternFilterView, FilterView {

    fun setFilters(filters: List<Filter>, filterPatterns: List<String>)
    fun clearFilters()

    override fun refresh() {
        super.refresh()
    }
}
