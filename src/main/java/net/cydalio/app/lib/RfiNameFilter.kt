/*
 * Matches an RFI when the pattern fits its name, or else its company code with number, checked in
 * that order.
 */
package net.cydalio.app.lib

import java.util.regex.Pattern
import net.cydalio.models.lib.FatRfi

internal class RfiNameFilter(private val factory: SearchFilterFactory) : ItemFilter<FatRfi> {

    override fun matches(item: FatRfi, pattern: Pattern): Boolean {
        return factory.matchesPattern(item.rfi.name, pattern) ||
                factory.matchesPattern(item.rfi.companyCodeWithNumber, pattern)
    }
}
