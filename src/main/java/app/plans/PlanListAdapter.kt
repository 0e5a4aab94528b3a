/*
 * Runs the project plan list: a delegate adapter that shows folder headers, plans and sheet
 * uploads in text-list and thumbnail-grid layouts, with search, filters and folder collapsing.
 * Data enters through updateData into a PlanTextSearchPresenter wrapping a
 * FilteredAiListGenerator. That generator runs FolderItemFilter after each batch and
 * CollapsedFolderFilter as a post filter, and it reports each result to FolderCountCollector. The
 * final list reaches FilterListener, which stores it and redraws. Collapsed folder ids live in a
 * SelectionTracker, and every collapse or expand changes that set and then refreshes the filtered
 * list.
 */
package app.plans

import adapter.AdapterItem
import adapter.ItemInfo
import adapter.castItem
import adapter.isSameViewTypeAndClass
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import app.adapter.DelegateAdapter
import app.emptystate.FilterableSearchCallback
import app.cydalio.view.MatchContentForPlan
import app.fields.Folder2
import app.filter.FilterListView
import app.filter.FolderItemFilter
import app.filter.list.FilterController
import app.filter.list.FilteredAiListGenerator
import app.filter.list.SelectionTracker
import app.thumbnails.FolderAdapter
import app.ui.viewext.ThemeColors
import app.upload.sheets.SheetUploadAdapter2
import java.util.UUID
import java.util.regex.Pattern
import net.cydalio.app.R
import net.cydalio.app.features.user.project.plans.planTextSearch.PlanTextSearcher
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.lib.ValueSupplier
import net.cydalio.app.ui.adapters.lib.filter.Filter
import net.cydalio.app.ui.imageLoading.ImageLoader
import net.cydalio.app.ui.lib.HeaderSpanSizeLookup
import net.cydalio.app.ui.lib.VerticalHybridDividerItemDecoration
import net.cydalio.models.SheetUpload
import net.cydalio.models.lib.Plan
import net.cydalio.widgets.decorators.SpacerItemDecoration

