/*
 * Keeps a set of folder ids and applies it as a post-filter on photo, photo sphere and video
 * items, each matched to a folder through its device creation date. Every change to the set is
 * followed by refreshFilters on the filtered adapter list. notifyCollapseState tells the callback
 * whether the set size equals the active folder count, and toggleSelectAll uses the same
 * comparison, so setAdapterItems must supply that count first.
 */
package app.photos.ui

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
import net.cydalio.models.Attachment
import org.joda.time.DateTime
import java.util.UUID

class PhotoSelectionController(
    private val folderItemInfo: ItemInfo<Folder2>,
    photoAttachmentItemInfo: ItemInfo<Attachment>,
    photoSphereAttachmentItemInfo: ItemInfo<Attachment>,
    videoAttachmentItemInfo: ItemInfo<Attachment>,
    private val callback: Callback
) : FolderFilter.FolderIdsProvider, SelectionTracker.SelectionListener {
    /**
     * Stays 0 until setAdapterItems; with 0 and an empty set, areAllSelected is true.
     */
    private var totalFolderCount: Int = 0

    private val adapter: FilterController
    private val selectedIds: SelectionTracker<UUID>

    init {
        val listGenerator = FilteredAiListGenerator()
        listGenerator.setListener(callback)

        for (attachmentItemInfo in listOf(photoAttachmentItemInfo, photoSphereAttachmentItemInfo, videoAttachmentItemInfo)) {
            // All three filters read their ids from this object, so one change to selectedIds
            // affects every media type at once.
            listGenerator.addPostFilter(
                FolderFilter(
                    info = attachmentItemInfo,
                    folderIdProvider = { callback.getIdForDate(it.deviceCreatedAt) },
                    folderIdsProvider = this
                )
            )
        }

        this.adapter = FilteredAdapterList(listGenerator, callback)
        this.selectedIds = SelectionTracker(HashSet(), this)
    }

    interface Callback : FilterController.FilteredItemsListener, FilteredAiListGenerator.FilterListener {
        fun onAllFoldersCollapsedChanged(areAllFoldersCollapsed: Boolean)
        fun getIdForDate(datetime: DateTime): UUID?
    }

    /**
     * Gathers the folderId of each folder item now shown by the adapter, drops null ids, and adds
     * the rest to the selection.
     */
    private fun collectAttachmentIds() {
        val ids: MutableList<UUID?> = ArrayList()
        for (index in 0 until adapter.itemCount) {
            if (folderItemInfo.isSameViewTypeAndClass(adapter.getItemAt(index))) {
                ids.add(folderItemInfo.castItem(adapter.getItemAt(index)).folderId)
            }
        }

        addSelection(ids.filterNotNull())
    }

    private fun addSelection(ids: Collection<UUID>) {
        selectedIds.selectAll(ids)
        adapter.refreshFilters()
    }

    private fun clearSelection() {
        // Passes the tracker itself; deselectAll copies the ids first.
        removeSelection(selectedIds)
    }

    private fun removeSelection(ids: Collection<UUID>) {
        selectedIds.deselectAll(ids)
        adapter.refreshFilters()
    }

    /**
     * Compares counts only, not which ids: with 3 active folders and 3 ids in the set, this is
     * true.
     */
    private fun areAllSelected(): Boolean {
        return selectedIds.size == totalFolderCount
    }

    override fun notifyCollapseState() {
        callback.onAllFoldersCollapsedChanged(areAllSelected())
    }

    override fun getFolderIds(): SelectionTracker<UUID> {
        return selectedIds
    }

    fun isSelected(id: UUID): Boolean {
        return selectedIds.contains(id)
    }

    /**
     * The count is stored before the items are applied, so notifyCollapseState compares against
     * the new total.
     */
    fun setAdapterItems(adapterItems: List<AdapterItem<*>>, totalNumberOfActiveFolders: Int) {
        totalFolderCount = totalNumberOfActiveFolders
        adapter.applyAdapterItems(adapterItems)
        notifyCollapseState()
    }

    /**
     * Clearing first makes the given ids replace the set rather than join it.
     */
    fun setCollapsedFolders(collapsedFolderIds: Set<UUID>) {
        selectedIds.clear()
        addSelection(collapsedFolderIds)
    }

    /**
     * With 3 active folders and 3 ids in the set, this clears them all; with fewer, it adds the
     * ids of every folder item on screen.
     */
    fun toggleSelectAll() {
        if (areAllSelected()) {
            clearSelection()
        } else {
            collectAttachmentIds()
        }
    }

    /**
     * Flips a single id and then refreshes the filters once.
     */
    fun toggleSelection(id: UUID) {
        if (isSelected(id)) {
            selectedIds.deselect(id)
        } else {
            selectedIds.select(id)
        }
        adapter.refreshFilters()
    }
}
