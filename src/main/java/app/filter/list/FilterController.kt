/*
 * Keeps the current compiled text patterns and pre-filters for a list, mirrors filter changes into
 * a FilteredAiListGenerator, and asks subclasses to re-run the transform. Old filters are removed
 * from the generator before new ones are added. A filter change triggers a transform only when
 * filtering was requested and either the old or the new list was non-empty. Pattern changes always
 * trigger a transform, and PatternProvider exposes the live pattern list.
 */
package app.filter.list

import adapter.AdapterItem
import app.filter.FilterListView
import app.filter.compilePatterns
import java.util.regex.Pattern
import net.cydalio.app.lib.ValueSupplier
import net.cydalio.app.ui.adapters.lib.filter.Filter
import net.cydalio.app.ui.adapters.lib.filter.IdSetFilter

abstract class FilterController(private val filteredAiListGenerator: FilteredAiListGenerator) : FilterListView {

    var compiledPatterns: List<Pattern> = emptyList()

    private var filters: List<Filter> = emptyList()

    private fun updateFilters(newFilters: List<Filter>, performFiltering: Boolean) {
        val oldFilters = filters

        // True whenever the old list was non-empty. With old [A], new [] and filtering requested,
        // A is removed and a transform still runs, while going from empty to empty does nothing.
        val filtersChanged = hasFilters(oldFilters)
        if (filtersChanged) {
            filteredAiListGenerator.removePreFilters(oldFilters)
        }

        filters = newFilters

        val newFiltersPresent = hasFilters(newFilters)
        if (newFiltersPresent) {
            filteredAiListGenerator.addPreFilters(newFilters)
        }

        if (performFiltering && (filtersChanged || newFiltersPresent)) {
            applyTransform()
        }
    }

    override fun clearFilters() {
        updateFilters(emptyList(), false)
        reset()
    }

    open fun addFilter(filter: Filter) {
        // Replaces every current filter with this one rather than appending to them.
        setFilters(listOf(filter))
    }

    open fun setFilters(filters: List<Filter>) {
        updateFilters(filters, true)
    }

    abstract fun applyAdapterItems(adapterItems: List<AdapterItem<*>>)

    abstract fun applyTransform(
        transformer: ((List<AdapterItem<*>>) -> List<AdapterItem<*>>)? = null
    )

    fun refreshFilters() = applyTransform()

    abstract fun getItemAt(position: Int): AdapterItem<*>

    abstract val itemCount: Int

    val patternProvider: ValueSupplier<List<Pattern>>
        get() = PatternProvider()

    override fun isFiltering(): Boolean {
        return !compiledPatterns.isEmpty() || !filters.isEmpty()
    }

    override fun setPatterns(filterPatterns: List<String>) {
        this.compiledPatterns = compilePatterns(filterPatterns, true)
        applyTransform()
    }

    /**
     * Swaps the filters without filtering, so that setPatterns runs a single transform for both
     * changes.
     */
    override fun setFilters(filters: List<Filter>, filterPatterns: List<String>) {
        updateFilters(filters, false)
        setPatterns(filterPatterns)
    }

    override fun refresh() {
        // Drops IdSetFilter instances and keeps the other filters, then transforms
        // unconditionally.
        updateFilters(
            filters.filterNot { it is IdSetFilter },
            false
        )
        applyTransform()
    }

    fun interface FilteredItemsListener {
        fun onItemsFiltered(filteredAdapterItemList: List<AdapterItem<*>>)
    }

    companion object {
        private fun hasFilters(filters: List<Filter>): Boolean {
            return !filters.isEmpty()
        }
    }

    private inner class PatternProvider : ValueSupplier<List<Pattern>> {
        override fun getValue(): List<Pattern> =
            compiledPatterns
    }
}
