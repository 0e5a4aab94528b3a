/*
 * Converts a drawn polygon's pixel area into square meters and formats it with two decimals.
 */
package net.cydalio.app.ui.lib

import app.widgets.AreaCalculator
import net.cydalio.geo.PointF2D
import net.cydalio.widgets.lib.CoordinateFormatter

/**
 * Assumes linear conversions
 */
data class MetricAreaMeasurer(val metersPerPixel: Float): CoordinateFormatter {

    override fun format2(coordinates: List<PointF2D>, drawnAtScale: Float): String {
        return "${getTwoDecimalFormat().format(computeArea(coordinates, drawnAtScale))} m²"
    }

    fun computeArea(coordinates: List<PointF2D>, drawnAtScale: Float): Float {
        // Area scales with the square of length, so 10000 px² drawn at scale 2 with 0.5 m per
        // pixel gives 10000/2/2*0.5*0.5 = 625 m².
        return AreaCalculator.area(coordinates)/drawnAtScale/drawnAtScale*metersPerPixel*metersPerPixel
    }
}
