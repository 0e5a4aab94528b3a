package app.comparators

import app.util.SortComparators
import net.cydalio.models.Model
import net.cydalio.models.RemoteCreatable

/**
 * Base of the model comparators; its companion holds the tie-breakers they share.
 */
abstract class ModelComparator<T> : Comparator<T> {

    companion object helpers {
        fun haveSameId(item1: Model<*>?, item2: Model<*>?): Boolean = item1?.id == item2?.id

        /** Orders by creation time, then by id when the times are equal. */
        fun <T : RemoteCreatable<out ID>, ID : Comparable<ID>> compareCreatable(lhs: T?, rhs: T?): Int =
            SortComparators.compareByCreatedAt(lhs, rhs, true)
    }
}
