/*
 * Returns the fixed constructor value for every item and pattern, so all items match or none do.
 */
package net.cydalio.app.lib

import java.util.regex.Pattern

internal class ConstantFilter<T> : ItemFilter<T> {
    val value: Boolean

    constructor(value: Boolean) {
        this.value = value
    }

    override fun matches(item: T, pattern: Pattern): Boolean {
        return value
    }
}
