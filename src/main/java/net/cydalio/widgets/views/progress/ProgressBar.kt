/*
 * Draws a horizontal progress bar as one or two filled rectangles whose ends come from a
 * ProgressAnimator, in units of 0 to 100 across the padded width. The color, thickness and two
 * animation durations are read from style attributes when the view is built. The animator is then
 * created with a callback through which it posts work to the view and asks for redraws. Each
 * onDraw reads the animator's current start and end and maps them to pixels. Detaching or hiding
 * the view cancels the animator, and attaching it or making it visible resumes it.
 */
package net.cydalio.widgets.views.progress

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.res.ResourcesCompat
import net.cydalio.R

/**
 * ProgressBar which supports 2 states:
 * determinate : progress value increases from 0 to 100 as defined by [setProgress]
 * indeterminate : progress value loops from 0 to 100 continuously
 *
 * Use [strokeColor] to change the color.
 *
 * And the following values can be declared in xml:
 * * fpv_progress_bar_stroke_width (float, pixels)
 * * fpv_progress_bar_stroke_color (color)
 * * fpv_progress_bar_indeterminate_anim_duration_in_ms (integer)
 * * fpv_progress_bar_determinate_anim_duration_in_ms (integer)
 */
class ProgressBar @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val strokePaint: Paint = Paint()
    /**
     * Assigned in init from the style attribute or the default dimension, and used by onMeasure as
     * the preferred height.
     */
    private var strokeWidth: Float
    var strokeColor: Int = 0
            set(value) {
                // Skips the redraw when the same color is set again; the paint is updated here so
                // onDraw needs no extra step.
                if (field != value) {
                    field = value
                    strokePaint.color = value
                    invalidate()
                }
            }
    private val rect = RectF()
    private val animator: ProgressAnimator

    /** Set the progress to display.
     *
     * The progress value ranges from 0 to 100
     *
     * @param progress Value between 0 and 100.
     * @param animate True for smooth transition to new progress, false for instant progress transition.
     */
    fun setProgress(progress: Float, animate: Boolean) {
        animator.setProgress(progress, animate)
    }

    /**
     * Reset state to indeterminate state.
     */
    fun resetProgress() {
        animator.finishProgress()
    }

    companion object ProgressBarCompanion {
        private fun scale(p: Float): Float {
            return p / 100f * 100f
        }
    }

    init {
        val a = context.theme
                .obtainStyledAttributes(attrs, R.styleable.ProgressBar, 0, 0)
        // The pair is read in (determinate, indeterminate) order, so the destructured names must
        // keep that order.
        val (determinateAnimDurationInMs, indeterminateAnimDurationInMs) = try {
            strokeColor = a.getColor(R.styleable.ProgressBar_fpv_progress_bar_stroke_color,
                    ResourcesCompat.getColor(
                            resources, R.color.fpv_progress_bar_default_color,
                            context.theme))
            strokeWidth = a.getDimension(R.styleable.ProgressBar_fpv_progress_bar_stroke_width,
                    resources.getDimension(R.dimen.fpv_progress_bar_default_stroke_width))
            a.getInteger( R.styleable.ProgressBar_fpv_progress_bar_determinate_anim_duration_in_ms, 2000 /* Ms */) to
                    a.getInteger(R.styleable.ProgressBar_fpv_progress_bar_indeterminate_anim_duration_in_ms, 800 /* Ms */)
        } finally {
            // In finally so the TypedArray is released even if reading an attribute throws.
            a.recycle()
        }
        // With FILL style the drawn thickness is the view height minus vertical padding, not the
        // paint's stroke width.
        strokePaint.style = Paint.Style.FILL
        strokePaint.strokeWidth = strokeWidth
        strokePaint.color = strokeColor
        strokePaint.isAntiAlias = true
        // The animator gets no reference to the view; it can only post runnables and request
        // invalidation through this callback.
        animator = ProgressAnimator(10f /* DeterminateAnimationStartProgress */,
                70f /* DeterminateAnimationEndProgress */,
                60f /* IndeterminateAnimationDurationPerSegmentInPercentage */,
                indeterminateAnimDurationInMs.toLong(),
                determinateAnimDurationInMs.toLong(), object : ProgressAnimator.ProgressCallback {
                    override fun post(runnable: Runnable) = postRunnable(runnable)
                    override fun invalidate() = invalidateView()
                })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        animator.resume()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator.cancelAnimations()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Asking for Int.MAX_VALUE makes the bar take the full width an exact or at-most spec
        // allows.
        val viewWidth = View.resolveSize(Int.MAX_VALUE, widthMeasureSpec)
        val viewHeight = View.resolveSize(strokeWidth.toInt(), heightMeasureSpec)
        setMeasuredDimension(viewWidth, viewHeight)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Pixels per progress unit: a width of 220 with 10 px padding on each side gives 2.0.
        val scale = (width - paddingLeft - paddingRight) / 100f
        var start = scale(animator.currentStart)
        var end = scale(animator.currentEnd)
        // A segment that wraps past the end is drawn as two pieces
        if (end >= start) {
            drawSegment(canvas, start, end, scale)
        } else {
            drawSegment(canvas, 0f, end, scale)
            drawSegment(canvas, start, 100f, scale)
        }
    }

    fun invalidateView() {
        invalidate()
    }

    fun postRunnable(runnable: Runnable) {
        post(runnable)
    }

    @SuppressLint("SwitchIntDef")
    override fun setVisibility(visibility: Int) {
        // Only a real change cancels or resumes the animator, so repeating the same visibility
        // does not restart it.
        if (visibility != getVisibility()) {
            super.setVisibility(visibility)
            if (visibility != View.VISIBLE) {
                animator.cancelAnimations()
            } else {
                animator.resume()
            }
        }
    }

    private fun drawSegment(canvas: Canvas, start: Float, end: Float, scale: Float) {
        val left = paddingLeft + start * scale
        val right = paddingLeft + end * scale
        // Indexed set is RectF.set(left, top, right, bottom), spanning the full padded height.
        rect[left, paddingTop.toFloat(), right] = height.toFloat() - paddingBottom
        canvas.drawRect(rect, strokePaint)
    }
}
