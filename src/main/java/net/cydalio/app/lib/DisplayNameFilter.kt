/*
 * Matches a form data item by its list display name, going through the factory's shared pattern
 * check.
 */
package net.cydalio.app.lib

import java.util.regex.Pattern
import app.fields.FormDataItem

internal class DisplayNameFilter(private val factory: SearchFilterFactory) : ItemFilter<FormDataItem> {

    override fun matches(item: FormDataItem, pattern: Pattern): Boolean {
        return factory.matchesPattern(item.listDisplayName, pattern)
    }
}
