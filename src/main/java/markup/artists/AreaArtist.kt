/*
 * Builds and draws a filled polygon with a text label for an area annotation. updateIfValid scales
 * the stroke and text sizes by currentScale, asks areaMeasurer for the label, has PolygonBuilder
 * fill fillPath and outlinePath, then optionally rotates both paths. draw hands that cached state
 * back to the same builder, so nothing appears until an update has left fillPath non-empty.
 */
package markup.artists

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.RectF
import app.annotation.PolygonBuilder
import net.cydalio.geo.PointF2D
import net.cydalio.widgets.lib.CoordinateFormatter

// Area Annotation
class AreaArtist(
    private val polygonStrokeWidth: Float,
    private val textSize: Float,
    private val textStrokeWidth: Float,
    private val strokeColor: Int,
    private val backgroundAlpha: Int,
    private val areaMeasurer: CoordinateFormatter
) : Artist {

    private var text: String? = null

    private val renderer = PolygonBuilder()
    private val fillPath = Path()
    private val outlinePath = Path()

    /**
     * The scaled copies start at the unscaled constructor values and are replaced on every update;
     * for example, textSize 12 at currentScale 2 gives 24.
     */
    private var scaledTextSize = textSize
    private var scaledTextStroke = textStrokeWidth
    private var scaledPolygonStroke = polygonStrokeWidth

    override fun draw(canvas: Canvas) {
        if (!fillPath.isEmpty) {
            renderer.drawArea(canvas, text, fillPath, outlinePath, scaledPolygonStroke, scaledTextStroke, scaledTextSize, strokeColor, backgroundAlpha)
        }
    }

    override fun updateIfValid(
        scaledPoints: List<PointF2D>,
        currentScale: Float,
        scaledPointsBounds: RectF?,
        rotateByAngle: Float?
    ): Boolean {
        scaledTextSize = textSize * currentScale
        scaledTextStroke = textStrokeWidth * currentScale
        scaledPolygonStroke = polygonStrokeWidth * currentScale
        // Both paths are rewound so buildArea starts from empty paths instead of appending to the
        // previous geometry.
        fillPath.rewind()
        outlinePath.rewind()

        text = areaMeasurer.format2(scaledPoints, currentScale)
        val res = renderer.buildArea(scaledPoints, text, scaledTextSize, fillPath, outlinePath)

        // The rotation is in degrees about the centre of scaledPointsBounds, and both paths get
        // the same matrix so the label stays with the outline.
        if (rotateByAngle != null && scaledPointsBounds != null) {
            val matrix = Matrix()
            matrix.postRotate(rotateByAngle, scaledPointsBounds.centerX(), scaledPointsBounds.centerY())
            fillPath.transform(matrix)
            outlinePath.transform(matrix)
        }

        return res
    }
}
