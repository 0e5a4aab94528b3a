/*
 * Runs adapter items through a fixed pipeline of optional batch filters, predicate filters and
 * regex patterns. generate applies these steps in order: the input batch filter, the pre filters
 * combined by the instance operator, the pattern batch filter and the pattern step. It then
 * applies the pre batch filter, the post filters and the post batch filter, and finally the
 * optional transformer. Filters sit in mutable lists, so adding or removing one changes the next
 * generate call. The listener sees the intermediate pattern result, and the returned result pairs
 * the input list with the final list.
 */
package app.filter.list

import adapter.AdapterItem
import app.filter.ItemFilter
import net.cydalio.app.lib.ThreadPoolConfig
import net.cydalio.app.ui.adapters.lib.CombinationOperator
import net.cydalio.app.ui.adapters.lib.filter.Filter
import java.util.regex.Pattern

class FilteredAiListGenerator {
    companion object {
        private val DEFAULT_OPERATOR = CombinationOperator.AND

        /**
         * A pattern counts as blank when it is the shared ThreadPoolConfig.emptyPattern or when
         * its source text is null or whitespace only.
         */
        private fun isBlankPattern(pattern: Pattern): Boolean {
            return pattern == ThreadPoolConfig.emptyPattern || pattern.pattern().isNullOrBlank()
        }

        private fun filterAllByFilters(
                listToBeFiltered: List<AdapterItem<*>>,
                filters: List<Filter>
        ): List<AdapterItem<*>> {
            // Returns the list unchanged when it is empty, when there are no filters, or when no
            // filter is enabled; otherwise every filter is evaluated, enabled or not.
            if (listToBeFiltered.isEmpty()
                    || filters.isEmpty()
                    || filters.none { it.isEnabled }) {
                return listToBeFiltered
            }
            // An item survives only if every filter answers YES or NOT_APPLICABLE. For example,
            // the results YES and NOT_APPLICABLE keep the item, while YES and NO drop it.
            return listToBeFiltered.filter { item ->
                filters.all { filter ->
                    when (filter.evaluate(item)) {
                        Filter.Result.YES,
                        Filter.Result.NOT_APPLICABLE -> true
                        else -> false
                    }
                }
            }
        }

        private fun filterAllByPatterns(
                listToBeFiltered: List<AdapterItem<*>>,
                patterns: List<Pattern>,
                filters: List<Filter>
        ): List<AdapterItem<*>> {
            // Pattern filtering is skipped only when all patterns are blank; a mix of blank and
            // real patterns still tests the item against each pattern.
            if (listToBeFiltered.isEmpty()
                    || patterns.isEmpty()
                    || patterns.all { isBlankPattern(it) }) {
                return listToBeFiltered
            }
            // An item is kept if it matches every pattern, or if any filter answers exactly YES,
            // so a filter can keep items the patterns reject.
            return listToBeFiltered.filter { item ->
                patterns.all { pattern -> item.matches(pattern) }
                        || filters.any { filter -> filter.evaluate(item) == Filter.Result.YES }
            }
        }

        private fun runBatchFilter(listToBeFiltered: List<AdapterItem<*>>, batchFilter: ItemFilter?): List<AdapterItem<*>> {
            // A null batch filter, or one that returns null, leaves the list as it was.
            return batchFilter?.filter(listToBeFiltered) ?: listToBeFiltered
        }

        private fun combine(
                listToBeFiltered: List<AdapterItem<*>>,
                filters: List<Filter>,
                combinationOperator: CombinationOperator
        ): List<AdapterItem<*>> {
            return when (combinationOperator) {
                CombinationOperator.AND -> filterAllByFilters(listToBeFiltered, filters)
                CombinationOperator.OR -> filterAnyByFilters(listToBeFiltered, filters)
            }
        }

        private fun filterAnyByFilters(
                listToBeFiltered: List<AdapterItem<*>>,
                filters: List<Filter>
        ): List<AdapterItem<*>> {
            // Unlike the AND variant, filtering is skipped as soon as any single filter is
            // disabled.
            if (listToBeFiltered.isEmpty()
                    || filters.isEmpty()
                    || filters.any { !it.isEnabled }) {
                return listToBeFiltered
            }
            // An item is kept if at least one filter answers YES or NOT_APPLICABLE.
            return listToBeFiltered.filter { item ->
                filters.any { filter ->
                    when (filter.evaluate(item)) {
                        Filter.Result.YES,
                        Filter.Result.NOT_APPLICABLE -> true
                        else -> false
                    }
                }
            }
        }

        private fun filterAnyByPatterns(
                listToBeFiltered: List<AdapterItem<*>>,
                patterns: List<Pattern>,
                filters: List<Filter>
        ): List<AdapterItem<*>> {
            // Here a single blank pattern is enough to skip pattern filtering and return the whole
            // list.
            if (listToBeFiltered.isEmpty()
                    || patterns.isEmpty()
                    || patterns.any { isBlankPattern(it) }) {
                return listToBeFiltered
            }
            // Keeps items that match at least one pattern, or that some filter answers YES for.
            return listToBeFiltered.filter { item ->
                patterns.any { item.matches(it) }
                        || filters.any { it.evaluate(item) == Filter.Result.YES }
            }
        }

        fun filter(
                listToBeFiltered: List<AdapterItem<*>>,
                patterns: List<Pattern>,
                combinationOperator: CombinationOperator,
                filters: List<Filter>
        ): List<AdapterItem<*>> {
            // The pattern operator comes from the FilterInput, separately from the instance
            // operator that combine uses for the pre and post filters.
            return when (combinationOperator) {
                CombinationOperator.AND -> filterAllByPatterns(listToBeFiltered, patterns, filters)
                // With OR, an empty filter list is passed, so only the patterns decide which items
                // are kept.
                CombinationOperator.OR -> filterAnyByPatterns(listToBeFiltered, patterns, emptyList())
            }
        }
    }

