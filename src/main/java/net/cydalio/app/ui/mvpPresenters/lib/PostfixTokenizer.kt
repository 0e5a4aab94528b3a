/*
 * Splits on single spaces and turns each piece into an operand or an operator, throwing
 * UnsupportedOperatorException for anything else.
 */
package net.cydalio.app.ui.mvpPresenters.lib

object PostfixTokenizer {
    fun tokenize(postfix: String): List<Token> = postfix
        .split(" ")
        .map { Token.Operand.parse(it) ?: Token.Operator.fromSymbol(it) ?: throw UnsupportedOperatorException(it) }
}
