/*
 * Matches a project user when the pattern fits the first name, last name, email or company, tried
 * in that order and stopping at the first hit. EntityItemFilter reuses this filter for team
 * records.
 */
package net.cydalio.app.lib

import java.util.regex.Pattern
import net.cydalio.models.lib.FatProjectUser

internal class ProjectUserNameFilter(private val factory: SearchFilterFactory) : ItemFilter<FatProjectUser> {

    override fun matches(item: FatProjectUser, pattern: Pattern): Boolean {
        return factory.matchesPattern(item.user.firstName, pattern) ||
                factory.matchesPattern(item.user.lastName, pattern) ||
                factory.matchesPattern(item.user.email, pattern) ||
                factory.matchesPattern(item.user.company, pattern)
    }
}
