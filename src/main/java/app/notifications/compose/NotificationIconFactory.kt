/*
 * Picks an icon glyph and tint for a notification from its data type and kind, and builds an
 * action-bar sized drawable. Task status notifications take their color from the status visual
 * map, keyed by the task's status id. When the project is disabled, every icon is tinted with the
 * theme's secondary color instead.
 */
package app.notifications.compose

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import app.ui.viewext.ColorUtils
import app.ui.viewext.ThemeColors
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.app.ui.lib.UiColors
import net.cydalio.models.UserNotification
import net.cydalio.models.lib.StatusVisualInfo
import java.util.UUID

object NotificationIconFactory {
    /**
     * This is the public entry point and adds nothing beyond delegating to the builder.
     */
    fun getIcon(
        context: Context,
        data: UserNotification.Data?,
        isProjectEnabled: Boolean,
        statusIdToVisualInfoMap: Map<UUID, StatusVisualInfo>,
    ): Drawable = buildIcon(context, data, isProjectEnabled, statusIdToVisualInfoMap)

    private fun buildIcon(
        context: Context,
        data: UserNotification.Data?,
        isProjectEnabled: Boolean,
        statusIdToVisualInfoMap: Map<UUID, StatusVisualInfo>,
    ): Drawable {
        // These defaults, an alert-circle glyph in the secondary color, remain for null data,
        // other data types and any kind not matched below.
        var icon: IIcon = CommunityMaterial.Icon.cmd_alert_circle
        var color: Int = UiColors.secondaryColor
        val colorPrimary: Int = UiColors.primaryColor
        val colorPrimaryActionBar: Int = ThemeColors.primaryIconColor(context)
        val colorSecondaryDisabled: Int = ThemeColors.secondaryColor(context)
        val statusIcon: IIcon = CommunityMaterial.Icon.cmd_check_circle
        val msgIcon: IIcon = CydalioIcons.Icon.fwi_message
        when (data) {
            is UserNotification.Data.Task -> {
                when (data.kind) {
                    UserNotification.Data.Task.Kind.VERIFIED -> {
                        color = colorPrimary
                        icon = statusIcon
                    }

                    UserNotification.Data.Task.Kind.BUBBLE -> {
                        color = colorPrimaryActionBar
                        icon = msgIcon
                    }

                    UserNotification.Data.Task.Kind.FIXED -> {
                        // Fixed is the only kind with a hard-coded color instead of a theme or UI
                        // color.
                        color = Color.rgb(62, 183, 80)
                        icon = statusIcon
                    }

                    // The status color string is parsed when present. A missing status, a missing
                    // color or an unparseable value all fall back to white.
                    UserNotification.Data.Task.Kind.STATUS -> {
                        icon = statusIcon
                        val statusVisualInfo: StatusVisualInfo? = statusIdToVisualInfoMap.get(data.task.statusId)
                        if (statusVisualInfo != null && statusVisualInfo.color != null) {
                            val integer: Int? = ColorUtils.parseColorOrNull(statusVisualInfo.color)
                            color = integer ?: Color.WHITE
                        } else {
                            color = Color.WHITE
                        }
                    }
                    else -> {}
                }
            }

            is UserNotification.Data.Form -> {
                when (data.kind) {
                    UserNotification.Data.Form.Kind.STATUS -> {
                        icon = statusIcon
                        color = colorPrimary
                    }

                    UserNotification.Data.Form.Kind.OWNER -> {
                        icon = msgIcon

                        color = colorPrimaryActionBar
                    }
                    else -> {}
                }
            }
            else -> {}
        }

        // A disabled project keeps the chosen glyph but replaces its color with the theme's
        // secondary color.
        val drawable: Drawable =
            IconicsDrawable(context, icon)
                .actionBar()
                .respectFontBounds(true)
                .color(if (isProjectEnabled) color else colorSecondaryDisabled)
        return drawable
    }
}
