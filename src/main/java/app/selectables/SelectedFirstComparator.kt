/*
 * Orders items so those in the given set come before the rest, with nulls last. Items in the same
 * group compare equal, so a stable sort keeps their order.
 */
package app.selectables

import java.util.Comparator

class SelectedFirstComparator<T>(private val alreadySelected: Set<T>): Comparator<T> {

    override fun compare(p0: T, p1: T): Int {
        return when {
            p0 == null && p1 == null -> 0
            p0 == null -> 1
            p1 == null -> -1
            else -> {
                val oneSelected = alreadySelected.contains(p0)
                val otherSelected = alreadySelected.contains(p1)
                when {
                    oneSelected == otherSelected -> 0
                    oneSelected -> -1
                    else -> 1
                }
            }
        }
    }
}
