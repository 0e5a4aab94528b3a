package app.canvas.widgets

import app.markup.shapes.Annotation2
import net.cydalio.geo.GeoData

/**
 * Maps an annotation to its GeoData.
 */
fun Annotation2.toGeoData(): GeoData =
    GeoDataImpl(
        properties = GeoPropertiesImpl(
            style = style,
            symbolId = null,
            name = null,
            color = colorHex,
            alpha = alpha,
            description = text,
            width = strokeWidth,
            fontSize = textSize,
            arcRadius = labelSize,
            rotation = null,
            measurement = isFilled,
            markups = null,
        ),
        geometry = GeometryImpl(
            type = geometryType,
            coordinates = points,
            radii = dimensions,
            defaultSize = null
        ),
    )
