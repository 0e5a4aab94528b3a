/*
 * Renders remote images and PDF page previews in Compose by switching on a loading state.
 * CacheableImage remembers one ImageState per fetcher and request, reads its current state on each
 * composition, and draws a placeholder, an error drawable, the loading slot or the fetched bitmap,
 * with the footer after it. The URL overload only builds and remembers a request before
 * delegating. PdfPreviewImage reads a FileLoader's state and shows either an icon or an empty box
 * inside a screen-wide 4:3 frame, or the loaded page scaled by its own aspect ratio.
 */
package app.ui.compose

import android.graphics.drawable.Drawable
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import com.mikepenz.iconics.IconicsDrawable
import app.compose.helpers.ImageFromDrawable
import app.compose.helpers.dpToPx
import app.compose.helpers.isLandscape
import app.compose.helpers.toComposeColor
import app.ui.viewext.ThemeColors
import image.FileLoader
import image.ImageFetcher
import image.ImageRequest
import image.ImageState
import net.cydalio.app.ui.lib.FileFetchErrorCode
import text.mapWidth

/**
 * Draws whichever of four states the remembered ImageState reports; when placeholder or
 * errorDrawable returns null, nothing is drawn for that state.
 */
@Composable
fun CacheableImage(
    imageFetcher: ImageFetcher,
    imageRequest: ImageRequest,
    contentDescriptionRes: Int?,
    modifier: Modifier = Modifier,
    scale: ContentScale = ContentScale.Crop,
    alignment: Alignment = Alignment.Center,
    placeholder: () -> Drawable? = NullDrawableProvider,
    errorDrawable: (FileFetchErrorCode) -> Drawable? = FileErrorDrawableIgnorer,
    onRequest: (ImageRequest) -> Unit = RequestCallbackIgnorer,
    loading: @Composable () -> Unit = { },
    successOverlay: @Composable () -> Unit = { },
    colorFilter: ColorFilter? = null,
    footer: @Composable () -> Unit = { },
) {
    // The state holder is rebuilt whenever a different imageRequest or imageFetcher is passed to
    // this call.
    val imageState = remember(imageFetcher, imageRequest) { ImageState(imageFetcher, imageRequest) }
    // The state is read again on every composition, so the branch drawn follows whatever
    // ImageState reports at that moment.
    when (val state = imageState.getState()) {
        is ImageState.State2.Empty -> placeholder()?.let {
            ImageFromDrawable(
                drawable = it,
                modifier = modifier,
                contentDescriptionId = contentDescriptionRes,
                contentScale = scale,
            )
        }
        is ImageState.State2.Error -> {
            // With the default FileErrorDrawableIgnorer this yields null, so the error state draws
            // nothing.
            errorDrawable(state.e)?.let {
                ImageFromDrawable(
                    drawable = it,
                    modifier = modifier,
                    contentDescriptionId = contentDescriptionRes,
                    contentScale = scale,
                )
            }
            // Only a network error hands the request back through onRequest, and because this runs
            // during composition it fires again on each recomposition while the state stays the
            // same.
            if (state.e == FileFetchErrorCode.NETWORK_ERROR) {
                onRequest(imageRequest)
            }
        }
        is ImageState.State2.Loading -> loading()
        is ImageState.State2.Success -> {
            // stringResource is composable, so it is resolved inside this branch; a null id leaves
            // the image without a description.
            val contentDescription = contentDescriptionRes?.let { stringResource(id = it) }
            Box(
                modifier = modifier,
                contentAlignment = Alignment.Center,
            ) {
                // matchParentSize keeps the bitmap from sizing the Box, so the Box takes its size
                // from modifier and the overlay, and the bitmap is scaled into that area.
                Image(
                    bitmap = state.result.asImageBitmap(),
                    contentDescription = contentDescription,
                    modifier = Modifier.matchParentSize(),
                    alignment = alignment,
                    contentScale = scale,
                    colorFilter = colorFilter,
                )
                // Drawn after the image in the same Box, so it sits on top of it, centered.
                successOverlay()
            }
        }
    }
    // Outside the when, so the footer is emitted in every state, even when a null drawable left
    // nothing before it.
    footer()
}

/**
 * Overload taking a plain URL; its defaults also return null drawables and ignore requests, and
 * contentDescriptionRes defaults to null.
 */
@Composable
fun CacheableImage(
    imageFetcher: ImageFetcher,
    imageUrl: String,
    modifier: Modifier = Modifier,
    scale: ContentScale = ContentScale.Crop,
    alignment: Alignment = Alignment.Center,
    placeholder: () -> Drawable? = EmptyDrawableProvider,
    errorDrawable: (FileFetchErrorCode) -> Drawable? = FileErrorIgnorer,
    onRequest: (ImageRequest) -> Unit = RequestIgnorer,
    contentDescriptionRes: Int? = null,
    loading: @Composable () -> Unit = {},
    successOverlay: @Composable () -> Unit = {},
    colorFilter: ColorFilter? = null,
    footer: @Composable () -> Unit = { },
) {
    // The request is rebuilt only when imageUrl changes, so the remembered state follows the URL.
    val imageRequest = remember(imageUrl) {
        ImageRequest.Builder()
            .setUrl(imageUrl)
            .build()
    }
    CacheableImage(
        imageFetcher = imageFetcher,
        imageRequest = imageRequest,
        contentDescriptionRes = contentDescriptionRes,
        modifier = modifier,
        scale = scale,
        alignment = alignment,
        placeholder = placeholder,
        errorDrawable = errorDrawable,
        onRequest = onRequest,
        loading = loading,
        successOverlay = successOverlay,
        colorFilter = colorFilter,
        footer = footer,
    )
}

