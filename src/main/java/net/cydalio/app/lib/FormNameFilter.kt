/*
 * Matches a form listing entry by the name of the form it wraps, via the factory's pattern check.
 */
package net.cydalio.app.lib

import java.util.regex.Pattern
import app.cydalio.view.FormInfo

internal class FormNameFilter(private val factory: SearchFilterFactory) : ItemFilter<FormInfo> {

    override fun matches(item: FormInfo, pattern: Pattern): Boolean {
        return factory.matchesPattern(item.form.name, pattern)
    }
}
