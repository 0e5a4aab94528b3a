/*
 * Matches a detailed multi-hyperlink attachment against a search pattern by its name only, through
 * the factory's shared pattern check.
 */
package net.cydalio.app.lib

import java.util.regex.Pattern
import net.cydalio.models.lib.DetailedAttachmentMultiHyperlink

internal class HyperlinkNameFilter(private val factory: SearchFilterFactory) : ItemFilter<DetailedAttachmentMultiHyperlink> {

    override fun matches(item: DetailedAttachmentMultiHyperlink, pattern: Pattern): Boolean {
        return factory.matchesPattern(item.name, pattern)
    }
}
