/*
 * Raised when the text inside a parenthesised operand token isn't a valid BigDecimal.
 */
package net.cydalio.app.ui.mvpPresenters.lib

class NonNumericOperandException(operand: String) : Exception("Operand $operand cannot be converted to double")
