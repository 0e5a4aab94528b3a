/*
 * Matches an entity tag against a search pattern by its name only, via the factory's pattern
 * check.
 */
package net.cydalio.app.lib

import java.util.regex.Pattern
import net.cydalio.models.EntityTag

internal class EntityTagNameFilter(private val factory: SearchFilterFactory) : ItemFilter<EntityTag> {

    override fun matches(item: EntityTag, pattern: Pattern): Boolean {
        return factory.matchesPattern(item.name, pattern)
    }
}
