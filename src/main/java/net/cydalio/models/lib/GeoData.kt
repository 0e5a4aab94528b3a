package net.cydalio.models.lib

import java.util.UUID
import net.cydalio.geo.DimensionF2D
import net.cydalio.geo.ImmutablePointF2D
import net.cydalio.geo.PointF2D

data class GeoData(
    override val properties: Properties,
    override val geometry: Geometry,
) : net.cydalio.geo.GeoData {
    /**
     * Values are copied as they stand, and coordinates share the source's list.
     */
    data class Geometry(
        override val type: net.cydalio.geo.GeoData.Geometry.Type?,
        override val coordinates: List<PointF2D>,
        override val radii: DimensionF2D?,
        override val defaultSize: DimensionF2D?,
    ) : net.cydalio.geo.GeoData.Geometry
    data class Properties(
        override val style: net.cydalio.geo.GeoData.Properties.Style,
        override val symbolId: UUID?,
        override val name: String?,
        override val color: String?,
        override val alpha: Int?,
        override val fill: Boolean?,
        override val description: String?,
        override val width: Float?,
        override val fontSize: Float?,
        override val arcRadius: Float?,
        override val rotation: Float?,
        override val isMeasurement: Boolean?,
        override val markups: List<GeoData>?,
    ) : net.cydalio.geo.GeoData.Properties

    /**
     * Creates a copy of [geoData] from scratch, converting nested markups as well
     */
    constructor(geoData: net.cydalio.geo.GeoData): this(
        Properties(
            style = geoData.properties.style,
            symbolId = geoData.properties.symbolId,
            name = geoData.properties.name,
            color = geoData.properties.color,
            alpha = geoData.properties.alpha,
            fill = geoData.properties.fill,
            description = geoData.properties.description,
            width = geoData.properties.width,
            fontSize = geoData.properties.fontSize,
            arcRadius = geoData.properties.arcRadius,
            rotation = geoData.properties.rotation,
            isMeasurement = geoData.properties.isMeasurement,
            markups = geoData.properties.markups?.map { GeoData(it) }
        ),
        Geometry(
            type = geoData.geometry.type,
            coordinates = geoData.geometry.coordinates,
            radii = geoData.geometry.radii,
            defaultSize = geoData.geometry.defaultSize
        )
    )

    /**
     * Make a copy of current [GeoData] instance relative to the container [bounds].
     *
     * Make sure that the x and y positions falls inside of the container
     *
     * @param[toCenter] The position to put the center of the element inside of [bounds]
     * @param[bounds] The bounds dimensions of the container (usually a canvas size)
     */
    fun reposition(toCenter: PointF2D, bounds: DimensionF2D): GeoData {
        // The box starts at the true extremes of the coordinates; with no coordinates it falls
        // back to min at the bounds size and max at 0, so the box spans the whole
        // container.
        // Only the points are measured, so radii and defaultSize do not change the element's box.
        val minX = geometry.coordinates.minOfOrNull { it.x } ?: bounds.width
        val minY = geometry.coordinates.minOfOrNull { it.y } ?: bounds.height
        val maxX = geometry.coordinates.maxOfOrNull { it.x } ?: 0f
        val maxY = geometry.coordinates.maxOfOrNull { it.y } ?: 0f
        val geoDataWidth = maxX - minX
        val geoDataHeight = maxY - minY

        // Keeping the entire element inside of the container
        val minGeoDataX = geoDataWidth / 2f
        val minGeoDataY = geoDataHeight / 2f
        // When the element is wider than the container, this lifts the upper limit to the lower
        // one, so coerceIn gets a valid range and pins the element's left edge at 0 instead of
        // throwing.
        val maxGeoDataX = (bounds.width - geoDataWidth / 2f).coerceAtLeast(minGeoDataX)
        val maxGeoDataY = (bounds.height - geoDataHeight / 2f).coerceAtLeast(minGeoDataY)
        // The clamp keeps the bounding box's center at least half a box from each edge, so the
        // whole element stays inside bounds. Example: bounds 100x100, box 20 wide with minX 10,
        // toCenter.x 95 gives center 90, so translateX = 90 - 10 - 10 = 70. Fractions are
        // truncated toward zero by toInt.
        return translate(
            translateX = ((toCenter.x.coerceIn(minGeoDataX, maxGeoDataX)) - geoDataWidth / 2f - minX).toInt(),
            translateY = ((toCenter.y.coerceIn(minGeoDataY, maxGeoDataY)) - geoDataHeight / 2f - minY).toInt(),
        )
    }

    /**
     * The symbol name is stored in the general name property.
     */
    fun setSymbolDetail(symbolId: UUID, symbolName: String): GeoData =
        copy(properties = properties.copy(symbolId = symbolId, name = symbolName))

    /**
     * Make a copy of current [GeoData] instance and shift every point of the geometry coordinates
     *
     * @param[translateX] to the right (positive) / left (negative)
     * @param[translateY] to the bottom (positive) / top (negative)
     */
    fun translate(translateX: Int, translateY: Int): GeoData =
        GeoData(properties = properties, geometry = geometry.copy(coordinates = geometry.coordinates.map {
            // The moved points are always ImmutablePointF2D, whatever point type the input had.
            ImmutablePointF2D(
                x = it.x + translateX,
                y = it.y + translateY,
            )
        }))

    fun changeFontSize(newFontSize: Float): GeoData {
        val newProperties = properties.copy(fontSize = newFontSize)
        return copy(properties = newProperties)
    }

    /**
     * The given geometry is rebuilt as this file's Geometry, so the result always holds the local
     * type. A null newRotation keeps the current rotation.
     */
    fun changeGeometry(newGeometry: net.cydalio.geo.GeoData.Geometry, newRotation: Float? = null): GeoData =
        GeoData(
            properties = newRotation?.let {
                properties.copy(rotation = it)
            } ?: properties,
            geometry = Geometry(
                type = newGeometry.type,
                coordinates = newGeometry.coordinates,
                radii = newGeometry.radii,
                defaultSize = newGeometry.defaultSize,
            ),
        )

    /**
     * This sets the rotation to rotateBy and does not add it to the current value.
     */
    fun changeRotation(rotateBy: Int): GeoData =
        copy(properties = properties.copy(rotation = rotateBy.toFloat()))

    fun changeDescription(newDescription: String): GeoData {
        val newProperties = properties.copy(description = newDescription)
        return copy(properties = newProperties)
    }

    fun changeFillState(newFillState: Boolean): GeoData {
        val newProperties = properties.copy(fill = newFillState)
        return copy(properties = newProperties)
    }

    fun changeColor(newColor: String): GeoData {
        val newProperties = properties.copy(color = newColor)
        return copy(properties = newProperties)
    }

    /**
     * The value goes into alpha without checking its range.
     */
    fun changeOpacity(newOpacity: Int): GeoData {
        val newProperties = properties.copy(alpha = newOpacity)
        return copy(properties = newProperties)
    }

    fun changeWidth(newWidth: Float): GeoData {
        val newProperties = properties.copy(width = newWidth)
        return copy(properties = newProperties)
    }
}
