/*
 * Renders an Android Drawable as a Material Icon and resolves an optional string resource into its
 * content description.
 */
package app.compose.helpers

import android.graphics.drawable.Drawable
import androidx.annotation.StringRes
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.stringResource
import com.google.accompanist.drawablepainter.rememberDrawablePainter

@Composable
fun IconFromDrawable(
    drawable: Drawable,
    modifier: Modifier = Modifier,
    @StringRes contentDescriptionRes: Int? = null,
    tint: Color = LocalContentColor.current.copy(alpha = LocalContentAlpha.current),
) {
    // The painter is remembered for the same drawable across recompositions, and a different
    // Drawable instance gets a new painter.
    val drawablePainter: Painter = rememberDrawablePainter(drawable)
    // With no resource id the description is null, so the icon carries no accessibility label.
    val contentDesc =
        if (contentDescriptionRes != null) {
            stringResource(id = contentDescriptionRes)
        } else {
            null
        }
    // When no tint is passed, it is the ambient content color with the ambient content alpha
    // applied.
    Icon(
        painter = drawablePainter,
        contentDescription = contentDesc,
        modifier = modifier,
        tint = tint
    )
}
