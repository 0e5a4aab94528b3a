/*
 * Formats a polygon's area in square feet by taking the metric area from MetricAreaMeasurer and
 * converting it.
 */
package net.cydalio.app.ui.lib

import net.cydalio.geo.PointF2D
import net.cydalio.widgets.lib.CoordinateFormatter
import app.prefs.DistanceConverter

data class ImperialAreaMeasurer(val metersPerPixel: Float) : CoordinateFormatter {
    private val areaCalculator = MetricAreaMeasurer(metersPerPixel)

    override fun format2(
        coordinates: List<PointF2D>,
        drawnAtScale: Float): String {
        val areaInSquareFeet = DistanceConverter.toSquareFeet(areaCalculator.computeArea(coordinates, drawnAtScale))
        // The area gets two decimal places, then the ft² suffix.
        return getTwoDecimalFormat().format(areaInSquareFeet).toString() + " ft\u00B2"
    }
}
