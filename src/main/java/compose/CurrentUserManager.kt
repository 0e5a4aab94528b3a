/*
 * Composables that draw thumbnails from the files cache inside a bordered, clickable box, plus a
 * PDF preview and a padded progress spinner. FwCacheableThumbImage does the core work. It reads
 * the context, image fetcher and files cacher from composition locals. It then gives
 * CacheableImage drawable builders for the placeholder and error states, a spinner for loading,
 * and a request callback that queues the url in the cacher at thumbnail priority. ActionThumbImage
 * calls it with Fit scaling and builds its success overlay from a black tint box, the caller's
 * content and the caller's placeholder.
 */
package compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import app.prefs.ErrorDrawableFactory
import app.prefs.IconDrawableFactory
import app.ui.dpToPx
import app.ui.compose.CacheableImage
import app.ui.compose.IconSpec
import app.ui.compose.LocalFilesCacher
import app.ui.compose.LocalImageFetcher
import app.ui.compose.LocalPdfPreviewHandler
import app.ui.compose.PdfPreviewImage
import app.ui.compose.combinedClickableOrNull
import app.ui.viewext.ThemeColors
import image.FileLoader
import image.ImageRequest
import java.util.UUID
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.app.ui.lib.FileFetchErrorCode

/**
 * The alpha default of 0f makes the tint fully transparent; for example, 0.5f gives a half-opaque
 * black layer. Unlike FwCacheableThumbImage, onClick defaults to a non-null empty lambda, so
 * combinedClickableOrNull always receives a click handler from here.
 */
@Composable
fun ActionThumbImage(
    url: String?,
    size: DpSize,
    placeHolderIcon: CydalioIcons.Icon,
    modifier: Modifier = Modifier,
    uuidProvider: () -> UUID? = { null },
    onClick: () -> Unit = { },
    onLongClick: (() -> Unit)? = null,
    alpha: Float = 0f,
    colorFilter: ColorFilter? = null,
    borderStroke: BorderStroke = BorderStroke(1.dp, MaterialTheme.colors.secondaryVariant),
    placeholder: @Composable () -> Unit = {},
    content: @Composable () -> Unit
) {
    FwCacheableThumbImage(
        url = url,
        size = size,
        placeHolderIcon = placeHolderIcon,
        modifier = modifier,
        uuidProvider = uuidProvider,
        onClick = onClick,
        onLongClick = onLongClick,
        scale = ContentScale.Fit,
        colorFilter = colorFilter,
        borderStroke = borderStroke
    ) {
        // The tint box is sized to the thumbnail and is emitted before content and placeholder
        // within the overlay lambda.
        Box(
            modifier = Modifier
                .background(Color.Black.copy(alpha = alpha))
                .size(size)
        )
        content()
        // This placeholder becomes part of the success overlay rather than FwCacheableThumbImage's
        // footer, so that footer keeps its empty default.
        placeholder()
    }
}

/**
 * Both click handlers default to null here and go unchanged to combinedClickableOrNull.
 */
@Composable
fun FwCacheableThumbImage(
    url: String?,
    size: DpSize,
    placeHolderIcon: CydalioIcons.Icon,
    modifier: Modifier = Modifier,
    uuidProvider: () -> UUID? = { null },
    onClick: (() -> Unit)? = null,
    onLongClick: (() -> Unit)? = null,
    scale: ContentScale = ContentScale.Crop,
    alignment: Alignment = Alignment.Center,
    colorFilter: ColorFilter? = null,
    borderStroke: BorderStroke = BorderStroke(1.dp, MaterialTheme.colors.secondaryVariant),
    placeholder: @Composable () -> Unit = {},
    content: @Composable () -> Unit = {}
) {
    // These locals are read outside key so the placeholder, error and request lambdas below
    // capture them.
    val context = LocalContext.current
    val imageFetcher = LocalImageFetcher.current
    val cacher = LocalFilesCacher.current
    // Keyed by url so each url gets its own composition state.
    key(url) {
        // The caller's modifier comes first, so its settings apply ahead of the border,
        // background, size and click handling added here.
        val imageModifier = modifier
            .wrapContentSize()
            .border(borderStroke, RectangleShape)
            .background(Color.Transparent)
            .size(size)
            .combinedClickableOrNull(onClick, onLongClick)

        // A null url is passed as an empty string. Placeholder and error sizes truncate the dp
        // value to an int before dpToPx, so 48.7dp becomes 48. The onRequest lambda is remembered
        // on uuidProvider and cacher, so it keeps the same instance across recompositions until
        // either changes. uuidProvider is called only when a request is queued, so the id reflects
        // that moment; the default provider yields null.
        CacheableImage(
            imageFetcher = imageFetcher,
            imageUrl = url ?: "",
            modifier = imageModifier,
            scale = scale,
            alignment = alignment,
            placeholder = {
                val height = context.dpToPx(size.height.value.toInt())
                val width = context.dpToPx(size.width.value.toInt())
                IconDrawableFactory.createIconDrawable(
                    context,
                    ThemeColors.foregroundColor(context),
                    0,
                    0,
                    width,
                    height,
                    20f,
                    20f,
                    placeHolderIcon,
                    ThemeColors.primaryIconColor(context)
                )
            },
            errorDrawable = { errorCode: FileFetchErrorCode ->
                ErrorDrawableFactory.createErrorDrawable(
                    context,
                    errorCode,
                    context.dpToPx(size.width.value.toInt()),
                    context.dpToPx(size.height.value.toInt()),
                    20f,
                    20f,
                    ThemeColors.primaryIconColor(context),
                    ThemeColors.foregroundColor(context)
                )
            },
            onRequest = remember(uuidProvider, cacher) {
                { request: ImageRequest ->
                    cacher.queueFile(
                        request.imageUrl,
                        request.cacheDirectory,
                        FilesCacher.Priority.THUMB_FILE,
                        uuidProvider()
                    )
                }
            },
            loading = {
                ImageProgressBar(size)
            },
            successOverlay = content,
            colorFilter = colorFilter,
            footer = placeholder,
        )
    }
}

/**
 * The size default of 0.dp is forwarded unchanged to PdfPreviewImage.
 */
@Composable
fun FwPdfPreview(
    fileUrl: String,
    fileDir: CacheDirectory,
    placeholderIcon: IconSpec,
    protectedIcon: IconSpec,
    modifier: Modifier = Modifier,
    size: Dp = 0.dp,
) {
    // A new FileLoader is constructed each time this body runs, from the url, directory and the
    // current LocalPdfPreviewHandler.
    PdfPreviewImage(
        FileLoader(fileUrl, fileDir, LocalPdfPreviewHandler.current),
        placeholderIcon,
        protectedIcon,
        modifier,
        size,
    )
}

@Composable
fun ImageProgressBar(
    size: DpSize,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colors.primary
) {
    // Padding is applied after size, so the spinner gets the box inset by 10dp on each side; a
    // 64×64 box leaves a 44×44 area.
    Box(
        modifier = modifier
            .size(size)
            .padding(10.dp),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(color = color)
    }
}
