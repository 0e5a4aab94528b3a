/*
 * Builds the Compose screens for choosing existing photos. The toolbar shows a back bar or, while
 * selecting, a bar with the selected count and accept and clear actions. GridItemContent turns an
 * item's selection state into a tint and a border. ThumbImage then picks a thumbnail composable by
 * media type. Every thumbnail click goes through toggleOrDisplayError, so a blocked item shows an
 * error instead of changing the selection, and selected items get a checkmark overlay.
 */
package app.photos.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import app.compose.helpers.ImageFromDrawableRes
import app.compose.helpers.stringResource
import app.compose.ui.topAppBarUi
import app.ui.compose.AppBarBack
import compose.FwCacheableThumbImage
import app.ui.compose.UiText
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.app.ui.models.ExistingMedia
import net.cydalio.app.ui.models.FileInfo
import net.cydalio.themes.R as ThemesR

@Composable
fun ExistingPhotosToolbar(
        selecting: Boolean,
        selectedCount: Int,
        onClearSelected: () -> Unit,
        onAcceptSelected: () -> Unit,
        modifier: Modifier = Modifier,
        onBack: () -> Unit = {}
) {
    // While selecting, the bar shows the count with OK and close actions; otherwise a back bar
    // titled with the photos string is shown, and onBack does nothing unless the caller supplies
    // it.
    if (selecting) {
        AppBarSelection(
                onClearSelected,
                selectedCount,
                onAcceptSelected,
        )
    } else {
        AppBarBack(
                navigationAction = onBack,
                modifier = modifier,
                title = UiText.Resource(R.string.fw_photos),
        )
    }
}


@Composable
private fun AppBarSelection(
        onClearSelected: () -> Unit,
        selectedCount: Int,
        onAcceptSelected: () -> Unit,
        modifier: Modifier = Modifier,
) {
    // Guards against accepting the selection more than once
    var actionInProgress by remember { mutableStateOf(false) }
    topAppBarUi(
            title = stringResource(id = R.string.fw_existing_media_select_text, selectedCount),
            modifier = modifier,
            actions = {
                TextButton(onClick = {
                    if (!actionInProgress) {
                        // The flag is set before the callback runs, so a second tap while the
                        // first is handled is ignored. Nothing here resets it, so this bar accepts
                        // at most once while it stays in composition; remember starts it at false
                        // again only when the bar is recomposed fresh.
                        actionInProgress = true
                        onAcceptSelected()
                    }
                }) {
                    // The label comes from the platform's android.R strings, not the app's
                    // resources.
                    Text(text = stringResource(id = android.R.string.ok))
                }
            },
            navigationIcon = {
                IconButton(onClick = onClearSelected) {
                    Icon(Icons.Filled.Close, contentDescription = null)
                }
            }
    )
}

@Composable
fun GridItemContent(
        projectId: () -> UUID,
        size: Dp,
        name: String?,
        existingMedia: ExistingMedia,
        selected: Boolean,
        includesWorkOrderItem: Boolean,
        displayError: () -> Unit,
        toggleSelectedForModelId: (UUID) -> Unit,
) {
    // This icon is passed down to every thumbnail composable below.
    val defaultImage = CydalioIcons.Icon.fwi_image
    // An item tied to a work order item can be deselected but not selected. For example, with
    // includesWorkOrderItem true and selected false, canToggle is false and a click calls
    // displayError; with selected true, canToggle is true and a click calls the toggle.
    val canToggle = !includesWorkOrderItem || selected
    // SrcAtop draws the overlay colour only where the thumbnail already has pixels, so a selected
    // image is tinted without filling transparent areas. Unselected items pass null and draw
    // untinted.
    val mediaFilter = if (selected) {
        ColorFilter.tint(
                colorResource(ThemesR.color.fw_existing_photos_overlay),
                BlendMode.SrcAtop
        )
    } else {
        null
    }
    // Selected cells get a 2dp accent border and others a 1dp secondaryVariant border, so
    // selection shows in both the tint and the outline.
    val imageBorder = if (selected) {
        BorderStroke(
                width = 2.dp,
                colorResource(ThemesR.color.fw_accent_color)
        )
    } else {
        BorderStroke(
                width = 1.dp,
                color = MaterialTheme.colors.secondaryVariant
        )
    }
    // The single size is used for both width and height, so every grid cell is square.
    ThumbImage(
            projectId,
            existingMedia,
            name,
            DpSize(size, size),
            defaultImage,
            mediaFilter,
            imageBorder,
            selected,
            canToggle,
            displayError,
            toggleSelectedForModelId,
    )
}

