/*
 * Matches a form template status against a search pattern by its name alone, using the factory's
 * shared pattern check.
 */
package net.cydalio.app.lib

import java.util.regex.Pattern
import net.cydalio.models.FormTemplateFormStatus

internal class FormStatusNameFilter(private val factory: SearchFilterFactory) : ItemFilter<FormTemplateFormStatus> {

    override fun matches(item: FormTemplateFormStatus, pattern: Pattern): Boolean {
        return factory.matchesPattern(item.name, pattern)
    }
}
