/*
 * Turns exactly two points into an arrow path through ArrowRenderer and draws it with a stroke
 * width scaled by currentScale. updateIfValid rebuilds path from origin to destination and
 * optionally rotates it, and draw renders it only when the path is non-empty.
 */
package markup.artists

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Path
import android.graphics.RectF
import app.annotation.ArrowRenderer
import net.cydalio.geo.PointF2D

class ArrowArtist(
    private val strokeWidth: Float,
    private val multiplierForArrowHeadWidth: Float,
    private val multiplierForArrowStemWidth: Float,
    private val arrowColor: Int
) : Artist {

    private val renderer = ArrowRenderer()
    private val path = Path()
    private var scaledStrokeWidth = strokeWidth

    override fun draw(canvas: Canvas) {
        if (!path.isEmpty) {
            renderer.drawArrowHead(canvas, path, scaledStrokeWidth, arrowColor)
        }
    }

    override fun updateIfValid(
        scaledPoints: List<PointF2D>,
        currentScale: Float,
        scaledPointsBounds: RectF?,
        rotateByAngle: Float?
    ): Boolean {
        // Any other point count is rejected before path is rewound, so draw keeps showing whatever
        // the last accepted update built.
        if (scaledPoints.size != 2) {
            return false
        }
        scaledStrokeWidth = strokeWidth * currentScale
        path.rewind()

        val (first, second) = scaledPoints
        val res = renderer.buildArrowPath(
            origin = first,
            destination = second,
            outPath = path,
            strokeWidth = scaledStrokeWidth,
            multiplierForArrowHeadWidth = multiplierForArrowHeadWidth,
            multiplierForArrowStemWidth = multiplierForArrowStemWidth,
            populatePathOnlyIfArrowHeadCanBeShown = true
        )

        // The rotation is skipped unless both the angle and the bounds are given; for example, 90
        // degrees with bounds (0,0,100,50) pivots on (50,25).
        if (rotateByAngle != null && scaledPointsBounds != null) {
            val matrix = Matrix()
            matrix.postRotate(rotateByAngle, scaledPointsBounds.centerX(), scaledPointsBounds.centerY())
            path.transform(matrix)
        }

        return res
    }
}