/**
 * Fills a box with the theme foreground color, as wide as the screen minus padding on both sides
 * and three quarters as tall, and passes both sizes to content.
 */
@Composable
private fun ContentInFrame(
    modifier: Modifier = Modifier,
    padding: Dp = 0.dp,
    content: @Composable (frameWidth: Dp, frameHeight: Dp) -> Unit,
) {
    val context = LocalContext.current
    // For example, a 360dp screen with 16dp padding gives a 328dp wide and 246dp tall frame.
    val frameWidth = LocalConfiguration.current.screenWidthDp.dp - padding * 2
    // 4:3 aspect ratio
    val frameHeight = (3 * frameWidth.value / 4).dp
    Box(
        modifier = modifier
            .background(ThemeColors.foregroundColor(context).toComposeColor())
            .size(DpSize(frameWidth, frameHeight)),
        contentAlignment = Alignment.Center,
    ) {
        content(frameWidth, frameHeight)
    }
}


/**
 * Draws a 60dp icon for one of three IconSpec kinds; only the FwIcon branch applies the passed
 * modifier.
 */
@Composable
private fun IconContentUi(
    icon: IconSpec,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val size = 60.dp
    // The theme icon color, applied to FwIcon drawables and as a tint on vectors.
    val color = ThemeColors.primaryIconColor(context)
    when (icon) {
        is IconSpec.FwIcon -> {
            // The drawable is sized in pixels by converting 60dp through dpToPx.
            val iconDrawable = IconicsDrawable(context, icon.iicon)
                .color(color)
                .sizePx(dpToPx(size))
                .respectFontBounds(false)
            ImageFromDrawable(
                drawable = iconDrawable,
                modifier = modifier.size(size),
            )
        }
        is IconSpec.Vector -> {
            val contentDesc = ""
            androidx.compose.foundation.Image(
                imageVector = icon.vector,
                contentDescription = contentDesc,
                modifier = Modifier.size(size),
                colorFilter = ColorFilter.tint(color.toComposeColor()),
            )
        }
        is IconSpec.Drawable -> {
            val contentDesc = ""
            // No tint is passed, so Icon uses its default tint rather than the theme icon color.
            androidx.compose.material3.Icon(
                painter = painterResource(id = icon.drawableResId),
                contentDescription = contentDesc,
                modifier = Modifier.size(size),
            )
        }
    }
}

/**
 * Shows the placeholder icon when empty, a blank frame while loading, the protected icon when
 * locked, and the page bitmap once loaded.
 */
@Composable
fun PdfPreviewImage(
    previewLoader: FileLoader,
    placeholderIcon: IconSpec,
    protectedIcon: IconSpec,
    modifier: Modifier = Modifier,
    padding: Dp = 0.dp,
) {
    when (val state = previewLoader.state) {
        is FileLoader.FileLoadState.Empty -> {
            ContentInFrame(
                modifier = modifier,
                padding = padding,
            ) { _, _ ->
                IconContentUi(
                    icon = placeholderIcon,
                )
            }
        }
        is FileLoader.FileLoadState.Loading -> {
            // An empty frame holds the 4:3 area in place while the page loads.
            ContentInFrame(
                modifier = modifier,
                padding = padding,
            ) { _, _ -> }
        }
        is FileLoader.FileLoadState.Locked -> {
            ContentInFrame(
                modifier = modifier,
                padding = padding,
            ) { _, _ ->
                IconContentUi(
                    icon = protectedIcon,
                )
            }
        }
        is FileLoader.FileLoadState.Success -> {
            val bitmap = state.result
            val config = LocalConfiguration.current
            // The screen width goes through mapWidth with the landscape flag and HalfDpMapper, and
            // the result goes through mapWidth again with the inverted flag and a padding
            // subtraction.
            val targetSizeDp: Dp = config.screenWidthDp.dp.mapWidth(isLandscape(), HalfDpMapper)
            val pageWidth = targetSizeDp.mapWidth(!isLandscape()) { it - padding * 2 }
            // The height keeps the bitmap's aspect ratio: a 1000x1414 page shown 300dp wide gets
            // 1414 * 300 / 1000 = 424.2dp.
            val pageHeightDp = (bitmap.height * pageWidth.value / bitmap.width).dp
            Box(
                modifier = modifier.fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) {
                // ContentScale.Fit in a box of the computed size draws the whole page without
                // cropping.
                androidx.compose.foundation.Image(
                    bitmap = bitmap.asImageBitmap(),
                    contentDescription = "",
                    modifier = Modifier.size(DpSize(pageWidth, pageHeightDp)),
                    contentScale = ContentScale.Fit,
                )
            }
        }
    }
}
