package app.canvas.widgets

import app.markup.shapes.Annotation2
import net.cydalio.geo.GeoData

/**
 * Maps an annotation to its GeoData.
 */
fun Annotation2.toGeoData(): GeoData =
    GeoDataImpl(
        properties = GeoPropertiesImpl(
            style = getStyle(),
            symbolId = null,
            name = null,
            color = getColorHex(),
            alpha = getAlpha(),
            description = getText(),
            width = getStrokeWidth(),
            fontSize = getTextSize(),
            arcRadius = getLabelSize(),
            rotation = null,
            isMeasurement = isFilled(),
            markups = null,
        ),
        geometry = GeometryImpl(
            type = getGeometryType(),
            coordinates = getPoints(),
            radii = dimensions,
            defaultSize = null
        ),
    )
