/*
 * Groups reusable composable lambdas for a photo item: a circular thumbnail badge, a delete icon,
 * a play-arrow image, and three lambdas that draw nothing. Each is a val of one object, so every
 * reference gets the same instance.
 */
package app.photos.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.stringResource
import app.compose.helpers.ImageFromDrawableRes
import app.compose.helpers.dimenResource
import app.compose.helpers.formattedStringResource
import net.cydalio.app.R

internal object PhotoUiSingletons {
    /**
     * Modifier order matters: clip comes before background, so the surface-coloured fill stays
     * inside the circle; the drawable itself is tinted with onSecondary.
     */
    val thumbnailIconLambda: @Composable () -> Unit = {
        ImageFromDrawableRes(
            resId = R.drawable.fw_360,
            modifier = Modifier
                .size(dimenResource(id = R.dimen.fw_actionable_media_thumb_icon_dimen))
                .clip(CircleShape)
                .background(MaterialTheme.colors.surface),
            contentDescription = formattedStringResource(R.string.fw_cd_thumbnail),
            colorFilter = ColorFilter.tint(MaterialTheme.colors.onSecondary),
        )
    }

    /**
     * Renders nothing, so passing it leaves the receiving slot visually empty.
     */
    val emptyPhotoLambda: @Composable () -> Unit = {}

    val deleteIconLambda: @Composable () -> Unit = {
        Icon(Icons.Filled.Delete, stringResource(R.string.fw_delete))
    }

    /**
     * Reuses the thumbnail badge's size and content description, but has no clip, background or
     * tint.
     */
    val playArrowLambda: @Composable () -> Unit = {
        ImageFromDrawableRes(
            modifier = Modifier.size(dimenResource(id = R.dimen.fw_actionable_media_thumb_icon_dimen)),
            resId = R.drawable.fw_play_arrow,
            contentDescription = formattedStringResource(R.string.fw_cd_thumbnail),
        )
    }

    val trailingEmptyLambda: @Composable () -> Unit = {}

    val placeholderLambda: @Composable () -> Unit = {}
}
