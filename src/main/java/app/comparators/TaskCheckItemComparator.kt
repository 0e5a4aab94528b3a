/*
 * Orders task check items by the wrapped item's device creation time only. SortedStore treats two
 * entries as the same item only when they are one object, and compares content on the wrapped
 * item.
 */
package app.comparators

import app.util.SortComparators
import net.cydalio.collections.SortedStore
import net.cydalio.models.lib.FatTaskCheckItem

class TaskCheckItemComparator : SortedStore.EqualityDecider<FatTaskCheckItem> {
    override fun isSameItem(item1: FatTaskCheckItem, item2: FatTaskCheckItem): Boolean {
        return item1 === item2
    }

    override fun hasSameContent(item1: FatTaskCheckItem, item2: FatTaskCheckItem): Boolean {
        return ApiDelegateBase.hasSameContent(item1.taskCheckItem, item2.taskCheckItem)
    }

    override fun compare(lhs: FatTaskCheckItem, rhs: FatTaskCheckItem): Int {
        return SortComparators.compareByDeviceCreatedAt(lhs.taskCheckItem, rhs.taskCheckItem, true)
    }
}
