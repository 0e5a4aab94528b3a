/*
 * Holds a header label and an optional, mutable tally count that starts as null.
 */
package net.cydalio.app.ui.lib

data class SectionHeader(
  val headerString: String,
  var tallyCount: Int? = null
)
