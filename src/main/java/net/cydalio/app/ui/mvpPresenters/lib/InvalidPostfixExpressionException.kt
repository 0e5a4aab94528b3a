/*
 * Signals a postfix expression whose operands and operators don't balance, with the expression in
 * the message.
 */
package net.cydalio.app.ui.mvpPresenters.lib

class InvalidPostfixExpressionException(expression: String) : Exception("Invalid postfix expression: $expression")
