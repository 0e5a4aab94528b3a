/*
 * Outcome of a check: valid, or invalid with an integer reason.
 */
package net.cydalio.app.lib

sealed class ValidationResult {
	data class Invalid(val reason: Int): ValidationResult()
	object Valid : ValidationResult()
}
