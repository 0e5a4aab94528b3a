/*
 * Grows text markups whose boxes are too short for their text. For each TEXT-style model, the
 * TextMeasurer returns the text height and the current box. If the box is shorter than that height
 * plus one font size, the geometry is rebuilt as a rectangle with the same left, right and top and
 * a lower bottom, and modelCreator wraps it in a model. Other models pass through unchanged, in
 * input order.
 */
package net.cydalio.app.ui.lib

import net.cydalio.geo.ImmutablePointF2D
import net.cydalio.models.GeoModel
import net.cydalio.models.RemoteAndDeviceUpdatable
import net.cydalio.models.lib.GeoData
import app.widgets.MarkupGeometry

class TextGeometryFitter<M, ID>(
    private val callback: TextMeasurer,
    private val modelCreator: (M, GeoData) -> M
): DeferredCall.Transform<Collection<M>, List<M>> where M: GeoModel<out ID>, M: RemoteAndDeviceUpdatable<out ID>, ID: Comparable<ID> {

    interface TextMeasurer {
        /**
         * Measures the bounds of the text and the height in pixels required to fit it.
         */
        fun measure(geoData: GeoData, fontSizeInPx: Float): MeasurementData
    }

    data class MeasurementData(
        val minHeightRequiredToFitText: Int,
        val left: Float,
        val right: Float,
        val top: Float,
        val oldHeight: Float
    )

    override fun apply(input: Collection<M>): List<M> {
        return input.map { model ->
            val data = model.geoData
            if (data != null && data.properties.style == net.cydalio.geo.GeoData.Properties.Style.TEXT) {
                val fontSizeInPx = MarkupGeometry.getFontSize2(data, 8f)
                // Destructuring is positional, so MeasurementData's properties must stay in the
                // order minHeight, left, right, top, oldHeight.
                val (minHeightRequiredToFitText, left, right, top, oldHeight) = callback.measure(data, fontSizeInPx)
                // Adds one font size of extra room: text 40 px tall at a 12 px font needs 52, so a
                // box 50 high with top 100 becomes a box from 100 to 152.
                val minHeightToChangeRectangle = minHeightRequiredToFitText + fontSizeInPx
                if (oldHeight >= minHeightToChangeRectangle) {
                    // No change in height necessary.
                    model
                } else {
                    // the new position is calculated to preserve the top left corner.
                    val bottomLeft = ImmutablePointF2D(left, top + minHeightToChangeRectangle)
                    val bottomRight = ImmutablePointF2D(right, bottomLeft.y)
                    // Corners run top-left, top-right, bottom-right, bottom-left; type, radii and
                    // defaultSize are carried over unchanged.
                    val newCoordinates = listOf(
                        ImmutablePointF2D(left, top),
                        ImmutablePointF2D(right, top),
                        bottomRight,
                        bottomLeft
                    )
                    val type = data.geometry.type
                    val radii = data.geometry.radii
                    val defaultSize = data.geometry.defaultSize
                    val newGeoData = data.changeGeometry(GeoData.Geometry(type, newCoordinates, radii, defaultSize))
                    modelCreator(model, newGeoData)
                }
            } else {
                model
            }
        }
    }
}
