/*
 * Tests one item against a regex, and can be written as a lambda.
 */
package net.cydalio.app.lib

import java.util.regex.Pattern

fun interface ItemFilter<T> {
    fun matches(item: T, pattern: Pattern): Boolean
}
