/*
 * Builds the drawable for a task marker. The task type picks the glyph, and the status of the task
 * level picks the fill color. The contour is derived the same way as for RFI markers. statusColor
 * is public and maps any status to a color int on its own.
 */
package app.icons

import android.content.Context
import android.graphics.Color
import app.ui.viewext.ColorUtils
import app.ui.viewext.ThemeColors
import com.mikepenz.iconics.IconicsDrawable
import net.cydalio.models.lib.TaskLevel
import net.cydalio.models.lib.TaskStatus
import net.cydalio.widgets.lib.Icons
import net.cydalio.widgets.lib.TaskType

object TaskIconFactory {
    /**
     * Fixed opaque colors for the older statuses; grayColor (128,128,128) is slightly darker than
     * Color.GRAY, which is used in the highlight case.
     */
    private val redColor = Color.rgb(236, 74, 66)
    private val orangeColor = Color.rgb(240, 141, 65)
    private val yellowColor = Color.rgb(245, 216, 77)
    private val greenColor = Color.rgb(113, 224, 118)
    private val blueColor = Color.rgb(109, 186, 249)
    private val grayColor = Color.rgb(128, 128, 128)

    fun createIcon(
        context: Context,
        taskType: TaskType,
        taskLevel: TaskLevel,
        isColorful: Boolean,
        isHighlightedGeoPinned: Boolean,
        isForInlayingOnPlan: Boolean,
        shouldHighlightPin: Boolean = false,
        respectFontBounds: Boolean = true
    ): IconicsDrawable {
        // This is exhaustive over TaskType, so adding a type requires a glyph here.
        val icon = when (taskType) {
            TaskType.FREE -> Icons.Icon.fcv_task_square
            TaskType.NON_GEO_PINNED -> Icons.Icon.fcv_task_diamond
            TaskType.GEO_PINNED -> Icons.Icon.fcv_task_pin
        }
        // When highlighting, only the highlighted pin keeps its status color
        val color = when {
            // Non-colorful icons take grayColor before any highlight check; with highlighting on,
            // pins that are not highlighted get Color.GRAY instead of their status color.
            !isColorful -> grayColor
            !shouldHighlightPin -> statusColor(taskLevel.status)
            isHighlightedGeoPinned -> statusColor(taskLevel.status)
            else -> Color.GRAY
        }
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
     * Unknown uses grayColor. NewStatus colors come from its info string, with Color.GRAY passed
     * as the alternative. OldStatus levels map to the fixed palette, from red for Primary to blue
     * for Verified.
     */
    fun statusColor(status: TaskStatus): Int = when (status) {
        TaskStatus.Unknown -> grayColor
        is TaskStatus.NewStatus -> ColorUtils.parseColorOr(status.info.color, Color.GRAY)
        is TaskStatus.OldStatus -> when (status) {
            is TaskStatus.OldStatus.Primary -> redColor
            is TaskStatus.OldStatus.Secondary -> orangeColor
            is TaskStatus.OldStatus.Tertiary -> yellowColor
            is TaskStatus.OldStatus.Completed -> greenColor
            is TaskStatus.OldStatus.Verified -> blueColor
        }
    }
}
