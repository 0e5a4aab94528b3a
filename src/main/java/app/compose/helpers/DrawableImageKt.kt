/*
 * Composable helpers that draw an image either from an Android Drawable object or from a drawable
 * resource id, using Compose's Image. The Drawable variant turns it into a painter that is
 * remembered across recompositions, while the resource variants load the painter with
 * painterResource. Content descriptions come either from a string resource id, where null means no
 * description, or from a plain string.
 */
package app.compose.helpers

import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.google.accompanist.drawablepainter.rememberDrawablePainter

@Composable
fun ImageFromDrawable(
    drawable: Drawable?,
    modifier: Modifier = Modifier,
    @StringRes contentDescriptionId: Int? = null,
    contentScale: ContentScale = ContentScale.Fit,
) {
    // The painter is remembered for this drawable, so recomposition reuses it instead of wrapping
    // the drawable again.
    with (rememberDrawablePainter(drawable = drawable)) {
        Image(
            painter = this,
            contentDescription = contentDescriptionId?.run { stringResource(id = contentDescriptionId) },
            modifier = modifier,
            contentScale = contentScale,
        )
    }
}

@Composable
fun ImageFromDrawableRes(
    @DrawableRes resId: Int,
    modifier: Modifier = Modifier,
    @StringRes contentDescriptionId: Int? = null,
    contentScale: ContentScale = ContentScale.Fit,
) {
    with (painterResource(id = resId)) {
        Image(
            painter = this,
            contentDescription = contentDescriptionId?.run { stringResource(contentDescriptionId) },
            modifier = modifier,
            contentScale = contentScale,
        )
    }
}

/**
 * Unlike the overload above, this one takes a literal description string that defaults to empty,
 * plus an optional ColorFilter applied to the drawn painter.
 */
@Composable
fun ImageFromDrawableRes(
    @DrawableRes resId: Int,
    modifier: Modifier = Modifier,
    contentDescription: String = "",
    contentScale: ContentScale = ContentScale.Fit,
    colorFilter: ColorFilter? = null,
) {
    with (painterResource(id = resId)) {
        Image(
            painter = this,
            contentDescription = contentDescription,
            modifier = modifier,
            contentScale = contentScale,
            colorFilter = colorFilter,
        )
    }
}
