/*
 * Drives a filtered, sectioned task list whose section headers can be collapsed. Raw adapter items
 * pass through a FilteredAiListGenerator. TaskFiltersFilter applies the task filters and selected
 * ids, while CollapsedSectionFilter (only when header info exists) and FolderFilter receive this
 * adapter's collapse state. The delegates render items fetched through getFallbackItem. Collapse
 * state lives in two SelectionTrackers, one for header ids and one for task ids, kept in step
 * through headerToContainedItemIds. Each change to that state or to the filters is followed by
 * filter.applyTransform so the list refilters. After filtering, per-header counts are recomputed,
 * and they drive header hiding and the all-collapsed flag reported to Callback.
 */
package net.cydalio.app.features.user.project.tasks.list.view

import adapter.AdapterItem
import adapter.ItemInfo
import adapter.isSameViewTypeAndClass
import android.content.Context
import app.filter.CollapsedSectionFilter
import app.filter.FilterListView
import app.filter.list.FilterController
import app.filter.list.FilteredAdapterList
import app.filter.list.FilteredAiListGenerator
import app.filter.list.SelectionTracker
import net.cydalio.app.lib.SortTasksBy
import net.cydalio.app.lib.ValueSupplier
import net.cydalio.app.ui.adapters.lib.filter.Filter
import net.cydalio.app.ui.adapters.lib.filter.FolderFilter
import net.cydalio.app.ui.lib.SectionHeaderWithId
import net.cydalio.app.ui.lib.VerticalHybridDividerItemDecoration
import net.cydalio.models.TaskFilters
import net.cydalio.models.lib.FatTask
import app.adapter.DelegateAdapter
import app.tasks.filter.TaskFiltersFilter
import java.util.UUID
import java.util.regex.Pattern

