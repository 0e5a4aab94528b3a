/*
 * Orders forms with user and status info by sequence number in descending order, breaks ties with
 * compareByDeviceCreatedAt on the wrapped forms, and tells SortedStore that entries are the same
 * item when their forms share an id.
 */
package app.comparators

import app.util.SortComparators
import net.cydalio.collections.SortedStore
import net.cydalio.models.lib.FormWithUserAndStatusInfo

// WARNING: This Comparator must be consistent with equals.
// a.equals(b) <=> compare(a, b) == 0
public class FormWithUserAndStatusComparator
    : SortedStore.EqualityDecider<FormWithUserAndStatusInfo>, Comparator<FormWithUserAndStatusInfo> {
    // Only the same instance counts as unchanged content, so any new wrapper object is treated as
    // changed.
    override fun hasSameContent(item1: FormWithUserAndStatusInfo, item2: FormWithUserAndStatusInfo): Boolean =
        item1 === item2

    override fun isSameItem(item1: FormWithUserAndStatusInfo, item2: FormWithUserAndStatusInfo): Boolean =
        ModelComparator.helpers.haveSameId(item1.form, item2.form)

    override fun compare(lhs: FormWithUserAndStatusInfo, rhs: FormWithUserAndStatusInfo): Int {
        val comparators = SortComparators

        val form = comparators.compareDescending(lhs.form.sequenceNumber, rhs.form.sequenceNumber)

        if (form != 0) {
            return form
        }

        return comparators.compareByDeviceCreatedAt(lhs.form, rhs.form, true)
    }
}
