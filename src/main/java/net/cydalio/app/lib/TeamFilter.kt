/*
 * Matches a team against a search pattern by its name only, via the factory's check.
 */
package net.cydalio.app.lib

import java.util.regex.Pattern
import net.cydalio.models.Team

internal class TeamFilter(private val factory: SearchFilterFactory) : ItemFilter<Team> {

    override fun matches(item: Team, pattern: Pattern): Boolean {
        return factory.matchesPattern(item.name, pattern)
    }
}
