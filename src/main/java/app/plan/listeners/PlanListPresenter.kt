/*
 * Presents a project's folders, plans and sheet uploads as one flat adapter list, with per-folder
 * item counts and per-plan task counts. Each input arrives through a listener callback and is
 * cached in a field. rebuildAdapterItems combines folders, plans and sheets once all three are
 * present. pushItemsToView then forwards the result to the view only when task counts are also
 * present. Sheet uploads are filtered and sorted on a background executor and delivered on the
 * main thread. The text-list view mode is saved through the callback and applied to existing items
 * by rewriting their viewType.
 */
package app.plan.listeners

import com.google.common.collect.ArrayListMultimap
import com.google.common.collect.ListMultimap
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID
import java.util.regex.Pattern
import adapter.AdapterItem
import adapter.AdapterItem.ItemId
import adapter.AdapterItem.ItemId.StringId as StringItemId
import adapter.AdapterItem.ItemId.UuidId as UuidItemId
import adapter.ItemInfo
import adapter.ItemInfoImpl
import app.fields.Folder2
import app.listitems.PresenterKeyDeps
import app.planhistory.PlanSearchHistoryListener
import app.presenter.BasePresenter
import app.presenter.View2
import app.presenters.ClassTagProvider
import app.projectuser.UserActionListener
import app.project.presenters.ProjectListener
import app.rx.IgnoreErrorSubscriber
import app.schedulers.ExecutorScheduler
import app.upload.sheets.SheetUploadListener
import app.util.SortComparators
import net.cydalio.app.lib.ItemFilter
import net.cydalio.app.ui.lib.DeferredCall
import net.cydalio.app.ui.lib.FilteredStoreBuilder
import net.cydalio.app.ui.lib.SortJobRunner
import net.cydalio.collections.SortedStore
import net.cydalio.models.PlanSearchHistory
import net.cydalio.models.ProjectUser
import net.cydalio.models.SheetUpload
import net.cydalio.models.lib.FatProject
import net.cydalio.models.lib.FolderInfo
import net.cydalio.models.lib.Plan
import net.cydalio.models.lib.ProjectUserRole

