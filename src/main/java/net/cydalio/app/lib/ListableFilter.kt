/*
 * Wraps the factory's shared pattern check for any Listable, whatever its type argument, so one
 * instance serves every listable item kind.
 */
package net.cydalio.app.lib

import java.util.regex.Pattern
import net.cydalio.models.Listable

/**
 * Matches on the item's `Listable.listDisplayName` property.
 */
internal class ListableFilter(private val factory: SearchFilterFactory) : ItemFilter<Listable<*>> {

    override fun matches(item: Listable<*>, pattern: Pattern): Boolean {
        return factory.matchesPattern(item.listDisplayName, pattern)
    }
}
