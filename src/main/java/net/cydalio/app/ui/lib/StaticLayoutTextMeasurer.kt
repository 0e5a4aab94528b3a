/*
 * Measures how tall a markup's description text renders. It lays the text out at the given font
 * size, wrapped to the width of the geometry's bounding box, and returns that height with the
 * box's left, right, top and height.
 */
package net.cydalio.app.ui.lib

import android.graphics.RectF
import android.text.Layout
import android.text.StaticLayout
import app.annotation.TextLayoutDrawer
import kotlin.math.floor
import net.cydalio.models.lib.GeoData
import app.widgets.MarkupGeometry

class StaticLayoutTextMeasurer: TextGeometryFitter.TextMeasurer {

        override fun measure(geoData: GeoData, fontSizeInPx: Float): TextGeometryFitter.MeasurementData {
            val fullBounds = RectF()
            MarkupGeometry.computeBounds(geoData.geometry.coordinates, fullBounds)
            val textPaint = TextLayoutDrawer().textPaint
            textPaint.textSize = fontSizeInPx
            // The width is floored to whole pixels, so 120.7 wraps at 120; includepad set to true
            // adds font padding to the reported height.
            val textStaticLayout = StaticLayout(
                geoData.properties.description, textPaint,
                floor(fullBounds.width()).toInt(),
                Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true
            )
            val minHeightRequiredToFitText = textStaticLayout.height
            return TextGeometryFitter.MeasurementData(minHeightRequiredToFitText, fullBounds.left, fullBounds.right, fullBounds.top, fullBounds.height())
        }
}
