/*
 * Maps a file fetch error code to one of two icons and hands it, with the sizing, color and border
 * options, to IconDrawableFactory, which draws the icon centered inside a WrapperDrawable.
 */
package app.prefs

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.app.ui.lib.FileFetchErrorCode

object ErrorDrawableFactory {

    /**
     * Creates a drawable with wrapper added around.
     */
    fun createErrorDrawable(drawableContext: Context,
                            errorCode: FileFetchErrorCode,
                            errorDrawableWidth: Int,
                            errorDrawableHeight: Int,
                            iconWidthPercentage: Float = 100.0f,
                            iconHeightPercentage: Float = 100.0f,
                            iconColor: Int = Color.BLACK,
                            backgroundColor: Int = Color.TRANSPARENT,
                            borderColor: Int = Color.TRANSPARENT,
                            borderThickness: Int = -1): Drawable {
        // Only NOT_A_VALID_FILE gets the error icon; every other code falls back to the plain
        // image icon.
        val errorIcon = when (errorCode) {
            FileFetchErrorCode.NOT_A_VALID_FILE -> CydalioIcons.Icon.fwi_image_error
            else -> CydalioIcons.Icon.fwi_image
        }

        // Arguments go by position, so their order must match createIconDrawable's parameter list:
        // background, border, thickness, then size, then icon percentages, icon and color.
        return IconDrawableFactory.createIconDrawable(
            drawableContext,
            backgroundColor,
            borderColor,
            borderThickness,
            errorDrawableWidth,
            errorDrawableHeight,
            iconWidthPercentage,
            iconHeightPercentage,
            errorIcon,
            iconColor)
    }
}
