/*
 * Matches a sheet upload against a search pattern by its name only, through the factory's shared
 * pattern check.
 */
package net.cydalio.app.lib

import java.util.regex.Pattern
import net.cydalio.models.SheetUpload

internal class SheetUploadFilter(private val factory: SearchFilterFactory) : ItemFilter<SheetUpload> {

    override fun matches(item: SheetUpload, pattern: Pattern): Boolean {
        return factory.matchesPattern(item.name, pattern)
    }
}
