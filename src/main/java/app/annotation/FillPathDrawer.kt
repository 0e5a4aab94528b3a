/*
 * Fills a path in a single pass instead of the parent's optional fill followed by an outline,
 * reusing the parent's paint. With backgroundAlpha set, the fill uses strokeColor at that alpha;
 * otherwise it uses strokeColor unchanged.
 */
package app.annotation

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import text.withAlpha

/**
 * Same as [StrokePathDrawer] but uses FILL style.
 */
class FillPathDrawer : StrokePathDrawer() {

    override fun draw(
        canvas: Canvas,
        transformedPath: Path,
        scaledStrokeWidth: Float,
        strokeColor: Int,
        backgroundAlpha: Int?
    ) {
        if (transformedPath.isEmpty) return
        paint.style = Paint.Style.FILL
        paint.strokeWidth = scaledStrokeWidth
        if (backgroundAlpha != null) {
            paint.color = strokeColor.withAlpha(backgroundAlpha)
        } else {
            paint.color = strokeColor
        }
        canvas.drawPath(transformedPath, paint)
    }
}
