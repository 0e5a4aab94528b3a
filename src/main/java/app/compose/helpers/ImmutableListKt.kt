/*
 * Builds an ImmutableList from a List or from varargs; calling with no arguments gives the default
 * empty list.
 */
package app.compose.helpers

fun <T> List<T>.toImmutableList() = ImmutableList(this)
fun <T> immutableListOf(vararg elements: T): ImmutableList<T> =
    if (elements.isNotEmpty()) {
        ImmutableList(items = elements.asList())
    } else {
        ImmutableList()
    }
