package app.filter.list

import adapter.AdapterItem
import app.filter.PatternFilterView
import java.util.regex.Pattern

/**
 * Passes each call on to the wrapped FilterController and keeps no state of its own.
 */
class FilterController2(private val filter: FilterController) : PatternFilterView {
    fun refresh() {
        this.filter.refreshFilters()
    }

    fun getPatterns(): List<Pattern> {
        return this.filter.getPatternProvider().getValue()
    }

    fun updateItems(adapterItems: List<AdapterItem<*>>) {
        filter.applyAdapterItems(adapterItems)
    }

    override fun reset() {
        filter.reset()
    }

    override val isFiltering: Boolean
        get() {
            return this.filter.isFiltering
        }

    override fun setFilterPatterns(filterPatterns: List<String>) {
        this.filter.setFilterPatterns(filterPatterns)
    }
}
