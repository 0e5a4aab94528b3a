/*
 * Contract that formats a point list, drawn at a given scale, into a nullable string.
 */
package net.cydalio.widgets.lib

import net.cydalio.geo.PointF2D

interface CoordinateFormatter {
    fun format2(coordinates: List<PointF2D>, drawnAtScale: Float): String?
}
