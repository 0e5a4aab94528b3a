/*
 * Keeps the set of collapsed folder ids and reruns a filtered adapter list whenever that set
 * changes. The set lives in a SelectionTracker, where selected means collapsed, and a FolderFilter
 * post-filter reads it back through getFolderIds, keying each BimWithVersionAndFolder item by its
 * folderId. Every change to the set is followed by adapter.refresh(). updateFolders supplies the
 * folder total that the all-collapsed check compares against.
 */
package app.bim

import adapter.AdapterItem
import adapter.ItemInfo
import adapter.castItem
import adapter.isSameViewTypeAndClass
import app.fields.Folder2
import app.filter.list.FilterController
import app.filter.list.FilteredAdapterList
import app.filter.list.FilteredAiListGenerator
import app.filter.list.SelectionTracker
import net.cydalio.app.ui.adapters.lib.filter.FolderFilter
import net.cydalio.models.lib.BimWithVersionAndFolder
import java.util.UUID

class FolderCollapseController(
    folderItemInfo: ItemInfo<Folder2>,
    private val callback: FolderCollapseListener,
    bimWithVersionAndFolderItemInfo: ItemInfo<BimWithVersionAndFolder>
) : FolderFilter.FolderIdsProvider, SelectionTracker.SelectionListener {
    interface FolderCollapseListener :
        FilterController.FilteredItemsListener,
        FilteredAiListGenerator.FilterListener {
        fun onCollapseStateChanged(areAllFoldersCollapsed: Boolean)
    }

    /**
     * Stays 0 until updateFolders runs, so with no collapsed ids the all-collapsed check is true.
     */
    private var totalFolderCount: Int = 0
    private val folderItemInfo: ItemInfo<Folder2>
    private val adapter: FilterController
    private val selectedIds: SelectionTracker<UUID>

    init {
        this.folderItemInfo = folderItemInfo
        adapter = FilteredAdapterList(
            FilteredAiListGenerator().apply {
                setListener(callback)
                addPostFilter(
                    FolderFilter(
                        bimWithVersionAndFolderItemInfo,
                        { item: BimWithVersionAndFolder -> item.folderId },
                        this@FolderCollapseController
                    )
                )
            }, callback
        )
        this.selectedIds = SelectionTracker(HashSet(), this)
    }

    /**
     * Compares counts only: with 4 active folders and 4 collapsed ids this is true, and with 3 it
     * is false.
     */
    private fun areAllFoldersCollapsed(): Boolean {
        return selectedIds.size == totalFolderCount
    }

    private fun collectAllFolderIds() {
        val ids = mutableListOf<UUID>()
        // Keeps only folder items, skips those whose folderId is null, then collapses them all
        // with a single refresh.
        for (i in 0 until adapter.itemCount) {
            if (isSameViewTypeAndClass(folderItemInfo, adapter.getItemAt(i))) {
                castItem(folderItemInfo, adapter.getItemAt(i)).folderId?.let { ids += it }
            }
        }
        addCollapsedIds(ids)
    }

    private fun addCollapsedIds(ids: Collection<UUID>) {
        selectedIds.selectAll(ids)
        adapter.refresh()
    }

    private fun expandAll() {
        removeCollapsedIds(selectedIds)
    }

    private fun removeCollapsedIds(ids: Collection<UUID>) {
        selectedIds.deselectAll(ids)
        adapter.refresh()
    }

    private fun addCollapsedId(id: UUID) {
        selectedIds.select(id)
        adapter.refresh()
    }

    private fun removeCollapsedId(id: UUID) {
        selectedIds.deselect(id)
        adapter.refresh()
    }

    /**
     * The tracker holds this controller as its listener, and updateFolders also calls this after
     * new items arrive.
     */
    override fun notifyCollapseState() {
        callback.onCollapseStateChanged(areAllFoldersCollapsed())
    }

    override fun getFolderIds(): SelectionTracker<UUID> {
        return selectedIds
    }

    fun isCollapsed(folderId: UUID): Boolean {
        return selectedIds.contains(folderId)
    }

    fun updateFolders(
        adapterItems: List<AdapterItem<*>>,
        totalNumberOfActiveFolders: Int
    ) {
        // The count is stored before notifying, so the reported flag uses the new total.
        totalFolderCount = totalNumberOfActiveFolders
        adapter.applyAdapterItems(adapterItems)
        notifyCollapseState()
    }

    fun setCollapsedFolderIds(collapsedFolderIds: Set<UUID>) {
        // Clearing first makes the given set replace the old one instead of merging with it.
        selectedIds.clearSelection()
        addCollapsedIds(collapsedFolderIds)
    }

    fun toggleAllFolders() {
        // With 2 of 3 folders collapsed this is false, so every folder id is collected and all end
        // up collapsed; a second call expands them all.
        if (areAllFoldersCollapsed()) {
            expandAll()
        } else {
            collectAllFolderIds()
        }
    }

    /** Runs the filter again over the current items. */
    fun refresh() = adapter.refresh()

    fun toggleFolder(folderId: UUID) {
        if (isCollapsed(folderId)) {
            removeCollapsedId(folderId)
        } else {
            addCollapsedId(folderId)
        }
    }
}
