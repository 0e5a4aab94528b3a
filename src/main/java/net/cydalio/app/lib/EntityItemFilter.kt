/*
 * Matches a team record view model by passing its wrapped project user to the factory's project
 * user filter, so the same user fields are checked.
 */
package net.cydalio.app.lib

import java.util.regex.Pattern
import app.fields.FatProjectUserViewModel

internal class EntityItemFilter(private val factory: SearchFilterFactory) : ItemFilter<FatProjectUserViewModel> {

    override fun matches(item: FatProjectUserViewModel, pattern: Pattern): Boolean {
        return factory.getProjectUserFilter().matches(item.fatProjectUser, pattern)
    }
}
