/*
 * Builds ImmutableSet values; the List version drops duplicate elements through toSet.
 */
package app.compose.helpers

fun <T> List<T>.toImmutableSet() = ImmutableSet(this.toSet())
fun <T> Set<T>.toImmutableSet() = ImmutableSet(this)
fun <T> emptyImmutableSet() = ImmutableSet<T>()
