/*
 * Evaluates a space-separated postfix expression to a BigDecimal and reports any failure as a
 * Result instead of throwing. Tokens from PostfixTokenizer drive a stack: operands are pushed, and
 * each binary operator pops two operands and pushes its outcome. Exactly one operand must remain
 * at the end. Exceptions raised while tokenizing or popping are logged, then mapped to a Failure
 * reason.
 */
package net.cydalio.app.ui.mvpPresenters.lib

import java.math.BigDecimal
import java.util.ArrayDeque
import java.util.Deque

import net.cydalio.logger.Lumber

object PostfixEvaluator {

    private fun Token.isDivision() = this is Token.Operator.BinaryOperator.Division
    private fun Token.Operand.isZero() = value.compareTo(BigDecimal.ZERO) == 0

    /**
     * Turns popping from an empty stack into InvalidPostfixExpressionException, so a missing
     * operand is reported as INVALID_POSTFIX_EXPRESSION rather than as ArrayDeque's
     * NoSuchElementException, which would fall through to UNKNOWN.
     */
    private fun Deque<Token.Operand>.popOperand(postfix: String): Token.Operand = if (isEmpty()) {
        throw InvalidPostfixExpressionException(postfix)
    } else {
        pop()
    }

    // Only allow basic binary operations
    fun evaluate(postfix: String): PostfixEvaluator.Result {
        val stack = ArrayDeque<Token.Operand>()
        return try {
            PostfixTokenizer
                .tokenize(postfix)
                .forEach {
                    when (it) {
                        is Token.Operand -> stack.push(it)
                        is Token.Operator.BinaryOperator -> {
                            // The top of the stack is the right operand, so for "(6) (2) -" rhs is
                            // 2 and lhs is 6, giving 4.
                            val rhs = stack.popOperand(postfix)
                            val lhs = stack.popOperand(postfix)
                            // Checked before invoking because BigDecimal.divide would otherwise
                            // throw ArithmeticException, and the non-local return leaves evaluate
                            // at once with a specific reason.
                            if(it.isDivision() && rhs.isZero()) {
                                return PostfixEvaluator.Result.Failure(PostfixEvaluator.Result.Failure.Reason.DIVIDE_BY_ZERO)
                            } else {
                                stack.push(it(lhs, rhs))
                            }
                        }
                    }
                }

            val result = stack.popOperand(postfix).value

            // Leftover operands, as in "(1) (2)", mean an operator is missing, and the throw is
            // caught below as invalid.
            if (stack.isEmpty()) {
                PostfixEvaluator.Result.Success(result)
            } else {
                throw InvalidPostfixExpressionException(postfix)
            }
        } catch (e: NonNumericOperandException) {
            Lumber.d(e)
            return PostfixEvaluator.Result.Failure(PostfixEvaluator.Result.Failure.Reason.NON_NUMERIC_OPERAND)
        } catch(e: InvalidPostfixExpressionException) {
            Lumber.d(e)
            return PostfixEvaluator.Result.Failure(PostfixEvaluator.Result.Failure.Reason.INVALID_POSTFIX_EXPRESSION)
        } catch(e: UnsupportedOperatorException) {
            Lumber.d(e)
            return PostfixEvaluator.Result.Failure(PostfixEvaluator.Result.Failure.Reason.UNSUPPORTED_OPERATOR)
        } catch (e: Exception) {
            Lumber.d(e)
            return PostfixEvaluator.Result.Failure(PostfixEvaluator.Result.Failure.Reason.UNKNOWN)
        }
    }

    sealed class Result {
        data class Success(val value: BigDecimal) : Result()
        data class Failure(val reason: Reason) : Result() {
            enum class Reason {
                DIVIDE_BY_ZERO,
                NON_NUMERIC_OPERAND,
                INVALID_POSTFIX_EXPRESSION,
                UNSUPPORTED_OPERATOR,
                UNKNOWN,
            }
        }
    }
}
