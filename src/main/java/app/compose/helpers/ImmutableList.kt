/*
 * A data class wrapper around a List, so two instances compare equal by their items.
 */
package app.compose.helpers

data class ImmutableList<T>(
    @get:JvmName("itemList") val items: List<T> = emptyList(),
) {
    fun withItems(items: List<T>) = ImmutableList(items)

    operator fun get(index: Int) = items[index]
    /**
     * The property getter is named itemList on the JVM, so this getItems does not clash with it.
     */
    fun getItems() = items

    fun size() = items.size
    fun isEmpty() = items.isEmpty()
    fun isNotEmpty() = items.isNotEmpty()
}
