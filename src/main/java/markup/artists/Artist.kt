package markup.artists

import android.graphics.Canvas
import android.graphics.RectF
import net.cydalio.geo.PointF2D

// Artist are used to define a set of method to manipulate MarkupAnnotations
interface Artist {

    // Draw geometries on the Canvas
    fun draw(canvas: Canvas)

    // set the container for the geometrical segments of the annotation
    fun updateIfValid(
        scaledPoints: List<PointF2D>,
        currentScale: Float,
        scaledPointsBounds: RectF? = null,
        rotateByAngle: Float? = null
    ): Boolean
}
