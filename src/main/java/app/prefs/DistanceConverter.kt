package app.prefs

import net.cydalio.app.lib.isNear
import net.cydalio.app.ui.lib.FeetAndInches
import kotlin.math.floor

object DistanceConverter {
    /**
     * Convert [meters] in [feet] and [inches]
     *
     * @see [normalizeFeetAndInches]
     *
     */
    fun toFeetAndInches(meters: Float, out: FeetAndInches) {
        // 1 m is 39.3701 in; floor keeps the feet whole and the remainder holds the fractional
        // inches.
        val inches = toInches(meters).toDouble()
        out.feet = floor(inches / 12).toInt()
        out.inches = (inches % 12).toFloat()
    }

    /**
     * Convert [metersSquared] to the square feet unit.
     */
    fun toSquareFeet(metersSquared: Float): Float = metersSquared * 10.7639f

    /**
     * Convert [meters] to inches unit.
     */
    fun toInches(meters: Float): Float = meters * 39.3701f

    /**
     * Convert the [feet] and [inches] to meter unit.
     */
    fun toMeters(feet: Float, inches: Float): Float = feet / 3.28084f + inches / 39.3701f

    /**
     * Round the inches of [FeetAndInches] to the .5 (3.4 is 3.5, 0.2 is 0)
     * If the [FeetAndInches].inches is equal to 12
     * [FeetAndInches].inches becomes 0 and  [FeetAndInches].feet incremented by 1
     */
    fun normalizeFeetAndInches(feetAndInches: FeetAndInches) {
        // Rounds to the nearest half inch, e.g. 3.4 becomes 3.5 and 11.8 becomes 12.
        val ceilInches = Math.round(feetAndInches.inches % 12 * 2) / 2.0f
        // A rounded 12 rolls over into one more foot so inches stay below 12.
        when (ceilInches.isNear(12f)) {
            false -> feetAndInches.inches = ceilInches
            true -> {
                feetAndInches.feet += 1
                feetAndInches.inches = 0f
            }
        }
    }
}
