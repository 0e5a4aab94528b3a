package app.selranex

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import app.icons.SubmittalIconFactory
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import net.cydalio.models.Submittal

/*
* Layered drawable with icon and drawn status pin
* */
class SubmittalStatusDrawable(
        context: Context,
        submittalStatus: Submittal.Status,
        iIcon: IIcon,
        isColorfulGeoPinned: Boolean = false,
        isForInlayingOnPlan: Boolean = false,
        isHighlightedGeoPinned: Boolean = false,
        private val useBoundsBasedSizes: Boolean = false,
        private val width: Int = -1,
        private val height: Int = -1,
        shouldHighlightRfiPlan: Boolean = false
) : Drawable() {

    private val backgroundIcon: IconicsDrawable
    private val foregroundIcon: IconicsDrawable

    init {
        backgroundIcon = SubmittalIconFactory.createIcon(
                context,
                submittalStatus,
                isColorfulGeoPinned,
                isHighlightedGeoPinned,
                isForInlayingOnPlan = isForInlayingOnPlan,
                shouldHighlightPin = shouldHighlightRfiPlan
        )

        foregroundIcon = IconicsDrawable(context, iIcon).color(Color.WHITE)
    }

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        // We need to translate the canvas origin to the correct position, otherwise the drawable
        // always draws to the top-left corner
        val save = canvas.save()
        canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
        // The background is drawn first so the white icon sits on top of the status pin.
        backgroundIcon.draw(canvas)
        foregroundIcon.draw(canvas)
        canvas.restoreToCount(save)
    }

    /**
     * The default -1 tells callers the drawable has no intrinsic size, so it takes the size of its
     * bounds.
     */
    override fun getIntrinsicHeight(): Int {
        return height
    }

    override fun getIntrinsicWidth(): Int {
        return width
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        backgroundIcon.setBounds(0, 0, bounds.width(), bounds.height())
        // The foreground is inset by a third of the width and height on each side, so it fills the
        // middle third. For bounds 0..90 it gets 30..60. Integer division rounds each inset down.
        foregroundIcon.setBounds(
                bounds.width() / 3,
                bounds.height() / 3,
                bounds.width() - (bounds.width() / 3),
                bounds.height() - (bounds.height() / 3)
        )
        if (useBoundsBasedSizes) {
            // The contour is a sixth of the shorter side, so it scales with the pin. For 90x60
            // bounds it is 10px. Without this flag, the contour width from the factory is kept.
            backgroundIcon.contourWidthPx(Math.min(bounds.width(), bounds.height()) / 6)
            foregroundIcon.contourWidthPx(Math.min(bounds.width(), bounds.height()) / 6)
        }
    }

    /**
     * Alpha is forwarded to both layers so the pin and the icon fade together.
     */
    override fun setAlpha(alpha: Int) {
        backgroundIcon.alpha = alpha
        foregroundIcon.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        backgroundIcon.colorFilter = colorFilter
        foregroundIcon.colorFilter = colorFilter
    }

    companion object
}
