/*
 * Matches a spec section by the title of its current version, going through the factory's shared
 * pattern check.
 */
package net.cydalio.app.lib

import java.util.regex.Pattern
import net.cydalio.models.SpecSection

internal class SpecSectionFilter(private val factory: SearchFilterFactory) : ItemFilter<SpecSection> {

    override fun matches(item: SpecSection, pattern: Pattern): Boolean {
        return factory.matchesPattern(item.currentVersionTitle, pattern)
    }
}
