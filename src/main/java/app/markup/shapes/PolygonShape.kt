/*
 * Draws a triangle annotation while the user drags. onStart stores the anchor, and each onUpdate
 * stores the current point and rebuilds the path through TrianglePathDrawer. The Boolean that call
 * returns is kept as the validity flag. draw paints the path with the scaled stroke width and
 * color. The export methods report the color as hex, the stroke width and three points taken from
 * the bounding box of the two points, each passed through MarkupGeometry.scaleMeasure.
 */
package app.markup.shapes

import android.graphics.Canvas
import android.graphics.Path
import app.annotation.TrianglePathDrawer
import app.ui.viewext.ColorUtils
import app.widgets.MarkupGeometry
import net.cydalio.geo.GeoData
import net.cydalio.geo.ImmutablePointF2D
import net.cydalio.geo.MutablePointF2D
import net.cydalio.geo.PointF2D

internal class PolygonShape(
    currentScale: Float,
    strokeWidth: Float,
    private val strokeColor: Int
) : BaseArtist(currentScale) {

    private val startPoint = MutablePointF2D()
    private val endPoint = MutablePointF2D()
    private val path = Path()

    /**
     * The stroke width is multiplied by scale once, at construction; getStrokeWidth passes this
     * scaled value back through scaleMeasure.
     */
    private var strokeWidth = strokeWidth.times(scale)

    private val renderer = TrianglePathDrawer()
    private var isValid = false

    private fun updateValidity(): Boolean {
        // Rewinding first means the path holds only the triangle for the latest end point, not one
        // triangle per update.
        path.rewind()
        return renderer.addTriangle(startPoint, endPoint, path)
    }

    override fun onFinish() {
    }

    override fun onStart(x: Float, y: Float) {
        startPoint.set(x, y)
    }

    override fun onUpdate(x: Float, y: Float) {
        endPoint.set(x, y)
        isValid = updateValidity()
    }

    override fun draw(canvas: Canvas) {
        // Before the first onUpdate the path is still empty, so a bare tap draws nothing.
        if (!path.isEmpty) {
            renderer.draw(canvas, path, strokeWidth, strokeColor)
        }
    }

    override fun getColorHex(): String = ColorUtils.toHex(strokeColor)

    override fun getStrokeWidth(): Float {
        return MarkupGeometry.scaleMeasure(strokeWidth, scale)
    }

    override fun getGeometryType(): GeoData.Geometry.Type {
        return GeoData.Geometry.Type.POLYGON
    }

    override fun getStyle(): GeoData.Properties.Style {
        return GeoData.Properties.Style.POLYGON
    }

    /**
     * Min and max make the result independent of drag direction. For start (10,40) and end (30,0),
     * left=10, top=0, right=30 and bot=40 before scaling, giving (10,40), (20,0), (30,40):
     * bottom-left, top-centre apex, bottom-right. The apex x is averaged from the already scaled
     * left and right.
     */
    override fun getPoints(): List<PointF2D> {
        val left = MarkupGeometry.scaleMeasure(minOf(startPoint.x, endPoint.x), scale)
        val top = MarkupGeometry.scaleMeasure(minOf(startPoint.y, endPoint.y), scale)
        val right = MarkupGeometry.scaleMeasure(maxOf(startPoint.x, endPoint.x), scale)
        val bot = MarkupGeometry.scaleMeasure(maxOf(startPoint.y, endPoint.y), scale)
        return listOf(
            ImmutablePointF2D(left, bot),
            ImmutablePointF2D(((left + right) / 2f), top),
            ImmutablePointF2D(right, bot)
        )
    }

    override fun isValid(): Boolean {
        return isValid
    }

}
