/*
 * Shows a semi-transparent, caution-colored watermark with an icon and fades or hides it by mode.
 * Construction styles the container at 0.7 alpha; setWatermarkMode then tracks one alpha animation
 * at a time, so repeated calls with the same target don't restart it.
 */
package net.cydalio.app.ui.lib

import android.view.ViewGroup
import android.widget.ImageView
import com.mikepenz.iconics.IconicsDrawable
import net.cydalio.app.R
import net.cydalio.app.ui.lib.SheetMvpViewConfig.WatermarkMode
import app.ui.viewext.ColorUtils
import app.ui.viewext.ViewUtils
import net.cydalio.themes.R.color

class WatermarkOverlay(private val watermarkContainer: ViewGroup) : WatermarkView {
    private var watermarkAnimation: AlphaAnimationTracker? = null

    init {
        watermarkContainer.alpha = 0.7f
        val context = watermarkContainer.context
        watermarkContainer.setBackgroundColor(ColorUtils.getColor(context, color.fw_caution_color))
        val watermarkImage: ImageView = ViewUtils.findViewT(watermarkContainer, R.id.watermark_image)

        IconicsDrawable(watermarkContainer.context, CydalioIcons.Icon.fwi_sheet_watermark)
            .apply {
                sizeRes(R.dimen.fw_sheet_watermark_icon_size)
                colorRes(R.color.fw_icon_color_on_dark_bg)
                respectFontBounds(true)
            }.run {
                watermarkImage.setImageDrawable(this)
            }
    }

    override fun setWatermarkMode(mode: WatermarkMode) {
        // Restores the initial 0.7 alpha at once, stopping any fade in progress.
        if (mode == WatermarkMode.UNFADED_EVER_PRESENT) {
            watermarkAnimation?.cancel()
            watermarkContainer.alpha = 0.7f
            return
        }

        val targetAlpha = when (mode) {
            WatermarkMode.FADE_AND_EVER_PRESENT -> 0.3f
            WatermarkMode.HIDE -> 0f
            //unreachable, so this is a hack to make this compile, without suppressions
            WatermarkMode.UNFADED_EVER_PRESENT -> watermarkContainer.alpha
        }.toFloat()

        if (watermarkContainer.alpha == targetAlpha) {
            //we are already at the desired alpha state, nothing to do
            return
        }
        // A new animation is needed when there is no tracker, a cancelled one, or one heading to
        // another alpha. For example, FADE called twice mid-fade finds target 0.3 already tracked
        // and leaves it running.
        val needNewAnimation = watermarkAnimation?.let {
            if (it.isCancelled) true else it.targetAlpha != targetAlpha
        } ?: true
        if (needNewAnimation) {
            watermarkAnimation?.cancel()

            // HIDE jumps straight to 0 without animating or replacing the tracker.
            if (mode == WatermarkMode.HIDE) {
                watermarkContainer.alpha = targetAlpha
            } else {
                // FADE waits 250 ms, then animates to 0.3 over 750 ms.
                val animation = watermarkContainer.animate()
                    .alpha(targetAlpha)
                    .setDuration(750L)
                    .setStartDelay(250L)
                this.watermarkAnimation = AlphaAnimationTracker(animation, targetAlpha)
            }
        }
    }

}
