/*
 * Counts how many adapter items pass a task filter. The filter is registered once in init with
 * suppliers that read the current filters and selected ids each time they are used. setSelectedIds
 * and setItems should therefore be called before applyFilter, which stores the new filters and
 * counts the filtered result.
 */
package app.reports

import adapter.AdapterItem
import app.filter.list.FilteredAiListGenerator
import app.tasks.filter.TaskFiltersFilter
import net.cydalio.app.lib.ValueSupplier
import net.cydalio.models.TaskFilters
import java.util.UUID

class TaskFilterState(currentUserId: Long) {

    private var items = emptyList<AdapterItem<*>>()
    private val adapterState = FilteredAiListGenerator()

    private var filters: TaskFilters? = null
    private var selectedIds: Set<UUID> = setOf()

    init {

        val filtersSupplier = ValueSupplier { filters }
        val selectedIdsSupplier = ValueSupplier { selectedIds }

        adapterState.addPreFilters(listOf(TaskFiltersFilter(
                filtersSupplier, selectedIdsSupplier, currentUserId, false)))
    }

    fun setSelectedIds(ids: Set<UUID>) {
        this.selectedIds = ids
    }

    fun setItems(items: List<AdapterItem<*>>) {
        this.items = items
    }

    fun applyFilter(filter: TaskFilters): Int {
        filters = filter

        // A null filtered list yields 0.
        return adapterState.generate(
                FilteredAiListGenerator.FilterInput(items, emptyList())).filteredAdapterItemList?.size ?: 0

    }
}
