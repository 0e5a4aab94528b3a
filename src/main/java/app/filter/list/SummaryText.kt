/*
 * Formats the prefix and the current patterns, joined with commas, into a two-placeholder format
 * string; the patterns are read again on every getValue call.
 */
package app.filter.list

import app.filter.joinPatterns
import net.cydalio.app.lib.ValueSupplier
import java.util.regex.Pattern

class SummaryText(
        private val twoStringFormat: String,
        private val prefixText: CharSequence,
        private val patternsProvider: ValueSupplier<out List<Pattern>>
) : ValueSupplier<CharSequence> {
    override fun getValue(): CharSequence {
        return String.format(this.twoStringFormat, this.prefixText, joinPatterns(this.patternsProvider.getValue(), ", ", false, true))
    }
}
