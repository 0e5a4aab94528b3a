/*
 * Matches a sheet when its name fits the pattern, or else its description, via the factory's
 * check.
 */
package net.cydalio.app.lib

import java.util.regex.Pattern
import net.cydalio.models.Sheet

internal class SheetFilter(private val factory: SearchFilterFactory) : ItemFilter<Sheet> {

    override fun matches(item: Sheet, pattern: Pattern): Boolean {
        return factory.matchesPattern(item.name, pattern) ||
                factory.matchesPattern(item.description, pattern)
    }
}
