/*
 * Models the tokens of a postfix expression: operands wrapping a BigDecimal, and four binary
 * operators that combine two operands. Operands are written in parentheses, such as "(-2.5)", and
 * operators by their symbols. Each operator's invoke applies the matching Operand arithmetic
 * operator to lhs and rhs in that order.
 */
package net.cydalio.app.ui.mvpPresenters.lib

import java.math.BigDecimal
import java.math.RoundingMode

sealed interface Token {
    data class Operand(val value: BigDecimal) : Token {
        operator fun plus(operand: Operand) = Operand(value.add(operand.value))
        /**
         * The quotient is rounded half-even to PRECISION decimal places, so (1) / (3) gives
         * 0.33333333.
         */
        operator fun div(operand: Operand) = Operand(value.divide(operand.value, PRECISION, RoundingMode.HALF_EVEN))
        operator fun minus(operand: Operand) = Operand(value.subtract(operand.value))
        operator fun times(operand: Operand) = Operand(value.multiply(operand.value))

        companion object {
            // Fixed scale of every division result; the other operators keep BigDecimal's natural
            // scale.
            const val PRECISION: Int = 8

            // Returns null for text not wrapped in parentheses, so the tokenizer can try it as an
            // operator next. Wrapped text that isn't a number, such as "(abc)" or "()", raises
            // NonNumericOperandException.
            fun parse(str: String): Operand? {
                try {
                    if (str.startsWith("(") && str.endsWith(")")) {
                        val sub = str.substring(1, str.lastIndex)
                        return Operand(BigDecimal(sub))
                    } else {
                        return null
                    }
                } catch (e: NumberFormatException) {
                    throw NonNumericOperandException(str)
                }
            }
        }
    }

    sealed interface Operator : Token {
        sealed interface BinaryOperator : Operator {
            operator fun invoke(lhs: Operand, rhs: Operand): Operand

            // NOTE: Notice that the order of the take makes the right hand side the subtrahend.
            data object Subtraction : BinaryOperator { override operator fun invoke(lhs: Operand, rhs:Operand) = lhs - rhs }
            data object Summation : BinaryOperator { override operator fun invoke(lhs: Operand, rhs:Operand) = lhs + rhs }

            // NOTE: Notice that the order of the take make the right hand side as denominator.
            data object Division : BinaryOperator { override operator fun invoke(lhs: Operand, rhs: Operand) = lhs / rhs }
            data object Multiplication : BinaryOperator { override operator fun invoke(lhs: Operand, rhs: Operand) = lhs * rhs }
        }

        companion object {
            /**
             * Unknown symbols yield null, which leads the tokenizer to throw
             * UnsupportedOperatorException.
             */
            fun fromSymbol(str: String): Operator? = when (str) {
                "-" -> BinaryOperator.Subtraction
                "+" -> BinaryOperator.Summation
                "/" -> BinaryOperator.Division
                "*" -> BinaryOperator.Multiplication
                else -> null
            }
        }
    }
}
