/*
 * Describes one context menu entry; every field except the text is optional, so an entry may have
 * no action, icon, colours or divider.
 */
package app.fields

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import app.ui.compose.UiText
import com.mikepenz.iconics.typeface.IIcon

data class ContextMenuItem<T>(
    val actionType: T? = null,
    @DrawableRes val iconResId: Int? = null,
    val icon: IIcon? = null,
    @ColorInt val iconColor: Int? = null,
    val text: UiText,
    @ColorInt val textColor: Int? = null,
    val hasBottomDivider: Boolean = false
)
