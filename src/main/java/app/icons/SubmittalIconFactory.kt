package app.icons

import android.content.Context
import android.graphics.Color
import app.ui.viewext.ColorUtils
import app.ui.viewext.ThemeColors
import com.mikepenz.iconics.IconicsDrawable
import net.cydalio.models.Submittal
import net.cydalio.themes.R
import net.cydalio.widgets.lib.Icons

object SubmittalIconFactory {
    /**
     * Despite its name, rfiStatus holds a submittal status; the icon is always the square glyph.
     */
    fun createIcon(
        context: Context,
        rfiStatus: Submittal.Status,
        isColorful: Boolean,
        isHighlightedGeoPinned: Boolean,
        isForInlayingOnPlan: Boolean,
        shouldHighlightPin: Boolean = false,
        respectFontBounds: Boolean = true
    ): IconicsDrawable {
        val icon = Icons.Icon.fcv_task_square
        // When highlighting, only the highlighted pin keeps its status color
        val color = when {
            // Branch order matters: non-colorful wins over highlighting, then unhighlighted pins
            // and the highlighted pin get status color, others plain gray.
            !isColorful -> ColorUtils.getColor(context, R.color.fw_selranex_status_icon_void)
            !shouldHighlightPin -> statusColor(
                context,
                rfiStatus
            )
            isHighlightedGeoPinned -> statusColor(
                context,
                rfiStatus
            )
            else -> Color.GRAY
        }
        // Pins drawn on a plan get a darker copy of their own fill as contour; elsewhere the theme
        // border color is used.
        val contourColor = if (isForInlayingOnPlan) {
            ColorUtils.darken(color)
        } else {
            ThemeColors.taskIconBorderColor(context)
        }
        // The contour sits a fifth of the way from the fill toward the contour color, with a width
        // of one dp.
        val contourColorBlended = ColorUtils.blend(color, contourColor, 0.2f)
        return IconicsDrawable(context, icon).actionBar().color(color)
            .respectFontBounds(respectFontBounds)
            .drawContour(true)
            .contourColor(contourColorBlended)
            .contourWidthDp(1)
    }

    /**
     * Any status not listed, including ones added later, falls through to the void color through
     * else.
     */
    private fun statusColor(context: Context, rfiStatus: Submittal.Status): Int = when (rfiStatus) {
        Submittal.Status.REQUESTED -> {
            ColorUtils.getColor(context, R.color.fw_selranex_status_icon_open)
        }
        // The three pending states share one color, so they cannot be told apart by the icon.
        Submittal.Status.PENDING_CLOSE, Submittal.Status.PENDING_REVIEW, Submittal.Status.PENDING_APPROVAL -> {
            ColorUtils.getColor(context, R.color.fw_selranex_status_icon_pending)
        }
        Submittal.Status.CLOSED -> ColorUtils.getColor(context, R.color.fw_selranex_status_icon_closed)
        Submittal.Status.VOID -> ColorUtils.getColor(context, R.color.fw_selranex_status_icon_void)
        else -> ColorUtils.getColor(context, R.color.fw_selranex_status_icon_void)
    }
}
