/*
 * Draws a Drawable as a Material 3 Icon, tinted by default with LocalContentColor as read at the
 * call site.
 */
package app.compose.helpers

import android.graphics.drawable.Drawable
import androidx.annotation.StringRes
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.google.accompanist.drawablepainter.rememberDrawablePainter

@Composable
fun M3IconFromDrawable(
    drawable: Drawable,
    modifier: Modifier = Modifier,
    @StringRes contentDescriptionId: Int? = null,
    tint: Color = LocalContentColor.current,
) {
    // The painter is remembered per drawable, and a null contentDescriptionId skips the string
    // lookup and passes no description.
    Icon(
        painter = rememberDrawablePainter(drawable = drawable),
        contentDescription = contentDescriptionId?.run { stringResource(contentDescriptionId) },
        modifier = modifier,
        tint = tint,
    )
}
