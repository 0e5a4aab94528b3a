/*
 * Mutable holder pairing a whole feet count with fractional inches.
 */
package net.cydalio.app.ui.lib

data class FeetAndInches(var feet: Int, var inches: Float)
