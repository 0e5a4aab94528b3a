/*
 * Draws a white circle outline that marks the focus point and sits over a preview view whose
 * bounds come from a Callback. moveFocusTo maps a focus rectangle from container coordinates into
 * that view's coordinates and moves the circle there through translation, leaving its layout
 * position alone. setZoomLevel scales the size the view asks for in onMeasure, and requestLayout
 * makes the parent measure it again. The Paint and base size are set once in init and then only
 * read by onDraw and desiredDimension.
 */
package app.camera.focus

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import kotlin.math.min
import net.cydalio.camera.R

/**
 * A white circle outline marking the focus point; grows with the zoom level.
 */
@SuppressLint("ViewConstructor")
class FocusFeedbackView(context: Context, var callback: Callback) : View(context) {
    private val focusDimen: Int
    private val paint: Paint
    private var zoomScale = 1.0f

    fun moveFocusTo(currentFocusArea: RectF, currentContainerArea: RectF) {
        // assuming touch coordinates are guaranteed to be within the container area,
        // normalize coordinates, rescale to view coordinates with offset.
        currentContainerArea.contains(currentFocusArea)
        // The focus center becomes a fraction of the container, e.g. center 250 in a container
        // from 0 to 1000 gives 0.25, and 0.25 times a view width of 800 gives 200.
        val normalizedX =
            (currentFocusArea.centerX() - currentContainerArea.left) / currentContainerArea.width()
        val rescaledX = normalizedX * callback.getViewWidth().toFloat()
        val normalizedY =
            (currentFocusArea.centerY() - currentContainerArea.top) / currentContainerArea.height()
        val rescaledY = normalizedY * callback.getViewHeight().toFloat()
        // Translation is the target position in parent coordinates minus the laid-out left and
        // half the width, so the circle's center lands on the point: view left 100 plus 200, minus
        // left 380, minus 20 for a 40 px width, gives -100.
        translationX = callback.getViewLeft() + rescaledX - left - width / 2
        translationY = callback.getViewTop() + rescaledY - top - height / 2
    }

    fun resetTranslation() {
        translationY = 0f
        translationX = 0f
    }

    fun setZoomLevel(currentZoom: Float, minZoom: Float, maxZoom: Float) {
        // A zoom of 2 in the range 1 to 5 gives 0.25 and a scale of 1.75, so the scale runs from 1
        // at minimum zoom to 4 at maximum zoom.
        val normalizedRange = (currentZoom - minZoom) / (maxZoom - minZoom)
        zoomScale = 3 * normalizedRange + 1.0f
        requestLayout()
    }

    fun resetZoomScale() {
        zoomScale = 1.0f
        requestLayout()
    }

    /**
     * The configured base size times the zoom scale, truncated to whole pixels, e.g. 40 px times
     * 1.75 gives 70.
     */
    val desiredDimension: Int
        get() = (focusDimen * zoomScale).toInt()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke is centered on the path, so taking the stroke width off the diameter keeps
        // its outer edge inside the smaller side of the view.
        val radius = (min(width, height) - paint.strokeWidth) / 2
        canvas.drawCircle(width / 2.0f, height / 2.0f, radius, paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            resolveSize(desiredDimension, widthMeasureSpec),
            resolveSize(desiredDimension, heightMeasureSpec)
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Keeps the pivot at the circle's center so any scaling or rotation of the view stays
        // centered on the focus point.
        pivotX = w / 2.0f
        pivotY = h / 2.0f
    }

    interface Callback {
        fun getViewWidth(): Int
        fun getViewHeight(): Int
        fun getViewLeft(): Int
        fun getViewTop(): Int
    }

    init {
        focusDimen = context.resources.getDimensionPixelSize(R.dimen.fw_camera_zoom_focus_feedback_dimen)
        paint = Paint()
        paint.isAntiAlias = true
        paint.color = Color.WHITE
        paint.style = Paint.Style.STROKE

        paint.strokeWidth =
            context.resources.getDimensionPixelSize(R.dimen.fw_camera_zoom_focus_feedback_stroke_width).toFloat()
    }
}
