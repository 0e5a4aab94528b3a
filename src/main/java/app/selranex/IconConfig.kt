package app.selranex

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import app.icons.RfiIconFactory
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import net.cydalio.models.Rfi

/**
 * The RFI counterpart of [SelranexStatusDrawable]: the status-coloured square with the white icon
 * in its middle third. A small one keeps the square's own (action bar) size; otherwise it takes
 * the size of its bounds.
 */
class IconConfig(
        context: Context,
        rfiStatus: Rfi.Status,
        icon: IIcon,
        private val isSmall: Boolean = false
) : Drawable() {

    private val backgroundIcon: IconicsDrawable =
            RfiIconFactory.createIcon(context, rfiStatus, true, false, false)
    private val foregroundIcon: IconicsDrawable = IconicsDrawable(context, icon).color(Color.WHITE)

    override fun draw(canvas: Canvas) {
        val save = canvas.save()
        canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
        backgroundIcon.draw(canvas)
        foregroundIcon.draw(canvas)
        canvas.restoreToCount(save)
    }

    override fun getIntrinsicHeight(): Int = if (isSmall) backgroundIcon.intrinsicHeight else -1

    override fun getIntrinsicWidth(): Int = if (isSmall) backgroundIcon.intrinsicWidth else -1

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        backgroundIcon.setBounds(0, 0, bounds.width(), bounds.height())
        foregroundIcon.setBounds(bounds.width() / 3, bounds.height() / 3,
                bounds.width() - bounds.width() / 3, bounds.height() - bounds.height() / 3)
    }

    override fun setAlpha(alpha: Int) {
        backgroundIcon.alpha = alpha
        foregroundIcon.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        backgroundIcon.colorFilter = colorFilter
        foregroundIcon.colorFilter = colorFilter
    }
}
