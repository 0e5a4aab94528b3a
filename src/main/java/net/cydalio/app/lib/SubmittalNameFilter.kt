package net.cydalio.app.lib

import java.util.regex.Pattern
import net.cydalio.models.lib.FatSubmittal

internal class SubmittalNameFilter(private val factory: SearchFilterFactory) : ItemFilter<FatSubmittal> {

    /**
     * A hit on either the submittal name or its code counts.
     */
    override fun matches(item: FatSubmittal, pattern: Pattern): Boolean {
        return factory.matchesPattern(item.submittal.name, pattern) ||
                factory.matchesPattern(item.submittal.submittalCode, pattern)
    }
}
