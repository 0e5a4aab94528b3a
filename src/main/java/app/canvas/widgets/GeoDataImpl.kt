/*
 * Plain holder that implements GeoData with fixed properties and geometry.
 */
package app.canvas.widgets

import net.cydalio.geo.GeoData

class GeoDataImpl(
    override val properties: GeoData.Properties,
    override val geometry: GeoData.Geometry
) : GeoData
