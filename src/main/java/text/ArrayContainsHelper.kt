/*
 * Small generic helpers for filtering nulls, testing membership, joining lists and toggling set
 * items under a size cap.
 */
package text

/**
 * Null values are skipped; the others are added in argument order.
 */
fun <T> MutableCollection<T?>.addAllNonNull(vararg values: T?) {
    values.forEach {
        if (it != null) {
            add(it)
        }
    }
}

fun <T> Iterable<T>.notContains(element: T): Boolean {
    return !this.contains(element)
}

fun <T> concatLists(vararg lists: List<T>): List<T> {
    val resultList = mutableListOf<T>()
    for (list in lists) {
        resultList.addAll(list)
    }
    return resultList
}

fun <T> List<T>.nullIfEmpty(): List<T>? {
    return this.takeIf { this.isEmpty() .not() }
}

fun <T> T.isAnyOf(vararg possibles: T): Boolean {
    return possibles.contains(this)
}

/**
 * Example: [2, 2, 2] with equality returns 2; [2, 3] returns null; an empty list returns null.
 */
fun <T> List<T>.firstIfAllMatch(predicate: (T, T) -> Boolean): T? {
    if (isEmpty()) return null
    for (x in this) {
        if (!predicate(first(), x)) return null
    }
    return first()
}

/**
 * Example: limit 2 and {a, b}: toggling a gives {b}, while toggling c returns the set unchanged
 * because it is full.
 */
fun <T> Set<T>.toggleWithLimit(item: T, limit: Int): Set<T> {
    return if (this.contains(item)) {
        minus(item)
    } else {
        if (size < limit) plus(item) else this
    }
}
