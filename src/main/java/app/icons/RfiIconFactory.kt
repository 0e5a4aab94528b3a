/*
 * Builds the drawable for an RFI marker. A fill color is chosen from the status and the display
 * flags, and a contour color is derived from that fill or from the theme. Both colors are then
 * applied to a single icon with a 1 dp outline.
 */
package app.icons

import android.content.Context
import android.graphics.Color
import app.ui.viewext.ColorUtils
import app.ui.viewext.ThemeColors
import com.mikepenz.iconics.IconicsDrawable
import net.cydalio.models.Rfi
import net.cydalio.themes.R
import net.cydalio.widgets.lib.Icons

object RfiIconFactory {
    fun createIcon(
        context: Context,
        rfiStatus: Rfi.Status,
        isColorful: Boolean,
        isHighlightedGeoPinned: Boolean,
        isForInlayingOnPlan: Boolean,
        shouldHighlightPin: Boolean = false,
        respectFontBounds: Boolean = true
    ): IconicsDrawable {
        // Every RFI uses the same square glyph, so only the colors reflect its status.
        val icon = Icons.Icon.fcv_task_square
        // When highlighting, only the highlighted pin keeps its status color
        val color = when {
            // Checked first, so a non-colorful icon keeps the void color even while highlighting;
            // for example, isColorful=true, shouldHighlightPin=true and
            // isHighlightedGeoPinned=false falls through to Color.GRAY.
            !isColorful -> ColorUtils.getColor(context, R.color.fw_rfi_status_icon_void)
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
        // On a plan the outline is derived from the fill itself, and elsewhere it comes from the
        // theme border color.
        val contourColor = if (isForInlayingOnPlan) {
            ColorUtils.darken(color)
        } else {
            ThemeColors.taskIconBorderColor(context)
        }
        val contourColorBlended = ColorUtils.blend(color, contourColor, 0.2f)
        return IconicsDrawable(context, icon).actionBar().color(color)
            .respectFontBounds(respectFontBounds)
            .drawContour(true)
            .contourColor(contourColorBlended)
            .contourWidthDp(1)
    }

    /**
     * UNKNOWN and VOID share one color, as do SUBMITTED and OPEN_TO_ANSWERING_ON_BEHALF; because
     * this is an exhaustive expression, a new status needs its own branch here.
     */
    private fun statusColor(context: Context, rfiStatus: Rfi.Status): Int = when (rfiStatus) {
        Rfi.Status.UNKNOWN -> ColorUtils.getColor(context, R.color.fw_rfi_status_icon_void)
        Rfi.Status.DRAFT -> ColorUtils.getColor(context, R.color.fw_rfi_status_icon_draft)
        Rfi.Status.SUBMITTED, Rfi.Status.OPEN_TO_ANSWERING_ON_BEHALF -> {
            ColorUtils.getColor(context, R.color.fw_rfi_status_icon_open)
        }
        Rfi.Status.ANSWERED -> ColorUtils.getColor(context, R.color.fw_rfi_status_icon_pending)
        Rfi.Status.CLOSED -> ColorUtils.getColor(context, R.color.fw_rfi_status_icon_closed)
        Rfi.Status.VOID -> ColorUtils.getColor(context, R.color.fw_rfi_status_icon_void)
    }
}
