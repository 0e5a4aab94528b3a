/*
 * Adds up the metric lengths of a polyline's consecutive segments and turns the total into a
 * feet-and-inches label. DistanceConverter writes the meter total into one FeetAndInches holder
 * that every call reuses. At 20 feet or more the label shows whole inches only. Below that it
 * shows inches to the nearest sixteenth.
 */
package net.cydalio.app.ui.lib

import net.cydalio.geo.PointF2D
import net.cydalio.widgets.lib.LabelFormatter
import app.prefs.DistanceConverter

/** Formats line measurements in imperial units */
data class ImperialLineMeasurer(private val metersPerPixel: Float) : LabelFormatter {

    private val distanceCalculator = MetricLineMeasurer(metersPerPixel)

    /**
     * Mutable output holder that DistanceConverter overwrites on every call, rather than a new
     * object being made per label.
     */
    private val feetInchesConverter = FeetAndInches(0, 0f)

    override fun formatPathLabel(points: List<PointF2D>, drawnAtScale: Float): String? {
        // An empty list or a single point has no length, so there is no label.
        if (points.size <= 1) {
            return null
        }

        val size = points.size
        var distanceMeters = 0f
        for (i in 1 until size) {
            distanceMeters += distanceCalculator.segmentLength(points[i - 1], points[i], drawnAtScale)
        }

        DistanceConverter.toFeetAndInches(distanceMeters, feetInchesConverter)
        var wholeFeet = feetInchesConverter.feet
        var inches = feetInchesConverter.inches

        val distribution = if (wholeFeet >= 20) {
            // far, abbreviate
            "$wholeFeet' ${inches.toInt()}\""
        } else {
            // If the fraction rounds up to a full 16/16, the inches become a whole number. For
            // example, 5 ft 11.97 in gives 0.97×16=15.52, which rounds to 16, so inches become 12
            // and carry over to 6 ft 0 in.
            val roundInches = Math.round((inches - inches.toInt()) * 16) == 16
            if (roundInches) {
                inches = Math.round(inches).toFloat()
            }
            if (roundInches && inches == 12f) {
                // round up inches
                inches = 0f
                wholeFeet++
            }

            "$wholeFeet' ${FractionFormatter.formatMixedFraction(inches, 16)}\""
        }

        return distribution
    }

    override fun formatSegmentLabel(origin: PointF2D, destination: PointF2D, drawnAtScale: Float): String? {
        return formatPathLabel(listOf(origin, destination), drawnAtScale)
    }
}
