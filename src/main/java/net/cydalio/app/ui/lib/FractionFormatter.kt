package net.cydalio.app.ui.lib

object FractionFormatter {

    /**
     * Greatest Common Divisor function
     */
    private fun gcd(num1: Int, num2: Int): Int {
        // Euclid's algorithm, e.g. gcd(6, 8) -> gcd(8, 6) -> gcd(6, 2) -> gcd(2, 0) = 2.
        return if (num2 == 0) {
            num1
        } else {
            gcd(num2, num1 % num2)
        }
    }

    private fun toFraction(numerator: Int, denominator: Int): String {
        val factor = gcd(numerator, denominator)
        return "${numerator / factor}/${denominator / factor}"
    }

    /**
     * method to convert decimal values into their mixed number equivalents
     */
    fun formatMixedFraction(number: Float, denominator: Int): String {

        val whole: Int = number.toInt() //assign a whole number part

        // The fraction is rounded to the nearest step of 1/denominator, e.g. 2.3 with 8 gives
        // round(2.4) = 2, so "2-1/4". Rounding can make proper equal denominator, which carries into
        // the whole number, e.g. 2.97 gives "3".
        val proper: Int = Math.round((number - whole) * denominator) //assign a proper fraction number float part

        return when {
            // Also hit when the remainder rounds down to zero, e.g. 3.01 with denominator 16 gives
            // "3".
            proper == 0 -> "$whole" //residual is not fraction and it is a whole number
            proper == denominator -> "${whole + 1}" //residual rounds up to the next whole number
            whole == 0 -> toFraction(proper, denominator) //no whole number is 0 but residual has values
            else -> "$whole-${toFraction(proper, denominator)}" //if you have the whole and the fractions
        }
    }

}
