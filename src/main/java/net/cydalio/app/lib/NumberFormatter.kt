package net.cydalio.app.lib

import java.text.DecimalFormat

object NumberFormatter {

    /**
     * Always prints exactly one decimal digit: 3.14159 gives "3.1" and 5.0 gives "5.0".
     * DecimalFormat rounds half-even by default.
     */
    private val oneDecimalFormat = DecimalFormat("0.0")

    // shorthand helper functions
    fun formatOneDecimal(number: Double) = oneDecimalFormat.format(number)

    /*
        Example of why Math.round is used instead of round:

        println(round(22.49503)) // --> 22.0
        println(round(22.5)) // --> 22.0

        println(Math.round(22.49503)) // --> 22
        println(Math.round(22.5)) // --> 23
     */
    fun roundToWholeString(number: Double) = Math.round(number).toString()

}