class PlanListPresenter(
    view: PlanListView,
    private val deps: PresenterKeyDeps,
    private val callback: PlanListCallback
): BasePresenter<PlanListPresenter.PlanListView>(view),
    ProjectListener, ViewModeListener, FolderInfosListener, PlanMapListener, PlanSearchHistoryListener,
    SheetUploadListener,
    UserActionListener, TaskCountListener {

    interface PlanListView : View2 {
        fun setPtsEnabled(ptsFlag: Boolean)
        fun showError(text: String)
        fun setPresenter(presenter: ViewModeListener?)
        fun showSearchHistory(planSearchHistories: List<PlanSearchHistory>)
        fun showUserRole(projectUserRole: ProjectUserRole)

        fun showItems(adapterItems: List<AdapterItem<*>>, folderIdToContainedItemsCountMap: Map<UUID?, Int>,
                      tasksCountForPlansMap: Map<UUID, Long>, shouldViewAsTextList: Boolean, totalNumberOfActiveFolders: Int)
    }

    interface PlanListCallback {
        fun loadViewAsTextList(default: Boolean): Boolean
        fun saveViewAsTextList(viewAsTextList: Boolean)

        fun getAllFoldersName(): String
        fun getTaskCountsErrorMessage(): String
        fun getSheetsErrorMessage(): String
    }

    companion object {
        const val PAGE_SIZE = 8
        /**
         * A fixed string id for the synthetic All folders item, so it keeps the same id across
         * rebuilds.
         */
        private val defaultFolderAiIdKey = PlanListPresenter::class.qualifiedName + ".default_folder_ai_id"

        /**
         * Each item type takes a fresh view type from ClassTagProvider when the companion is
         * initialised. Plans and sheets each get two types, one per view mode.
         */
        val folderType = ItemInfoImpl(ClassTagProvider.nextViewType(), Folder2::class.java)
        val planGridType = ItemInfoImpl(ClassTagProvider.nextViewType(), Plan::class.java)
        val planTextType = ItemInfoImpl(ClassTagProvider.nextViewType(), Plan::class.java)
        val sheetGridType = ItemInfoImpl(ClassTagProvider.nextViewType(), SheetUpload::class.java)
        val sheetTextType = ItemInfoImpl(ClassTagProvider.nextViewType(), SheetUpload::class.java)

        /**
         * Merges two lists that are each already ordered by name, the way a merge sort does,
         * appending to outAdapterItems. On equal names the plan goes first. For example, if
         * compareStrings orders A, B, C, then plans [A, C] and sheets [B] append A, B, C and
         * return 3.
         */
        private fun mergeSortedLists(
            planAiList: List<AdapterItemImpl<Plan>>,
            sheetUploadAiList: List<AdapterItemImpl<SheetUpload>>,
            outAdapterItems: MutableList<AdapterItemImpl<*>>
        ): Int {
            var i = 0
            var j = 0
            while (i < planAiList.size && j < sheetUploadAiList.size) {
                val planAi = planAiList[i]
                val sheetUploadAi = sheetUploadAiList[j]

                val planName = planAi.item.floorplanInfo.name
                val sheetName = sheetUploadAi.item.name
                if (SortComparators.compareStrings(planName, sheetName) <= 0) {
                    outAdapterItems.add(planAi)
                    i++
                } else {
                    outAdapterItems.add(sheetUploadAi)
                    j++
                }
            }

            while (i < planAiList.size) {
                outAdapterItems.add(planAiList[i])
                i++
            }
            while (j < sheetUploadAiList.size) {
                outAdapterItems.add(sheetUploadAiList[j])
                j++
            }
            // The return value counts every appended item. Two empty lists return 0.
            return planAiList.size + sheetUploadAiList.size
        }
    }

    /**
     * These are the cached outputs of rebuildAdapterItems and of the task count load. Each stays
     * null until first filled, and pushItemsToView waits for all three.
     */
    private var adapterItems: List<AdapterItemImpl<*>>? = null
    private var folderItemCounts: Map<UUID?, Int>? = null
    private var tasksCountByPlan: Map<UUID, Long>? = null
    private var viewAsTextList = false

    /**
     * These are the cached inputs. rebuildAdapterItems does nothing until every one has been set
     * at least once. A null key holds plans or sheets outside any folder.
     */
    private var folderItems: List<AdapterItemImpl<Folder2>>? = null
    private var planItemsByFolder: ListMultimap<UUID?, AdapterItemImpl<Plan>>? = null
    private var sheetItemsByFolder: ListMultimap<UUID?, AdapterItemImpl<SheetUpload>>? = null
    private val searchMatcher: ItemFilter<Folder2> = deps.matchersProvider.constantFilter(true)

    /**
     * The background scheduler on which sheet uploads are filtered and sorted, built on the
     * model-handling executor service.
     */
    private val loadExecutor: ExecutorScheduler = ExecutorScheduler.FACTORY.create((deps.executors()).getFwModelHandlingExecutorService())

    /**
     * Registers with the view, then restores the saved view mode with false as the default.
     * applyViewAsTextList also writes the restored value back through the callback.
     */
    init {
        view.setPresenter(this)
        applyViewAsTextList(callback.loadViewAsTextList(false))
    }

    private fun pushItemsToView() {
        // These early returns keep the view empty until folders, plans, sheets and task counts
        // have each arrived at least once. The folder total passed to the view is the count map's
        // key count. That count includes the null All folders key whenever unfiled items exist.
        val items = adapterItems ?: return
        val itemCountsPerFolder = folderItemCounts ?: return
        val tasksCountByPlan = tasksCountByPlan ?: return
        view.showItems(items, itemCountsPerFolder, tasksCountByPlan, viewAsTextList, itemCountsPerFolder.keys.size)
    }

    private fun showError(error: String) {
        view.showError(error)
    }

    private fun getPlanListType(): ItemInfo<Plan> {
        val viewAsTextList = viewAsTextList
        return if (viewAsTextList) planGridType else planTextType
    }

    private fun getSheetListType(): ItemInfo<SheetUpload> {
        val viewAsTextList = viewAsTextList
        return if (viewAsTextList) sheetGridType else sheetTextType
    }

    /**
     * Runs when sheets fail to load. Sheets become an empty multimap, so folders and plans can
     * still be shown, and then the sheets error is displayed.
     */
    private fun resetSheetsWithError() {
        sheetItemsByFolder = ArrayListMultimap.create()
        rebuildAdapterItems()
        showError(callback.getSheetsErrorMessage())
    }

    private fun applyViewAsTextList(newViewAsTextList: Boolean) {
        this.viewAsTextList = newViewAsTextList
        callback.saveViewAsTextList(newViewAsTextList)
    }

    private fun rebuildAdapterItems() {
        val folderItems = folderItems ?: return
        val planItemsByFolder = planItemsByFolder ?: return
        val sheetItemsByFolder = sheetItemsByFolder ?: return

        // The list is sized for every folder, plan and sheet. The synthetic All folders item can
        // add one more.
        val itemCountsPerFolder = HashMap<UUID?, Int>()
        val adapterItems = ArrayList<AdapterItemImpl<*>>(folderItems.size + planItemsByFolder.size() + sheetItemsByFolder.size())

        // first folder id is null (All folders)
        run {
            // A Guava ListMultimap returns an empty list for an absent key, so these lookups are
            // never null.
            val nullFolderPlans = planItemsByFolder[null]
            val nullFolderSheets = sheetItemsByFolder[null]
            val itemsCount = mergeSortedLists(nullFolderPlans, nullFolderSheets, adapterItems)
            // The All folders item is inserted at index 0 after its items are merged in, so it
            // precedes them. With no unfiled items, neither the item nor a null count entry is
            // added.
            if (itemsCount > 0) {
                // add folder item here
                itemCountsPerFolder[null] = itemsCount
                adapterItems.add(0, AdapterItemImpl(
                    StringItemId(defaultFolderAiIdKey),
                    Folder2.createFolder(callback.getAllFoldersName()),
                    folderType.getViewType(), folderType.getItemClass(), searchMatcher
                ))
            }
        }

        // Every folder gets a count entry, 0 when empty, and its items follow it directly. For
        // example, folder F holding plan P and sheet S gives F then P and S merged by name, with a
        // count of 2.
        for (folder in folderItems) {
            val folderId = folder.item.folderId
            adapterItems.add(folder)
            val planAiList = planItemsByFolder[folderId]
            val sheetUploadAiList = sheetItemsByFolder[folderId]
            val itemsCount = mergeSortedLists(planAiList, sheetUploadAiList, adapterItems)
            itemCountsPerFolder[folderId] = itemsCount
        }

        // A fresh list and map replace the cached ones on each rebuild.
        this.adapterItems = adapterItems
        this.folderItemCounts = itemCountsPerFolder
        pushItemsToView()
    }

    /**
     * Existing items get their viewType changed in place, so no rebuild is needed. Items created
     * later take the mode from getPlanListType and getSheetListType when they are built.
     */
    override fun setViewAsTextList(viewAsTextList: Boolean) {
        applyViewAsTextList(viewAsTextList)
        val adapterItems = adapterItems ?: return
        for (item in adapterItems) {
            when (item.item) {
                is Plan -> item.viewType = getPlanListType().getViewType()
                is SheetUpload -> item.viewType = getSheetListType().getViewType()
            }
        }
        pushItemsToView()
    }

    /**
     * Folder items keep the order of the sorted store. Rebuilding then preserves that order in the
     * flat list.
     */
    override fun onFolderInfosSorted(sortedActiveFolderInfos: SortedStore<FolderInfo>) {
        val folderItems = ArrayList<AdapterItemImpl<Folder2>>(sortedActiveFolderInfos.size)
        for (folderInfo in sortedActiveFolderInfos) {
            folderItems.add(
                AdapterItemImpl(
                    UuidItemId(folderInfo.id),
                    Folder2.createFolderWithId(folderInfo.id, folderInfo.name),
                    folderType.getViewType(), folderType.getItemClass(), searchMatcher
                )
            )
        }
        this.folderItems = folderItems
        rebuildAdapterItems()
    }

    override fun onHistoryLoaded(planSearchHistories: List<PlanSearchHistory?>) {
        // Null history entries are dropped before display.
        view.showSearchHistory(planSearchHistories.filterNotNull())
    }

    override fun onTaskCountsLoaded(tasksCountForPlansMap: Map<UUID, Long>) {
        // Task counts replace the previous map and need no rebuild, since they are passed to the
        // view separately from the items.
        this.tasksCountByPlan = tasksCountForPlansMap
        pushItemsToView()
    }

    override fun onProjectSelected(projectId: UUID) {

    }

    /**
     * Each plan becomes an adapter item with the current plan view type and the plan search
     * filter.
     */
    override fun onPlanMapSorted(folderIdSortedActivePlansMap: ListMultimap<UUID, Plan>) {
        val planItemsByFolder = ArrayListMultimap.create<UUID?, AdapterItemImpl<Plan>>()
        // Plans outside any folder are keyed by null, as PlansPackage reads them.
        @Suppress("UNCHECKED_CAST")
        val plansByFolder = folderIdSortedActivePlansMap as ListMultimap<UUID?, Plan>
        // Plan order within each folder is kept from the sorted input, which mergeSortedLists
        // relies on.
        for (folderId in plansByFolder.keySet()) {
            val plans = plansByFolder[folderId]
            val adapterItems = ArrayList<AdapterItemImpl<Plan>>(plans.size)
            for (plan in plans) {
                adapterItems.add(AdapterItemImpl(
                    UuidItemId(plan.id), plan,
                    getPlanListType().getViewType(), getPlanListType().getItemClass(),
                     (deps.matchersProvider).planFilter()
                ))
            }
            planItemsByFolder.putAll(folderId, adapterItems)
        }
        this.planItemsByFolder = planItemsByFolder
        rebuildAdapterItems()
    }

    override fun onProjectFound(fatProject: FatProject) {
        view.setPtsEnabled(fatProject.project.isPtsEnabled)
    }

    override fun onLoadFailed(throwable: Throwable) {

    }

    /**
     * SortJobRunner filters and sorts the uploads on loadExecutor and hands the sorted store to
     * SheetUploadSubscriber on the main thread.
     */
    override fun onSheetUploadsLoaded(sheetUploads: List<SheetUpload>) {
        val filter = FilteredStoreBuilder(
            deps.sortedStoreEqualityDeciderProvider.sheetUploads,
            deps.opDecidersProvider.sheetUploadDecider()
        )
        val s = DeferredCall<List<SheetUpload>, SortedStore<SheetUpload>>(sheetUploads, filter)
        val scheduler = (deps.schedulers()).mainThread()
        SortJobRunner.run(s, loadExecutor, scheduler, SheetUploadSubscriber())
    }

    private inner class SheetUploadSubscriber internal constructor() : IgnoreErrorSubscriber<SortedStore<SheetUpload>>() {

        /**
         * Sheets are grouped by folderId in the sorted store's order. Unfiled sheets fall under a
         * null folderId.
         */
        override fun onNext(sheetUploadSortedStore: SortedStore<SheetUpload>) {
            val sheetItemsByFolder = ArrayListMultimap.create<UUID?, AdapterItemImpl<SheetUpload>>()
            for (sheetUpload in sheetUploadSortedStore) {
                sheetItemsByFolder.put(sheetUpload.folderId, AdapterItemImpl(
                    UuidItemId(sheetUpload.id), sheetUpload,
                    getSheetListType().getViewType(), getSheetListType().getItemClass(),
                     (deps.matchersProvider).sheetUploadFilter()
                ))
            }
            this@PlanListPresenter.sheetItemsByFolder = sheetItemsByFolder
            rebuildAdapterItems()
        }

        /**
         * A failed sort clears sheets and shows the sheets error instead of propagating.
         */
        override fun onError(e: Throwable?) {
            resetSheetsWithError()
        }

    }

    override fun onProjectChanged(projectId: UUID) {

    }

    override fun onProjectMissing(projectId: UUID) {
    }

    override fun onProjectUserChanged(projectUser: ProjectUser) {
        view.showUserRole(projectUser.role)
    }

    /**
     * A failed load clears sheets the same way a failed sheet sort does.
     */
    override fun onLoadFailed(projectId: UUID) {
        resetSheetsWithError()
    }

    override fun onRefreshRequested(projectId: UUID) {

    }

    /**
     * Setting an empty map unblocks pushItemsToView, so the list still appears without task
     * counts. The error is shown afterwards.
     */
    override fun onTaskCountsFailed(projectId: UUID) {
        tasksCountByPlan = emptyMap<UUID, Long>()
        pushItemsToView()
        showError(callback.getTaskCountsErrorMessage())
    }

    /**
     * Every field is fixed at construction except viewType, which setViewAsTextList rewrites in
     * place. Without a matcher, the item can never match a search.
     */
    private class AdapterItemImpl<T : Any> internal constructor(id: ItemId<*>, item: T, viewType: Int, itemClass: Class<out T>, matcher: ItemFilter<in T>?) : AdapterItem<T> {
        /**
         * JvmName renames the property getters so they don't clash on the JVM with the explicit
         * getId, getItem, getItemClass and getViewType overrides below.
         */
        @get:JvmName("idValue") val id: ItemId<*>
        @get:JvmName("itemValue") val item: T
        @get:JvmName("itemClassValue") val itemClass: Class<out T>

        @get:JvmName("viewTypeValue") var viewType: Int

        override fun getId(): ItemId<*> = id
        override fun getItem(): T = item
        override fun getItemClass(): Class<out T> = itemClass
        override fun getViewType(): Int = viewType

        private val matcher: ItemFilter<in T>?

        init {
            this.id = id
            this.item = item
            this.viewType = viewType
            this.itemClass = itemClass
            this.matcher = matcher
        }

        /**
         * Items built without a matcher never match any pattern.
         */
        override fun matches(pattern: Pattern): Boolean {
            val matcher = matcher
            return matcher != null && matcher.matches(item, pattern)
        }

        /**
         * Equality compares every field, viewType included. Two items wrapping the same object are
         * therefore unequal when their view types differ.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || javaClass != other.javaClass) return false

            val that: AdapterItemImpl<*> = other as AdapterItemImpl<*>

            if (if (id != that.id) true else false) return false
            if (if (item != that.item) true else false) return false
            if (viewType != that.viewType) return false
            if (if (itemClass != that.itemClass) true else false) return false
            return if (matcher != that.matcher) false else true
        }

        /**
         * Combines the same fields as equals, using a multiplier of 31. Because viewType is
         * mutable, the hash changes when setViewAsTextList rewrites it.
         */
        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + item.hashCode()
            result = 31 * result + viewType.hashCode()
            result = 31 * result + itemClass.hashCode()
            result = 31 * result + if (matcher != null) matcher.hashCode() else 0
            return result
        }

        override fun toString(): String {
            return "AdapterItemImpl(id=" + id + ", item=" + item + ", viewType=" + viewType + ", itemClass=" + itemClass + ", matcher=" + matcher + ')'
        }

    }

}
