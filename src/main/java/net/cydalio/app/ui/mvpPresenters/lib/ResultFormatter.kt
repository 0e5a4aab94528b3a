/*
 * Turns a successful evaluation into display text, rounding half up. LONG fields get whole numbers
 * and DECIMAL fields get two decimals; any other kind, or none, is rounded according to whether
 * the value has a fraction.
 */
package net.cydalio.app.ui.mvpPresenters.lib

import java.math.BigDecimal
import java.math.RoundingMode

import net.cydalio.models.FormDataType

object ResultFormatter {
    private fun BigDecimal.hasFraction() = remainder(BigDecimal.ONE).compareTo(BigDecimal.ZERO) != 0
    /**
     * Rounds to a whole number half up, so a LONG field given 2.5 shows 3.
     */
    private fun BigDecimal.roundToInteger() = setScale(0, RoundingMode.HALF_UP)
    private fun BigDecimal.roundToCents() = setScale(2, RoundingMode.HALF_UP)

    fun format(formDataType: FormDataType?, result: PostfixEvaluator.Result.Success): String {
        val formatted = result.value.let {
            when (formDataType?.kind) {
                FormDataType.Kind.LONG -> it.roundToInteger()
                FormDataType.Kind.DECIMAL -> it.roundToCents()
                else -> if (it.hasFraction()) {
                    it.roundToCents()
                } else {
                    it.roundToInteger()
                }
            }
        }.toPlainString()

        return formatted
    }
}
