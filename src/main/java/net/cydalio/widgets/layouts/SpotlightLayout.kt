package net.cydalio.widgets.layouts

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import kotlin.jvm.JvmOverloads
import net.cydalio.customViews.R

/**
 * Frames its content with a spotlight: the area inside sl_spotlightPadding stays clear, the rest is
 * covered with sl_outsideSpotlightOverlayColor. The listener hears the spotlight bounds whenever
 * the size changes; generateBitmapFromSpotlight draws the content under the spotlight.
 */
class SpotlightLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface SpotlightChangeListener {
        fun onViewportChanged(left: Int, top: Int, right: Int, bottom: Int)
    }

    private val spotlight = Rect()
    private val overlayPaint = Paint()
    private val drawSpotlight: Boolean
    private val spotlightPadding: Int
    private var listener: SpotlightChangeListener? = null

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SpotlightLayout, defStyleAttr, 0)
        try {
            drawSpotlight = typedArray.getBoolean(R.styleable.SpotlightLayout_sl_drawSpotlight, true)
            overlayPaint.color = typedArray.getColor(R.styleable.SpotlightLayout_sl_outsideSpotlightOverlayColor,
                ContextCompat.getColor(context, net.cydalio.app.R.color.fw_spotlight_layout_default_outside_spotlight_overlay_color))
            spotlightPadding = typedArray.getDimensionPixelSize(R.styleable.SpotlightLayout_sl_spotlightPadding, 0)
        } finally {
            typedArray.recycle()
        }
        setWillNotDraw(false)
    }

    fun setSpotlightChangeListener(listener: SpotlightChangeListener?) {
        this.listener = listener
        if (width > 0 && height > 0) listener?.onViewportChanged(spotlight.left, spotlight.top, spotlight.right, spotlight.bottom)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        spotlight.set(spotlightPadding, spotlightPadding, w - spotlightPadding, h - spotlightPadding)
        listener?.onViewportChanged(spotlight.left, spotlight.top, spotlight.right, spotlight.bottom)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (drawSpotlight) {
            canvas.drawRect(0f, 0f, width.toFloat(), spotlight.top.toFloat(), overlayPaint)
            canvas.drawRect(0f, spotlight.bottom.toFloat(), width.toFloat(), height.toFloat(), overlayPaint)
            canvas.drawRect(0f, spotlight.top.toFloat(), spotlight.left.toFloat(), spotlight.bottom.toFloat(), overlayPaint)
            canvas.drawRect(spotlight.right.toFloat(), spotlight.top.toFloat(), width.toFloat(), spotlight.bottom.toFloat(), overlayPaint)
        }
    }

    /**
     * Draws the children inside the spotlight into a new bitmap. A positive maxSize scales the
     * bitmap down so its longer side is at most maxSize; -1 keeps the on-screen size.
     */
    fun generateBitmapFromSpotlight(maxSize: Int): Bitmap {
        val scale = if (maxSize > 0) minOf(1f, maxSize.toFloat() / maxOf(spotlight.width(), spotlight.height())) else 1f
        val bitmap = Bitmap.createBitmap(maxOf(1, (spotlight.width() * scale).toInt()),
            maxOf(1, (spotlight.height() * scale).toInt()), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.scale(scale, scale)
        canvas.translate(-spotlight.left.toFloat(), -spotlight.top.toFloat())
        super.dispatchDraw(canvas)
        return bitmap
    }
}
