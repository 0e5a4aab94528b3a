/*
 * Holds a section header's id and text, plus an optional mutable tally.
 */
package net.cydalio.app.ui.lib

data class SectionHeaderWithId(
        val id: String,
        val headerString: String,
        var tallyCount: Int? = null
)
