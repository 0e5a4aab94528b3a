/*
 * Matches a folder against a search pattern by its name only, via the factory's shared pattern
 * check.
 */
package net.cydalio.app.lib

import java.util.regex.Pattern
import net.cydalio.models.Folder

internal class FolderNameFilter(private val factory: SearchFilterFactory) : ItemFilter<Folder> {

    override fun matches(item: Folder, pattern: Pattern): Boolean {
        return factory.matchesPattern(item.name, pattern)
    }
}
