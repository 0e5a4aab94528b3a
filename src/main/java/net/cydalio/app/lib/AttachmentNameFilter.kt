/*
 * Matches an attachment against a search pattern by its name alone, using the factory's shared
 * pattern check.
 */
package net.cydalio.app.lib

import java.util.regex.Pattern
import net.cydalio.models.Attachment

internal class AttachmentNameFilter(private val factory: SearchFilterFactory) : ItemFilter<Attachment> {

    override fun matches(item: Attachment, pattern: Pattern): Boolean {
        return factory.matchesPattern(item.name, pattern)
    }
}
