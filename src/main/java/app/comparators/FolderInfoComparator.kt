/*
 * Orders FolderInfo items by name with compareStrings and hands equal names to the shared
 * ApiDelegateBase fallback.
 */
package app.comparators

import app.util.SortComparators
import net.cydalio.models.lib.FolderInfo

class FolderInfoComparator : ApiDelegateBase<FolderInfo>() {
    override fun compare(lhs: FolderInfo, rhs: FolderInfo): Int {
        return SortComparators.compareStrings(lhs.name, rhs.name)
            .let {
                if (it == 0) ApiDelegateBase.compareFallback(lhs, rhs) else it
            }
    }
}
