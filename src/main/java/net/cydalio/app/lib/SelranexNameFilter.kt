package net.cydalio.app.lib

import java.util.regex.Pattern
import net.cydalio.models.lib.FatSelranex

internal class SelranexNameFilter(private val factory: SearchFilterFactory) : ItemFilter<FatSelranex> {

    /**
     * A hit on either the selranex name or its code counts.
     */
    override fun matches(item: FatSelranex, pattern: Pattern): Boolean {
        return factory.matchesPattern(item.selranex.name, pattern) ||
                factory.matchesPattern(item.selranex.selranexCode, pattern)
    }
}
