/*
 * Renders the multi-hyperlink attachment screen as a Compose grid inside a classic View, and sends
 * taps and menu choices to the presenter and the attachment listener. `createView` reads the
 * presenter's state for the grid list, the app bar texts and the snackbar. It picks a thumbnail
 * composable for each item by comparing it against the injected `ItemInfo` descriptors. The
 * private helpers build click handlers and thumbnail URLs from the item's payload. A saveable flag
 * shared between the floating button and the sheet decides whether the upload-options bottom sheet
 * is composed.
 */
package app.ui.hyperlink

import adapter.AdapterItem
import adapter.ItemInfo
import adapter.castItem
import adapter.isSameViewTypeAndClass
import android.content.Context
import android.view.View
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.SnackbarHostState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.DpSize
import app.compose.helpers.dimenResource
import app.ui.compose.AppBarBack
import app.ui.compose.GridUi
import app.ui.compose.LocalFilesCacher
import app.ui.compose.LocalImageFetcher
import app.ui.compose.SwipeRefreshManager
import compose.FwCacheableThumbImage
import app.ui.compose.FwGrid
import app.ui.compose.ShowDemoRequestDialog
import app.compose.ui.topAppBarUi
import androidx.compose.material.IconButton
import app.ui.compose.TopBarSingletons
import app.photos.ui.PhotoCountItem
import app.photos.ui.PhotoSphereThumbImage
import app.photos.ui.PhotoUploadOptionsBottomSheet
import app.photos.ui.VideoThumbImage
import app.compose.ui.AppTheme
import app.compose.ui.SnackbarUiState
import app.compose.ui.launchSnackbarMessage
import app.compose.ui.renderSnackbarHost
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.networking.DemoRequester
import net.cydalio.app.ui.lib.ActionDispatcher
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.app.ui.lib.ViewFactory
import net.cydalio.models.lib.DetailedAttachmentMultiHyperlink
import net.cydalio.models.lib.buildAttachment
import app.ui.callbacks.AttachmentListener
import java.util.UUID

/**
 * [ViewFactory] that will create the ui for the MultiHyperlink screen.
 */
