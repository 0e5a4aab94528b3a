/*
 * Wraps a FilterController and exposes its refresh, pattern, item and reset operations through
 * PatternFilterView. Every call is forwarded unchanged to the wrapped controller, so this class
 * holds no state of its own.
 */
package app.filter.list

import adapter.AdapterItem
import app.filter.PatternFilterView
import java.util.regex.Pattern

class FilterController2(private val filter: FilterController) : PatternFilterView {
    fun refresh() {
        this.filter.refresh()
    }

    fun getPatterns(): List<Pattern> {
        return this.filter.compiledPatterns
    }

    fun updateItems(adapterItems: List<AdapterItem<*>>) {
        filter.applyAdapterItems(adapterItems)
    }

    override fun reset() {
        filter.reset()
    }

    override fun isFiltering(): Boolean {
            return this.filter.isFiltering()
        }

    override fun setPatterns(filterPatterns: List<String>) {
        this.filter.setPatterns(filterPatterns)
    }
}
