package net.cydalio.app.ui.adapters.lib.filter

import adapter.AdapterItem
import adapter.ItemInfo
import adapter.castItem
import adapter.isSameViewTypeAndClass
import java.util.UUID

/**
 * Hides the items of [info] whose folder is collapsed; items of other types are not judged.
 */
class FolderFilter<T>(
    private val info: ItemInfo<T>,
    private val folderIdProvider: (T) -> UUID?,
    private val folderIdsProvider: FolderIdsProvider
) : Filter {

    interface FolderIdsProvider {
        fun getFolderIds(): Set<UUID>
    }

    override val isEnabled: Boolean
        get() = folderIdsProvider.getFolderIds().isNotEmpty()

    override fun evaluate(adapterItem: AdapterItem<*>): Filter.Result {
        if (!info.isSameViewTypeAndClass(adapterItem)) return Filter.Result.NOT_APPLICABLE
        return Filter.Result.of(folderIdProvider(info.castItem(adapterItem)) !in folderIdsProvider.getFolderIds())
    }
}
