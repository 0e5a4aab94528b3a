/*
 * Immutable GeoData.Geometry holder; MarkupEditor builds one on each commit and sets radii only
 * for ellipses.
 */
package app.canvas.widgets

import net.cydalio.geo.DimensionF2D
import net.cydalio.geo.GeoData
import net.cydalio.geo.PointF2D

class GeometryImpl(
    override val type: GeoData.Geometry.Type?,
    override val coordinates: List<PointF2D>,
    override val radii: DimensionF2D?,
    override val defaultSize: DimensionF2D?
) : GeoData.Geometry
