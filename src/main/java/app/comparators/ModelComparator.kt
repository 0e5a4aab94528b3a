package app.comparators

import app.util.SortComparators
import net.cydalio.collections.SortedStore.EqualityDecider
import net.cydalio.models.Model
import net.cydalio.models.RemoteAndDeviceCreatable
import net.cydalio.models.RemoteCreatable

/**
 * Base of the list orderings of models: subclasses give compare; two entries are the same item when
 * their model ids match (other values: when equal), and have the same content when equal. The
 * companion holds the comparisons the orderings share.
 */
abstract class ModelComparator<T : Any> : EqualityDecider<T> {

    override fun isSameItem(item1: T, item2: T): Boolean =
        if (item1 is Model<*> && item2 is Model<*>) helpers.haveSameId(item1, item2) else item1 == item2

    override fun hasSameContent(item1: T, item2: T): Boolean = item1 == item2

    companion object helpers {
        fun haveSameId(item1: Model<*>?, item2: Model<*>?): Boolean = item1?.id == item2?.id

        fun hasSameContent(item1: Any?, item2: Any?): Boolean = item1 == item2

        /** Older first by server creation time, ties by id. */
        fun <M : RemoteCreatable<out ID>, ID : Comparable<ID>> compareCreatable(lhs: M?, rhs: M?): Int =
            SortComparators.compareByCreatedAt(lhs, rhs, true)

        /** The last resort of an ordering: by id. */
        fun <M : Model<out ID>, ID : Comparable<ID>> compareFallback(lhs: M?, rhs: M?): Int =
            SortComparators.compareById(lhs, rhs)

        fun <C : Comparable<C>> compareNullsFirst(comparable1: C?, comparable2: C?): Int =
            SortComparators.compareNullsFirst(comparable1, comparable2)

        fun compareStrings(s1: String?, s2: String?, nullLast: Boolean = true): Int =
            SortComparators.compareStrings(s1, s2, nullLast)

        fun <M : RemoteCreatable<out ID>, ID : Comparable<ID>> compareByCreatedAt(lhs: M?, rhs: M?, resolveTieUsingId: Boolean): Int =
            SortComparators.compareByCreatedAt(lhs, rhs, resolveTieUsingId)

        fun <M : RemoteAndDeviceCreatable<out ID>, ID : Comparable<ID>> compareByDeviceCreatedAt(lhs: M?, rhs: M?, resolveTieUsingId: Boolean): Int =
            SortComparators.compareByDeviceCreatedAt(lhs, rhs, resolveTieUsingId)
    }
}

/** The same base under the name some orderings give it. */
typealias ApiDelegateBase<T> = ModelComparator<T>
