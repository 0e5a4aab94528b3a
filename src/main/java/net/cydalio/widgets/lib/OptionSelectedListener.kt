/*
 * Single-method callback taking an option id, usable as a Kotlin lambda.
 */
package net.cydalio.widgets.lib

fun interface OptionSelectedListener {
  fun onOptionSelected(optionId: Int)
}