class PlanListAdapter(
    context: Context,
    folderItemInfo: ItemInfo<Folder2>,
    planTextListItemInfo: ItemInfo<Plan>,
    planImageGridItemInfo: ItemInfo<Plan>,
    sheetUploadTextListItemInfo: ItemInfo<SheetUpload>,
    sheetUploadImageGridItemInfo: ItemInfo<SheetUpload>,
    projectId: UUID,
    imageLoader: ImageLoader,
    filesCacher: FilesCacher,
    planTextSearcher: PlanTextSearcher,
    callback: PlanListCallback
): DelegateAdapter(context), FilterListView,
    FolderAdapter.FolderClickListener,
    PlanAdapterDelegate.PlanClickCallback,
    PlanThumbAdapter.OnPlanClickListener,
    SheetUploadAdapter2.SheetUploadClickListener,
    HeaderSpanSizeLookup.FullSpanCheck,
    CollapsedFolderFilter.CollapsedFolderSource, FolderItemFilter.FolderCallback,
    SpacerItemDecoration.SpacingCallback, SelectionTracker.SelectionListener {

    /**
     * Constructor parameters are kept as fields so that the inner classes and helper methods can
     * use them after init.
     */
    private val folderItemInfo = folderItemInfo
    private val planTextItemInfo = planTextListItemInfo
    private val planImageItemInfo = planImageGridItemInfo
    private val sheetUploadTextItemInfo = sheetUploadTextListItemInfo
    private val sheetUploadImageItemInfo = sheetUploadImageGridItemInfo
    private val callback: PlanListCallback = callback
    /**
     * isActive reports whether this helper is in search mode.
     */
    private val selectionHelper = FilterableSearchCallback(this)

    /**
     * Maps plan id to task count and is replaced on each updateData. countTasks reads it for
     * PlanCardBinder, and an id that is missing counts as 0.
     */
    private var tasksCountForPlans = mapOf<UUID, Long>()
    /**
     * Maps folder id (a null key is allowed) to item count. Both updateData and
     * FolderCountCollector write it, so whichever ran last decides what isFolderHidden and
     * getChildCount see.
     */
    private var folderItemCounts = mapOf<UUID?, Int>()
    /**
     * This adapter is passed in as the tracker's SelectionListener. The tracked set is also what
     * CollapsedFolderFilter receives through collapsedFolderIds().
     */
    private val collapsedFolderIds = SelectionTracker<UUID>(HashSet(), this)
    private val plansHeader = FolderAdapter(
        context, folderItemInfo, getString(R.string.fw_plans), this
    )
    /**
     * areAllFoldersCollapsed compares this number with the size of the collapsed set.
     */
    private var totalActiveFolders = 0

    /**
     * This holds the last list delivered to FilterListener. onPlanClicked builds its search
     * results from it, not from itemList.
     */
    private var filteredItems: List<AdapterItem<*>> = emptyList()

    /**
     * This gates select-all and deselect requests. It is set by markLoaded and is never cleared
     * here.
     */
    private var loaded = false

    /**
     * The presenter is assigned once in init. Position lookups, pattern changes and refreshes all
     * go through it.
     */
    val itemList: PlanTextSearchPresenter

    val searchPatterns: ValueSupplier<List<Pattern>>
        get() = itemList.patternProvider

    init {

        // The listener and both filters are attached before the generator is handed to the
        // presenter.
        val filteredItemList = FilteredAiListGenerator()
        filteredItemList.setListener(FolderCountCollector())

        // FolderItemFilter gets this adapter as its FolderCallback, so it reads the folder counts
        // and collapse state kept here.
        filteredItemList.setPostBatchFilter(
            FolderItemFilter(
                folderItemInfo, this
            )
        )

        // The same four item infos that the delegates below use are passed in here, so the filter
        // recognises exactly the plan and sheet-upload rows shown.
        filteredItemList.addPostFilter(
            CollapsedFolderFilter(
                planTextListItemInfo,
                planImageGridItemInfo,
                sheetUploadTextListItemInfo,
                sheetUploadImageGridItemInfo,
                this
            )
        )

        itemList = PlanTextSearchPresenter(
            filteredItemList,
            FilterListener(),
            planTextSearcher,
            planTextListItemInfo
        )

        // add folder list
        addDelegate(plansHeader)

        val styleCache = ThemeColors

        // The text-list sheet upload delegate uses the secondary colour, and the thumbnail
        // delegate below uses the primary colour.
        addDelegate(
            SheetUploadAdapter2(
                sheetUploadTextListItemInfo,
                R.layout.entry_sheet_upload,
                styleCache.secondaryColorStateList(context),
                this
            )
        )

        addDelegate(
            SheetUploadAdapter2(
                sheetUploadImageGridItemInfo,
                R.layout.entry_sheet_upload_thumb,
                styleCache.primaryColorStateList(context),
                this
            )
        )

        val statusConflictString = getString(R.string.fw_conflict)
        val statusErrorString = getString(R.string.fw_error)
        val statusProcessingString = getString(R.string.fw_processing)

        // The list and grid styles differ only in taskCountTextColor, which is white in the grid.
        val texListStyle = PlanListStyle(
            titleTextColor = styleCache.primaryColorStateList(context),
            descriptionTextColor = styleCache.secondaryColorStateList(context),
            taskCountTextColor = styleCache.secondaryColorStateList(context),
            titleTextColorWhenProblematic = styleCache.cautionColor(context),
            descriptionTextColorWhenProblematic = styleCache.cautionColor(context),
            statusConflictString = statusConflictString,
            statusErrorString = statusErrorString,
            statusProcessingString = statusProcessingString,
        )

        val gridListStyle = PlanListStyle(
            titleTextColor = styleCache.primaryColorStateList(context),
            descriptionTextColor = styleCache.secondaryColorStateList(context),
            taskCountTextColor = ColorStateList.valueOf(Color.WHITE),
            titleTextColorWhenProblematic = styleCache.cautionColor(context),
            descriptionTextColorWhenProblematic = styleCache.cautionColor(context),
            statusConflictString = statusConflictString,
            statusErrorString = statusErrorString,
            statusProcessingString = statusProcessingString,
        )

        addDelegate(PlanAdapterDelegate(planTextListItemInfo, texListStyle, this))
        addDelegate(
            PlanThumbAdapter(
                context,
                planImageGridItemInfo,
                projectId,
                imageLoader,
                filesCacher,
                gridListStyle,
                this
            )
        )
    }

    /**
     * The current areAllFoldersCollapsed value is pushed to the callback. This also runs at the
     * end of every updateData.
     */
    override fun notifyCollapseState() {
        callback.onCollapseAllChanged(areAllFoldersCollapsed())
    }

    /**
     * A collapse event adds the id to the tracked set, which hides the folder's items.
     */
    override fun onFolderCollapse(id: UUID) {
        collapseFolders(listOf(id))
    }

    fun markLoaded() {
        loaded = true
    }

    /**
     * PARTIAL is returned only between two consecutive folder headers; for example, folders at 3
     * and 4 give PARTIAL at 3. The last position is checked first because position + 1 would be
     * past the end.
     */
    fun getDividerType(position: Int): VerticalHybridDividerItemDecoration.DividerType {
        if (!isLastPosition(position) &&
            isFolderAt(position) && (isFolderAt(position + 1))
        ) {
            return VerticalHybridDividerItemDecoration.DividerType.PARTIAL
        }
        return VerticalHybridDividerItemDecoration.DividerType.NONE
    }

    override fun clearFilters() {
        itemList.clearFilters()
    }

    override fun shouldAddSpacing(position: Int): Boolean {
        return !isFullSpan(position)
    }

    /**
     * FULL_BLEED marks a boundary between plans and folders. For example, a plan at 5 followed by
     * a folder at 6 gives FULL_BLEED at 5, and so does a folder followed by a plan or a plan in
     * the last position. Anything else gets PARTIAL. isPlanAt matches only the text-list plan
     * info.
     */
    fun getFolderDividerType(position: Int): VerticalHybridDividerItemDecoration.DividerType {
        val lastPosition = itemCount - 1


        if (position != lastPosition && isPlanAt(position) && isFolderAt(position + 1)
            || position != lastPosition && isFolderAt(position) && isPlanAt(position + 1)
            || (position == lastPosition && isPlanAt(position))
        ) {
            return VerticalHybridDividerItemDecoration.DividerType.FULL_BLEED
        }
        return VerticalHybridDividerItemDecoration.DividerType.PARTIAL
    }

    /**
     * The counts and totals are stored before applyAdapterItems so that any filter pass it starts
     * sees them. The collapse state is then reported using the new totalActiveFolders.
     */
    fun updateData(
        adapterItems: List<AdapterItem<*>>,
        folderIdToContainedItemsCountMap: Map<UUID?, Int>,
        tasksCountForPlansMap: Map<UUID, Long>,
        totalNumberOfActiveFolders: Int
    ) {
        this.folderItemCounts = folderIdToContainedItemsCountMap
        this.tasksCountForPlans = tasksCountForPlansMap
        this.totalActiveFolders = totalNumberOfActiveFolders
        itemList.applyAdapterItems(adapterItems)
        notifyCollapseState()
    }

    /**
     * This replaces the tracked set rather than merging into it: the set is cleared, then the
     * given ids are selected, and collapseFolders refreshes the list.
     */
    fun setCollapsedFolderIds(collapsedFolderIds: Set<UUID>) {
        this.collapsedFolderIds.clearSelection()
        collapseFolders(collapsedFolderIds)
    }

    /**
     * Only sizes are compared. For example, 3 collapsed out of 3 active gives true, and 0
     * collapsed with 0 active also gives true.
     */
    fun areAllFoldersCollapsed(): Boolean {
        return collapsedFolderIds.size == totalActiveFolders
    }

    fun toggleAllFolders() {
        if (areAllFoldersCollapsed()) {
            expandAllFolders()
        } else {
            collapseAllFolders()
        }
    }

    /**
     * Folder headers span the full grid row, and shouldAddSpacing leaves them without spacing.
     */
    override fun isFullSpan(position: Int): Boolean {
        return folderItemInfo.isSameViewTypeAndClass(itemList.getItemAt(position))
    }

    // override methods
    override fun collapsedFolderIds(): Set<UUID> {
        return collapsedFolderIds
    }

    /**
     * The stored Long is narrowed with toInt.
     */
    override fun countTasks(id: UUID) = tasksCountForPlans[id]?.toInt() ?: 0

    /**
     * From the current filtered list, this takes every Plan item whose ptsMentionsList is not
     * empty and sends them as MatchContentForPlan together with the clicked plan. The clicked plan
     * itself need not be among them.
     */
    override fun onPlanClicked(plan: Plan) {

        val eligibleItemsForSearch = filteredItems.filter { item ->
            item.getItemClass() == Plan::class.java && (item.getItem() as Plan).ptsMentionsList.isNotEmpty()
        }

        val planSearchSelectionInfo = eligibleItemsForSearch.map {item ->
            val filteredPlan = item.getItem() as Plan
            MatchContentForPlan(filteredPlan.floorplanInfo.id, filteredPlan.ptsMentionsList)
        }
        callback.onPlanMentionsRequested(plan, planSearchSelectionInfo)
    }

    interface PlanListCallback {
        /**
         * called with the current value of [PlanListAdapter.areAllFoldersCollapsed]
         */
        fun onCollapseAllChanged(areAllFoldersCollapsed: Boolean)

        /**
         * user requested to view relevant pages and their mentions for the given plan based on current search patterns
         * @param currentResults : the filtered plans which have search mentions
         */
        fun onPlanMentionsRequested(plan: Plan, currentResults: List<MatchContentForPlan>)

        /**
         * selects all items in list
         */
        fun onSelectAll()

        /**
         * clears all selected items from list
         */
        fun onClearAll()

        /**
         * deselect all selected items from list
         */
        fun onDeselectAll()

        fun onSheetUploadSelected(sheetUpload: SheetUpload)
    }

    override fun reset() {
        itemList.reset()
    }

    override fun onSheetUploadClicked(sheetUpload: SheetUpload) {
        callback.onSheetUploadSelected(sheetUpload)
    }

    /**
     * Both helpers change the tracked set first and then refresh, so CollapsedFolderFilter
     * re-evaluates against the new ids.
     */
    private fun collapseFolders(ids: Collection<UUID>) {
        collapsedFolderIds.select(ids)
        itemList.refreshFilteredList()
    }

    private fun expandFolders(ids: Collection<UUID>) {
        collapsedFolderIds.deselect(ids)
        itemList.refreshFilteredList()
    }

    /**
     * This scans the presenter's items for folder headers and skips headers whose folderId is
     * null. Only folders present in itemList at that moment get collapsed.
     */
    private fun collapseAllFolders() {
        val folderIds = ArrayList<UUID>()
        for (i in 0 until itemList.itemCount) {
            if (folderItemInfo.isSameViewTypeAndClass(itemList.getItemAt(i))) {
                folderItemInfo.castItem(itemList.getItemAt(i)).folderId?.let { folderIds.add(it) }
            }
        }
        collapseFolders(folderIds)
    }

    /**
     * The whole tracked set is deselected, which expands every collapsed folder.
     */
    private fun expandAllFolders() {
        expandFolders(collapsedFolderIds)
    }

    override fun isCollapsed(id: UUID): Boolean {
        return id in collapsedFolderIds
    }

    override fun isFiltering(): Boolean {
        return itemList.isFiltering()
    }

    override fun setPatterns(filterPatterns: List<String>) {
        itemList.setPatterns(filterPatterns)
    }

    override fun setFilters(filters: List<Filter>, filterPatterns: List<String>) {
        itemList.setFilters(filters, filterPatterns)
    }

    override fun isActive(): Boolean {
        return selectionHelper.isInSearchMode()
    }

    /**
     * This receives the final filtered list. Each delivery replaces filteredItems and redraws the
     * whole adapter.
     */
    inner class FilterListener : FilterController.FilteredItemsListener {
        override fun onItemsFiltered(filteredAdapterItemList: List<AdapterItem<*>>) {
            filteredItems = filteredAdapterItemList ?: emptyList()
            notifyDataSetChanged()
        }

        fun canSelect(): Boolean {
            return loaded
        }

        /**
         * Select-all and deselect are forwarded only after markLoaded, and clear is always
         * forwarded.
         */
        fun onSelectAllRequested() {
            if (loaded) {
                callback.onSelectAll()
            }
        }

        fun onClearRequested() {
            callback.onClearAll()
        }

        fun onDeselectRequested() {
            if (loaded) {
                callback.onDeselectAll()
            }
        }
    }


    /**
     * Position lookups come from the presenter, and the same source backs isFolderAt and isPlanAt.
     */
    override fun getFallbackItemCount(): Int = itemList.itemCount

    override fun getFallbackItem(position: Int): AdapterItem<*> {
        return itemList.getItemAt(position)
    }

    /**
     * A folder counts as hidden when it has zero counted items, and an id that is absent from the
     * map counts as zero as well.
     */
    override fun isFolderHidden(folderId: UUID?): Boolean {
        return folderItemCounts.getOrElse(folderId) { 0 } == 0
    }

    /**
     * An expand event removes the id from the tracked set, which shows the folder's items again;
     * this mirrors onFolderCollapse.
     */
    override fun onFolderExpand(id: UUID) {
        expandFolders(listOf(id))
    }

    /**
     * Ids missing from the counts give 0.
     */
    override fun getChildCount(id: UUID?) = folderItemCounts.getOrElse(id) { 0 }

    private fun isLastPosition(position: Int): Boolean {
        return position == itemCount - 1
    }

    private fun isFolderAt(position: Int): Boolean {
        return folderItemInfo.isSameViewTypeAndClass(itemList.getItemAt(position))
    }

    private fun isPlanAt(position: Int): Boolean {
        return planTextItemInfo.isSameViewTypeAndClass(itemList.getItemAt(position))
    }

    /**
     * After each filter result, this counts plans and sheet uploads per folder id and skips every
     * other row type. For example, two plans in folder A and one upload with a null folder give
     * {A: 2, null: 1}.
     */
    private inner class FolderCountCollector : FilteredAiListGenerator.FilterListener {
        override fun onFilterResult(filteredAdapterItems: List<AdapterItem<*>>) {
            val folderIdInfoMap = hashMapOf<UUID?, Int>()

            for (item in filteredAdapterItems) {
                val folderId = when {
                    planTextItemInfo.isSameViewTypeAndClass(item) ->
                        planTextItemInfo.castItem(item).floorplanInfo.folderId
                    planImageItemInfo.isSameViewTypeAndClass(item) ->
                        planImageItemInfo.castItem(item).floorplanInfo.folderId
                    sheetUploadTextItemInfo.isSameViewTypeAndClass(item) ->
                        sheetUploadTextItemInfo.castItem(item).folderId
                    sheetUploadImageItemInfo.isSameViewTypeAndClass(item) ->
                        sheetUploadImageItemInfo.castItem(item).folderId
                    else -> {
                        continue
                    }
                }

                folderIdInfoMap[folderId] = folderIdInfoMap.getOrElse(folderId) { 0 } + 1
            }
            // The map is replaced wholesale, so folders with no counted items drop out and read as
            // 0.
            folderItemCounts = folderIdInfoMap
        }
    }
}
