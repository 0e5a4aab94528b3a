package text

/**
 * The list helpers of ArrayContainsHelper.kt as its callers name them.
 */
object ArrayContainsHelper {
    fun <T> contains(collection: Collection<T>, element: T): Boolean = collection.contains(element)
    fun <T> contains(value: T, vararg possibles: T): Boolean = value.isAnyOf(*possibles)
    fun <T> notContains(collection: Iterable<T>, element: T): Boolean = collection.notContains(element)
    fun <T> findFirst(list: List<T>, predicate: (T, T) -> Boolean): T? = list.firstIfAllMatch(predicate)
    fun <T> normalize(list: List<T>): List<T>? = list.nullIfEmpty()
    fun <T> normalizeOrNull(list: List<T>): List<T>? = list.nullIfEmpty()
}
