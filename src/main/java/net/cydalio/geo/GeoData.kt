/*
 * Read-only description of a drawn shape, made of a geometry (points, optional size and radii, and
 * a kind) and styling properties. Properties.markups holds further GeoData, so shapes can nest to
 * any depth. Every member is nullable except style, so each Properties implementation must always
 * supply a Style. Both enums include an UNRECOGNIZABLE member alongside the named kinds.
 */
package net.cydalio.geo

import java.util.UUID

interface GeoData {
    val geometry: Geometry
    val properties: Properties

    interface Geometry {
        val coordinates: List<PointF2D>
        val defaultSize: DimensionF2D?
        val radii: DimensionF2D?
        val type: Type?

        enum class Type {
            LINE_STRING,
            POLYGON,
            UNRECOGNIZABLE
        }
    }

    interface Properties {
        val alpha: Int?
        val arcRadius: Float?
        val color: String?
        val description: String?
        val fill: Boolean?
        val fontSize: Float?
        val markups: List<GeoData>?
        val name: String?
        val rotation: Float?
        val style: Style
        val symbolId: UUID?
        val width: Float?
        val isMeasurement: Boolean?

        enum class Style {
            ARROW,
            CLOUD,
            DRAWING,
            ELLIPSE,
            HIGHLIGHTER,
            MEASUREMENT,
            MEASUREMENT_LINE,
            MEASUREMENT_MULTI_LINE,
            POLYGON,
            RECTANGLE,
            PTS_RECTANGLE,
            SYMBOL,
            TEXT,
            UNRECOGNIZABLE
        }
    }
}
