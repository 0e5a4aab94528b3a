/*
 * IconSpec is a closed set of three icon sources: a drawable resource id, an Iconics IIcon, or a
 * Compose ImageVector. Only Drawable takes x and y offsets, defaulting to 0.dp. The other two hold
 * private zero offsets outside their constructors, which equality ignores.
 */
package app.ui.compose

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.mikepenz.iconics.typeface.IIcon

sealed interface IconSpec {
        data class Drawable(
            @DrawableRes val drawableResId: Int,
            val xOffset: Dp = 0.dp,
            val yOffset: Dp = 0.dp,
            ): IconSpec

        data class FwIcon(
            val iicon: IIcon,
        ): IconSpec {
            private val xOffset: Dp = 0.dp
            private val yOffset: Dp = 0.dp
        }

        data class Vector(
            val vector: ImageVector,
        ): IconSpec {
            private val xOffset: Dp = 0.dp
            private val yOffset: Dp = 0.dp
        }
    }
