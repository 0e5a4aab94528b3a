/*
 * Matches when the form name, the template name or the form's sequence number as text fits the
 * pattern. The fields are tried in that order and checking stops at the first hit. A missing
 * sequence number is passed on as null.
 */
package net.cydalio.app.lib

import java.util.regex.Pattern
import net.cydalio.models.lib.FormWithTemplateName

internal class FormWithTemplateFilter(private val factory: SearchFilterFactory) : ItemFilter<FormWithTemplateName> {

    override fun matches(item: FormWithTemplateName, pattern: Pattern): Boolean {
        return factory.matchesPattern(item.form.name, pattern) ||
                factory.matchesPattern(item.templateName, pattern) ||
                factory.matchesPattern(item.form.sequenceNumber?.toString(), pattern)
    }
}
