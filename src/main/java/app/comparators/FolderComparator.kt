/*
 * Orders Folder items by name through compareNullsFirst and, when names tie, by the shared
 * fallback in ApiDelegateBase.
 */
package app.comparators

import app.util.SortComparators
import net.cydalio.models.Folder

class FolderComparator : ApiDelegateBase<Folder>() {
    override fun compare(lhs: Folder, rhs: Folder): Int {
        return SortComparators.compareNullsFirst(lhs.name, rhs.name)
            .let {
                if (it == 0) ApiDelegateBase.compareFallback(lhs, rhs) else it
            }
    }
}
