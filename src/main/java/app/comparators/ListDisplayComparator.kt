/*
 * Orders form data items by their list display name, passing any tie to the ApiDelegateBase
 * fallback comparison.
 */
package app.comparators

import app.fields.FormDataItem
import app.util.SortComparators

class ListDisplayComparator : ApiDelegateBase<FormDataItem>() {
    override fun compare(o1: FormDataItem, o2: FormDataItem): Int {
        return SortComparators.compareStrings(o1.listDisplayName, o2.listDisplayName)
            .let {
                if (it == 0) ApiDelegateBase.compareFallback(o1, o2) else it
            }
    }
}