@Composable
private fun ThumbImage(
        projectId: () -> UUID,
        existingMedia: ExistingMedia,
        name: String?,
        size: DpSize,
        defaultImage: CydalioIcons.Icon,
        mediaFilter: ColorFilter?,
        imageBorder: BorderStroke,
        selected: Boolean,
        canToggle: Boolean,
        displayError: () -> Unit,
        toggleSelectedForModelId: (UUID) -> Unit,
) {
    // All three branches wire the same click handler, filter, border and checkmark overlay. They
    // differ only in which thumbnail composable draws the item and in that composable's parameter
    // names.
    when (existingMedia.type) {
        FileInfo.Type.PHOTO_SPHERE -> {
            // projectId is handed over as a provider lambda and is not called here, so the UUID is
            // read only when the thumbnail asks for it.
            PhotoSphereThumbImage(
                    name,
                    size,
                    defaultImage,
                    onImageUuid = projectId,

                    onClick = {
                        toggleOrDisplayError(
                                canToggle,
                                { toggleSelectedForModelId(existingMedia.modelId) },
                                displayError
                        )
                    },
                    filter = mediaFilter,
                    stroke = imageBorder
            ) {
                SelectionCheckmarkOverlay(selected, size)
            }
        }

        FileInfo.Type.VIDEO -> {
            VideoThumbImage(
                    defaultImage,
                    name,
                    size,
                    onImageUuid = projectId,
                    onClick = {
                        toggleOrDisplayError(
                                canToggle,
                                { toggleSelectedForModelId(existingMedia.modelId) },
                                displayError
                        )
                    },
                    filter = mediaFilter,
                    stroke = imageBorder
            ) {
                SelectionCheckmarkOverlay(selected, size)
            }
        }

        else -> {
            // Every type other than photo sphere and video falls through to the cacheable
            // thumbnail.
            FwCacheableThumbImage(
                    name,
                    size,
                    defaultImage,
                    uuidProvider = projectId,
                    onClick = {
                        toggleOrDisplayError(
                                canToggle,
                                { toggleSelectedForModelId(existingMedia.modelId) },
                                displayError
                        )
                    },
                    colorFilter = mediaFilter,
                    borderStroke = imageBorder
            ) {
                SelectionCheckmarkOverlay(selected, size)
            }
        }
    }

}

@Composable
private fun SelectionCheckmarkOverlay(show: Boolean, size: DpSize) {
    // When show is false nothing is drawn, so unselected thumbnails have no overlay.
    if (show) {
        // The box takes the same DpSize as the thumbnail, so TopStart alignment puts the checkmark
        // at the thumbnail's own corner rather than at the corner of a smaller wrapper.
        Box(
                Modifier
                        .wrapContentSize()
                        .background(Color.Transparent)
                        .size(size),
                contentAlignment = Alignment.TopStart
        ) {
            // The padding moves the check 8dp in from the start edge and 16dp down from the top.
            ImageFromDrawableRes(
                    R.drawable.fw_check_circle,
                    Modifier.padding(start = 8.dp, top = 16.dp)
            )
        }
    }
}

/**
 * Exactly one of the two callbacks runs per click: the toggle when allowed, otherwise the error
 * display.
 */
private fun toggleOrDisplayError(
        canToggle: Boolean,
        toggle: () -> Unit,
        displayError: () -> Unit,
) {
    if (canToggle) {
        toggle.invoke()
    } else {
        displayError.invoke()
    }
}
