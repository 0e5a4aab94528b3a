/*
 * Removes folder items whose folderId the callback reports as hidden, but only while the callback
 * says it is active. Otherwise the list passes through unchanged.
 */
package app.filter

import adapter.AdapterItem
import adapter.ItemInfo
import adapter.castItem
import adapter.isSameViewTypeAndClass
import app.fields.Folder2
import java.util.UUID

class FolderItemFilter(
        private val folderItemInfo: ItemInfo<Folder2>,
        private val callback: FolderCallback
) : ItemFilter {

    private fun isFolderItem(adapterItem: AdapterItem<*>): Boolean {
        return folderItemInfo.isSameViewTypeAndClass(adapterItem)
    }

    /**
     * Returns the input list itself when the callback is inactive or nothing is hidden. A null
     * folderId is passed to the callback as it is.
     */
    override fun filter(adapterItems: List<AdapterItem<*>>): List<AdapterItem<*>> {
        if (!callback.isActive()) return adapterItems
        val removeItems = ArrayList<AdapterItem<*>>()
        adapterItems.forEach { adapterItem ->
            if (isFolderItem(adapterItem) && callback.isFolderHidden(folderItemInfo.castItem(adapterItem).folderId)) {
                removeItems.add(adapterItem)
            }
        }
        return if (removeItems.isEmpty()) adapterItems else adapterItems.minus(removeItems)
    }

    interface FolderCallback {
        fun isFolderHidden(folderId: UUID?): Boolean
        fun isActive(): Boolean
    }
}
