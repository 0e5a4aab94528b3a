/*
 * Raised for tokens that are neither parenthesised operands nor known operator symbols.
 */
package net.cydalio.app.ui.mvpPresenters.lib

class UnsupportedOperatorException(operator: String) : Exception("Unsupported operator: $operator")
