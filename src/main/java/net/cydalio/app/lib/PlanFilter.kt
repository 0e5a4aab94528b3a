/*
 * Matches a plan when either its floorplan info name or its description fits the pattern, with the
 * name checked first.
 */
package net.cydalio.app.lib

import java.util.regex.Pattern
import net.cydalio.models.lib.Plan

internal class PlanFilter(private val factory: SearchFilterFactory) : ItemFilter<Plan> {

    override fun matches(item: Plan, pattern: Pattern): Boolean {
        return factory.matchesPattern(item.floorplanInfo.name, pattern) ||
                factory.matchesPattern(item.floorplanInfo.description, pattern)
    }
}
