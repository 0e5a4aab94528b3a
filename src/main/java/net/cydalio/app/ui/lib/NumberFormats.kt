/*
 * Holds two shared NumberFormat instances for the default locale, fixed at one and two fraction
 * digits; each is built on first request and then returned as the same object.
 */
package net.cydalio.app.ui.lib

import java.text.NumberFormat
import text.LazyFactory

fun getOneDecimalFormat(): NumberFormat {
    return loadOneDecimalFormat()
}

fun getTwoDecimalFormat(): NumberFormat {
    return loadTwoDecimalFormat()
}

private val twoDecimalFormatLazy: Lazy<NumberFormat> = LazyFactory.create {
    NumberFormat.getInstance().apply {
        // Equal bounds force exactly two digits, so 3 prints with two trailing zeros.
        minimumFractionDigits = 2
        maximumFractionDigits = 2
    }
}

private val oneDecimalFormatLazy: Lazy<NumberFormat> = LazyFactory.create {
    NumberFormat.getInstance().apply {
        minimumFractionDigits = 1
        maximumFractionDigits = 1
    }
}


private fun loadOneDecimalFormat(): NumberFormat {
    return oneDecimalFormatLazy.value
}


private fun loadTwoDecimalFormat(): NumberFormat {
    return twoDecimalFormatLazy.value
}