class MultiHyperlinkComposeUi(
    private val appComponent: AppComponent,
    private val multiHyperlinkViewDelegate: RequestDemoPresenter,
    private val swipeRefreshManager: SwipeRefreshManager,
    private val attachmentPhotoSphereItemInfo: ItemInfo<DetailedAttachmentMultiHyperlink>,
    private val attachmentVideoItemInfo: ItemInfo<DetailedAttachmentMultiHyperlink>,
    private val attachmentCountItemInfo: ItemInfo<String>,
    private val multiHyperlinkViewCallback: AttachmentListener,
    private val projectId: UUID
) : ViewFactory {
    /**
     * Wraps the whole screen in a `ComposeView`, so the returned View can be placed wherever the
     * `ViewFactory` result is used, and all state below lives in that view's composition.
     */
    override fun createView(context: Context): View {
        return ComposeView(context).apply {
            setContent {
                val thumbnailSize = dimenResource(id = R.dimen.fw_photo_dimen)
                // Each grid cell must be at least one thumbnail plus the spacing wide, so
                // `GridCells.Adaptive` fits as many such columns as the width allows. For example,
                // a 96dp thumbnail and 8dp spacing give 104dp, and a 360dp-wide grid then gets
                // three columns (ignoring any arrangement spacing).
                val minItemSize = dimenResource(id = R.dimen.fw_photo_grid_spacing) + thumbnailSize
                val uiState = multiHyperlinkViewDelegate.state

                // `rememberSaveable` keeps the sheet open or closed across activity recreation,
                // which plain `remember` would lose.
                var isSheetOpen by rememberSaveable { mutableStateOf(false) }
                // With `skipPartiallyExpanded` set, the sheet opens straight to full height and
                // has no half-open stop.
                val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

                // This is built on every recomposition rather than remembered, and it is only used
                // as the sheet's permission handler.
                val actionDispatcher = ActionDispatcher(this, projectId, appComponent)

                val lazyGridState: LazyGridState = rememberLazyGridState()
                FwGrid(
                    gridUi = GridUi(gridState = lazyGridState,
                        list = uiState.list,
                        itemContent = { _: Int, item: AdapterItem<*> ->
                            CompositionLocalProvider(
                                    LocalImageFetcher provides appComponent.viewportCache,
                                    LocalFilesCacher provides appComponent.filesCacher
                            ) {
                                // The checks run in a fixed order: count, photo sphere, video,
                                // then anything else. Any item matching none of the three
                                // descriptors falls through to a generic cacheable thumbnail.
                                if (isCountItem(item)) {
                                    PhotoCountItem(
                                        text = castItem(attachmentCountItemInfo, item),
                                        size = DpSize(thumbnailSize, thumbnailSize)
                                    )
                                } else if (isPhotoSphereItem(item)) {
                                    // The tap handler is built once per composition of this cell.
                                    // It does nothing when the item's payload is not a
                                    // `DetailedAttachmentMultiHyperlink`.
                                    PhotoSphereThumbImage(
                                        url = getThumbnailUrl(item),
                                        size = DpSize(thumbnailSize, thumbnailSize),
                                        placeHolderIcon = CydalioIcons.Icon.fwi_image,
                                        onImageUuid = { projectId },
                                        onClick = createPhotoSphereAction(item)
                                    )
                                } else if (isVideoItem(item)) {
                                    // Same URL and size logic as the other thumbnails; only the
                                    // composable and the listener callback differ for video items.
                                    VideoThumbImage(
                                        placeHolderIcon = CydalioIcons.Icon.fwi_image,
                                        url = getThumbnailUrl(item),
                                        size = DpSize(thumbnailSize, thumbnailSize),
                                        onImageUuid = { projectId },
                                        onClick = createVideoAction(item)
                                    )
                                } else {
                                    // If the payload is not a `DetailedAttachmentMultiHyperlink`,
                                    // the URL is null and the tap is a no-op, so such items show
                                    // the placeholder icon.
                                    FwCacheableThumbImage(
                                        url = getThumbnailUrl(item),
                                        size = DpSize(thumbnailSize, thumbnailSize),
                                        placeHolderIcon = CydalioIcons.Icon.fwi_image,
                                        uuidProvider = { projectId },
                                        onClick = createDetailsAction(item)
                                    )
                                }
                            }
                        },
                        span = { _: Int, _: AdapterItem<*> -> GridItemSpan(1) },
                        columns = GridCells.Adaptive(minItemSize)
                    ), appBar = {
                        topAppBarUi(title = uiState.appBarTitle,
                            subtitle = uiState.appBarSubtitle.orEmpty()) {
                            // The back button does not navigate itself; it only reports the
                            // dismissal through `AttachmentListener.onDismissed`.
                            IconButton(onClick = multiHyperlinkViewCallback::onDismissed, content = TopBarSingletons.backIcon)
                        }
                    },
                    swipeRefresh = swipeRefreshManager,
                    snackbarHost = { hostState: SnackbarHostState ->
                        when (uiState.snackbarUiState) {
                            is SnackbarUiState.ActionMessage -> {
                                // Action messages use the theme's primary colour; duration
                                // messages below use the error colour, and `NoMessage` renders no
                                // host at all.
                                renderSnackbarHost(hostState, color = MaterialTheme.colors.primary)
                            }
                            is SnackbarUiState.DurationMessage -> {
                                renderSnackbarHost(hostState, color = MaterialTheme.colors.error)
                            }
                            is SnackbarUiState.NoMessage -> {
                            }
                        }
                    },
                    fabOnClick = { isSheetOpen = true },
                    scaffoldContent = { scaffoldState: ScaffoldState ->
                        ShowDemoRequestDialog(
                            multiHyperlinkViewDelegate.requestDemoDialogStateManager,
                            object : DemoRequester.DemoRequestCallback {
                                // Resolves the string resource with the view's context and
                                // forwards only the text to the presenter; the `color` argument is
                                // not passed on.
                                override fun showMessage(messageStringRes: Int, color: Int) {
                                    multiHyperlinkViewDelegate.showMessage(context.getString(messageStringRes))
                                }
                            })
                        launchSnackbarMessage(
                            message = uiState.snackbarUiState,
                            scaffoldState = scaffoldState,
                            onDismiss = { multiHyperlinkViewDelegate.onClearMessage() })
                    })

                // The sheet is composed only while the flag is true. Its `onDismiss` resets the
                // flag, and the floating button sets it again.
                if (isSheetOpen) {
                    AppTheme {
                        PhotoUploadOptionsBottomSheet(uiPermissionHandler = actionDispatcher, state = uiState,
                            onUploadPhotoAction = multiHyperlinkViewDelegate::onOpenHelp,
                            onDismiss = {
                                isSheetOpen = false
                            },
                            sheetState = sheetState,
                            onTakePhoto = multiHyperlinkViewDelegate::onClose,
                            onUpload360Photo = multiHyperlinkViewDelegate::onContinue,
                            onPhotoFromCydalio = multiHyperlinkViewDelegate::onNavigateBack,
                            onPermissionResult = multiHyperlinkViewCallback::showDialog)
                    }
                }
            }
        }
    }

    /**
     * Captures the payload at composition time, but `buildAttachment()` runs only when the tap
     * happens, so each click builds a fresh attachment.
     */
    private fun createPhotoSphereAction(adapterItem: AdapterItem<*>): (() -> Unit) {
        val item = adapterItem.getItem()
        return if (item is DetailedAttachmentMultiHyperlink) {
            { multiHyperlinkViewCallback.onPhotoSphereAttached(item.buildAttachment()) }
        } else {
            {}
        }
    }

    /**
     * An item counts as a photo sphere only when both its view type and its class match the
     * injected descriptor.
     */
    private fun isPhotoSphereItem(adapterItem: AdapterItem<*>) =
        isSameViewTypeAndClass(attachmentPhotoSphereItemInfo, adapterItem)

    /**
     * Mirrors `createPhotoSphereAction` but reports through `onVideoAttached`; any other payload
     * type yields an empty handler.
     */
    private fun createVideoAction(adapterItem: AdapterItem<*>): (() -> Unit) {
        val item = adapterItem.getItem()
        return if (item is DetailedAttachmentMultiHyperlink) {
            { multiHyperlinkViewCallback.onVideoAttached(item.buildAttachment()) }
        } else {
            {}
        }
    }

    /**
     * Uses the video descriptor, so which items are treated as videos depends entirely on the
     * `ItemInfo` passed in.
     */
    private fun isVideoItem(adapterItem: AdapterItem<*>) =
        isSameViewTypeAndClass(attachmentVideoItemInfo, adapterItem)

    /**
     * This is the fallback handler for ordinary photos, used by the last grid branch.
     */
    private fun createDetailsAction(adapterItem: AdapterItem<*>): (() -> Unit) {
        val item = adapterItem.getItem()
        return if (item is DetailedAttachmentMultiHyperlink) {
            { multiHyperlinkViewCallback.onPhotoAttached(item.buildAttachment()) }
        } else {
            {}
        }
    }

    /**
     * Returns `amhThumbUrl` when it is not null and `thumbUrl` otherwise. When both are null, or
     * the payload is another type, the result is null.
     */
    private fun getThumbnailUrl(adapterItem: AdapterItem<*>): String? {
        (adapterItem.getItem() as? DetailedAttachmentMultiHyperlink)?.let {
            // Use amhThumbUrl if it's available, otherwise use thumbUrl
            return it.amhThumbUrl ?: it.thumbUrl
        }
        // Reached only when the cast fails; the `let` block returns from the function for any
        // matching payload.
        return null
    }

    /**
     * Checked first in the grid so that count items, whose payload is a `String`, never reach the
     * attachment-based branches.
     */
    private fun isCountItem(item: AdapterItem<*>) =
        isSameViewTypeAndClass(attachmentCountItemInfo, item)
}