class TaskListAdapter(context: Context,
                      private val callback: Callback,
                      private val taskItemInfo: ItemInfo<FatTask>,
                      currentUserId: Long,
                      taskSectionHeaderItemInfo: ItemInfo<SectionHeaderWithId>?,
                      mode: Mode)
    : DelegateAdapter(context),
        FolderFilter.FolderIdsProvider,
        CollapsedSectionFilter.HeaderCallback,
        SelectionTracker.SelectionListener,
        TaskHeaderDelegate.HeaderCallback,
        FilterListView,
        VerticalHybridDividerItemDecoration.DividerTypeProvider {

    /**
     * Fixed for the adapter's lifetime, because init hands it to the row delegate once.
     */
    sealed class Mode {
        data class Removal(val removalListener: RemovalListener) : Mode()
        data class Selection(val selectionListener: SelectionListener) : Mode()
    }

    interface SelectionListener : TaskItemAdapter.SelectionCallback
    interface RemovalListener : TaskItemAdapter.RemovalCallback
    interface Callback {
        /**
         * The default returns false, so no row reports a QR link unless the callback overrides
         * this.
         */
        fun doesTaskHaveQRAssociated(@Suppress("UNUSED_PARAMETER") uuid: UUID): Boolean {
            return false
        }

        fun onAllHeadersCollapsedChanged(areAllHeadersCollapsed: Boolean)
    }

    // used by our own filter
    private var filters: TaskFilters? = null
    /**
     * Null until the first updateItems; kept so a later call can detect a change of sort order.
     */
    private var sortTasksBy: SortTasksBy? = null
    private var selectedTaskIds: Set<UUID> = emptySet()
    /**
     * Replaced by updateItems. Collapsing a header also collapses the task ids listed here, and a
     * header missing from the map contributes no task ids.
     */
    private var headerToContainedItemIds = emptyMap<String /* header id */, List<UUID>>()
    /**
     * Keyed by header id, with the null key for tasks that come before any header.
     * HeaderCountCalculator replaces the whole map after each filter run.
     */
    private var headerItemCounts: Map<String?, Int> = emptyMap()

    /**
     * Both trackers take this adapter as their SelectionListener.
     */
    val collapsedTaskIds = SelectionTracker<UUID>(HashSet(), this)
    val collapsedHeaderIds = SelectionTracker<String>(HashSet(), this)

    val filter: FilterController

    /**
     * True when at least as many headers are collapsed as there are headers with items.
     */
    private fun areAllHeadersCollapsed(): Boolean {
        // Headers with zero tasks are dropped so they need not be collapsed. For counts {A:3, B:0}
        // with A collapsed, 1 >= 1 gives true. With no counted headers, 0 >= 0 is also true.
        val cleanedHeaderItemCounts = headerItemCounts.filter { it.value != 0 }
        return collapsedHeaderIds.size >= cleanedHeaderItemCounts.keys.size
    }

    override fun notifyCollapseState() {
        callback.onAllHeadersCollapsedChanged(areAllHeadersCollapsed())
    }

    private fun clearCollapseState() {
        collapsedHeaderIds.clearSelection()
        collapsedTaskIds.clearSelection()
    }

    private fun collapseAllHeaders() {
        val collapsedIds = arrayListOf<String>()
        // Only headers present in the current filtered list are collected. Headers that were
        // filtered out keep their earlier state.
        for (i in 0 until filter.itemCount) {
            val item = filter.getItemAt(i).getItem()
            if (item is SectionHeaderWithId) {
                collapsedIds.add(item.id)
            }
        }

        collapseHeaders(collapsedIds)
    }

    private fun collapseHeaders(headersToBeCollapsed: Collection<String>) {
        // Marks the header ids first, then their task ids, and reruns the filter once at the end.
        collapsedHeaderIds.selectAll(headersToBeCollapsed)
        val containedItemIdsList = headersToBeCollapsed
                .mapNotNull { headerToContainedItemIds[it] }
        containedItemIdsList.forEach { collapsedTaskIds.selectAll(it) }
        filter.applyTransform()
    }

    private fun expandAllHeaders() {
        // Passes the tracker itself, so every currently collapsed header is expanded.
        expandHeaders(collapsedHeaderIds)
    }

    private fun expandHeaders(headers: Collection<String>) {
        headers
                .mapNotNull { headerToContainedItemIds[it] }
                .forEach { collapsedTaskIds.deselectAll(it) }

        collapsedHeaderIds.deselectAll(headers)
        filter.applyTransform()
    }

    private fun isTaskItem(position: Int): Boolean {
        return taskItemInfo.isSameViewTypeAndClass(filter.getItemAt(position))
    }

    private fun isLastPosition(position: Int): Boolean {
        return position == itemCount - 1
    }

    init {
        // TaskFiltersFilter reads filters and selectedTaskIds through property references. Later
        // assignments therefore take effect on the next applyTransform without rebuilding the
        // generator.
        val uiListGenerator = FilteredAiListGenerator().apply {
            setListener(HeaderCountCalculator())
            addPreFilter(TaskFiltersFilter(::filters, ::selectedTaskIds, currentUserId))
            // Without header info, neither CollapsedSectionFilter nor the header delegate is
            // installed.
            if (taskSectionHeaderItemInfo != null) {
                setPostBatchFilter(CollapsedSectionFilter(this@TaskListAdapter, taskSectionHeaderItemInfo))
            }
            addPostFilter(FolderFilter(taskItemInfo, { it.task.id }, this@TaskListAdapter))
        }

        filter = FilteredAdapterList(uiListGenerator, FilteredItemsListener())

        addDelegate(TaskItemAdapter(context, taskItemInfo, mode,
                callback::doesTaskHaveQRAssociated))
        if (taskSectionHeaderItemInfo != null) {
            addDelegate(TaskHeaderDelegate(this, context, taskSectionHeaderItemInfo))
        }
    }

    /**
     * Walks the filtered list backwards and stores on each header the number of items below it.
     */
    private inner class FilteredItemsListener
        : FilterController.FilteredItemsListener {
        // Example: for [H1, t, t, H2, t] the backward walk tallies 1 and stores it on H2, then
        // resets, tallies 2 and stores it on H1. Items above the first header are counted but
        // never stored, and this tally counts every non-header item, not only tasks.
        override fun onItemsFiltered(filteredAdapterItemList: List<AdapterItem<*>>) {
            if (filteredAdapterItemList.isNotEmpty()) {
                var tally = 0
                for (i in filteredAdapterItemList.indices.reversed()) {
                    val item = filteredAdapterItemList[i].getItem()
                    if (item is SectionHeaderWithId) {
                        item.tallyCount = tally
                        tally = 0
                    } else {
                        tally += 1
                    }
                }
            }
            // Called even when the list is empty, so the view still clears.
            notifyDataSetChanged()
        }
    }

    /**
     * Counts the task items under each section header of the filtered list.
     */
    private inner class HeaderCountCalculator
        : FilteredAiListGenerator.FilterListener {
        override fun onFilterResult(filteredAdapterItems: List<AdapterItem<*>>) {
            val currentHeaderItemCounts = HashMap<String?, Int>()
            // Example: [H1, t, t, H2, t] gives {H1:2, H2:1}, and a task above any header is
            // counted under the null key. Only items matching taskItemInfo are counted. A header
            // id that reappears after a different header restarts its count at 0.
            var previousHeader: String? = null
            var header: String? = null

            for (item in filteredAdapterItems) {
                val realItem = item.getItem()
                if (realItem is SectionHeaderWithId) {
                    header = realItem.id
                    if (previousHeader != header) {
                        currentHeaderItemCounts[header] = 0
                        previousHeader = header
                    }
                } else if (taskItemInfo.isSameViewTypeAndClass(item)) {
                    val currentCount = currentHeaderItemCounts[header] ?: 0
                    currentHeaderItemCounts[header] = currentCount + 1
                }
            }

            headerItemCounts = currentHeaderItemCounts
        }
    }

    override fun isHeaderHidden(headerId: String): Boolean {
        // A header with no counted tasks in the last filter result, or an id not seen at all, is
        // treated as hidden.
        return (headerItemCounts[headerId] ?: 0) == 0
    }

    override fun refresh() {
        filter.refresh()
    }

    override fun isFiltering(): Boolean {
        return filter.isFiltering()
    }

    override fun setPatterns(filterPatterns: List<String>) {
        filter.setPatterns(filterPatterns)
    }

    override fun reset() {
        filter.reset()
    }

    override fun setFilters(filters: List<Filter>, filterPatterns: List<String>) {
        filter.setFilters(filters, filterPatterns)
    }

    override fun getTaskCount(headerId: String?): Int {
        return headerItemCounts[headerId] ?: 0
    }

    override fun collapseSection(headerId: String?) {
        // A null id becomes an empty list, so nothing collapses but the filter still reruns.
        collapseHeaders(listOfNotNull(headerId))
    }
    override fun expandSection(headerId: String?) {
        expandHeaders(listOfNotNull(headerId))
    }
    override fun isCollapsed(headerId: String?): Boolean {
        return collapsedHeaderIds.contains(headerId)
    }

    override fun getFallbackItem(position: Int): AdapterItem<*> {
        return filter.getItemAt(position)
    }

    override fun getFallbackItemCount(): Int {
        return filter.itemCount
    }

    fun filterPatterns(): ValueSupplier<List<Pattern>> {
        return filter.patternProvider
    }

    fun getSortTasksBy(): SortTasksBy? {
        return sortTasksBy
    }

    /**
     * Hands FolderFilter the live tracker of collapsed task ids, so collapse changes reach it
     * directly.
     */
    override fun getFolderIds(): Set<UUID> = collapsedTaskIds

    fun getFilters(): TaskFilters? {
        return filters
    }

    /**
     * Unlike updateItems, this leaves the header map, the sort order and the collapse state
     * untouched.
     */
    fun setAdapterItems(adapterItems: List<AdapterItem<*>>) {
        filter.applyAdapterItems(adapterItems)
    }

    fun updateItems(adapterItems: List<AdapterItem<*>>,
                    headerToContainedItemIdsListMap: Map<String, List<UUID>>,
                    tasksSortedBy: SortTasksBy) {

        headerToContainedItemIds = headerToContainedItemIdsListMap

        // Runs again with the new map so that tasks newly listed under an already collapsed header
        // are hidden too. This happens before the sort check, which may then clear everything.
        if (!collapsedHeaderIds.isEmpty()) {
            collapseHeaders(collapsedHeaderIds)
        }

        // a different sort order invalidates the collapsed sections
        val currentLocal = sortTasksBy
        // On the first call sortTasksBy is null, so nothing is cleared.
        if (currentLocal != null && tasksSortedBy != currentLocal) {
            clearCollapseState()
        }
        sortTasksBy = tasksSortedBy
        filter.applyAdapterItems(adapterItems)
        // Uses headerItemCounts as HeaderCountCalculator last set them.
        notifyCollapseState()
    }

    fun setCollapsedHeaders(collapsedHeaders: Set<String>) {
        // Replaces the existing collapse state rather than adding to it.
        clearCollapseState()
        collapseHeaders(collapsedHeaders)
    }

    fun toggleAllHeaders() {
        if (areAllHeadersCollapsed()) {
            expandAllHeaders()
            return
        }
        collapseAllHeaders()
    }

    fun setSelectedTaskIds(ids: Set<UUID>) {
        selectedTaskIds = ids
        filter.applyTransform()
    }

    fun setFilters(filters: TaskFilters?) {
        this.filters = filters
        filter.applyTransform()
    }

    override fun clearFilters() {
        filter.clearFilters()
    }

    fun showTask(taskId: UUID) {
        // Reruns the filter only if the task was hidden. Its header stays marked as collapsed.
        if (collapsedTaskIds.contains(taskId)) {
            collapsedTaskIds.deselect(taskId)
            filter.applyTransform()
        }
    }

    /**
     * Informs the DividerItemDecorator whether to draw a divider for this element in the list
     */
    override fun getDividerType(position: Int): VerticalHybridDividerItemDecoration.DividerType {
        // Example: tasks at positions 3 and 4 give PARTIAL at 3. The last row, a header, or a task
        // followed by a header gets FULL_BLEED. The position + 1 check runs only when position is
        // not the last, so it stays in range.
        return if (isLastPosition(position) || !isTaskItem(position) || !isTaskItem(position + 1)) {
            VerticalHybridDividerItemDecoration.DividerType.FULL_BLEED
        } else
            VerticalHybridDividerItemDecoration.DividerType.PARTIAL
    }
}