    interface FilterListener {
        fun onFilterResult(filteredAdapterItems: List<AdapterItem<*>>)
    }

    /**
     * Combined with operator before the pattern step.
     */
    private val preFilters = mutableListOf<Filter>()
    /**
     * Combined with operator after the pattern step.
     */
    private val postFilters = mutableListOf<Filter>()
    /**
     * Consulted only in the AND pattern step, where a YES keeps an item that fails the patterns.
     */
    private val filters = mutableListOf<Filter>()
    private var operator = DEFAULT_OPERATOR

    /**
     * preBatchFilter runs after the pattern step, directly before the post filters are combined.
     */
    private var preBatchFilter: ItemFilter? = null
    private var postBatchFilter: ItemFilter? = null
    private var inputBatchFilter: ItemFilter? = null
    private var patternBatchFilter: ItemFilter? = null

    private var listener: FilterListener? = null

    /**
     * Items and patterns for one generate call; combinationOperator applies to the pattern step
     * only.
     */
    class FilterInput(
            val listToBeFiltered: List<AdapterItem<*>>,
            val patterns: List<Pattern>,
            val combinationOperator: CombinationOperator = DEFAULT_OPERATOR
    )

    /**
     * generate always fills both lists, and completeAdapterItemList is the input list as passed
     * in.
     */
    class FilterResult(
            val completeAdapterItemList: List<AdapterItem<*>>,
            val filteredAdapterItemList: List<AdapterItem<*>>?
    )

    fun addFilter(filter: Filter) {
        this.filters += filter
    }

    fun addPostFilter(filter: Filter) {
        this.postFilters += filter
    }

    fun addPreFilter(filter: Filter) {
        this.preFilters += filter
    }

    fun addPreFilters(filters: Collection<Filter>) {
        this.preFilters += filters
    }

    fun clearFilters() {
        this.filters.clear()
    }

    fun generate(input: FilterInput, transformer: ((List<AdapterItem<*>>) -> List<AdapterItem<*>>)? = null): FilterResult {
        val preResult = runBatchFilter(input.listToBeFiltered, inputBatchFilter)
        val operatorResult = combine(preResult, preFilters, operator)
        val batchPatternResult = runBatchFilter(operatorResult, patternBatchFilter)
        val patternResult = filter(batchPatternResult, input.patterns, input.combinationOperator, filters)
        // The listener sees the list before the post filters are applied.
        listener?.onFilterResult(patternResult)
        val postResult = runBatchFilter(patternResult, preBatchFilter)
        val postOperatorResult = combine(postResult, postFilters, operator)
        val finalResult = runBatchFilter(postOperatorResult, postBatchFilter)
        // Without a transformer the final list is returned as it is.
        return FilterResult(input.listToBeFiltered, transformer?.invoke(finalResult) ?: finalResult)
    }

    fun removePreFilters(filters: Collection<Filter>) {
        // Removes every occurrence of each given filter from preFilters.
        this.preFilters -= filters
    }

    fun setListener(listener: FilterListener?) {
        this.listener = listener
    }

    fun setPostBatchFilter(filter: ItemFilter?) {
        postBatchFilter = filter
    }

    fun setPreBatchFilter(filter: ItemFilter?) {
        preBatchFilter = filter
    }
}
