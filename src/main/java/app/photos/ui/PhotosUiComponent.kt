/*
 * Builds a Compose-based photos grid inside a classic Android View and routes user taps to a
 * presenter and an attachment-actions callback. The presenter supplies the UI state (item list,
 * toolbar subtitle, folder photo counts, snackbar state) and decides which photos may be selected
 * and deleted. Per-view state held with rememberSaveable tracks the selected attachment, whether
 * the delete dialog is open and whether the add-photo sheet is shown. Folder items become
 * full-width section headers and attachments become thumbnails chosen by kind. Most tap handlers
 * first clear the local selection, then run their action.
 */
package app.photos.ui

import adapter.AdapterItem
import android.content.Context
import android.view.View
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import compose.FwCacheableThumbImage
import app.ui.compose.ConfirmDialog
import app.ui.compose.ShowDemoRequestDialog
import app.ui.compose.GridUi
import app.ui.compose.LocalFilesCacher
import app.ui.compose.LocalImageFetcher
import app.ui.compose.FwGrid
import app.ui.compose.SwipeRefreshManager
import app.compose.helpers.dimenResource
import app.compose.helpers.noRippleClickable
import app.compose.ui.renderSnackbarHost
import app.compose.ui.AppTheme
import app.compose.ui.launchSnackbarMessage
import app.compose.ui.SnackbarUiState
import text.isNotNull
import app.bim.FolderInfo
import app.fields.Folder2
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.networking.DemoRequester
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.app.ui.lib.ActionDispatcher
import net.cydalio.app.ui.lib.ViewFactory
import net.cydalio.models.Attachment
import attachments.AttachmentActions
import java.util.UUID

/**
 * Implements ViewFactory so the screen can be created from a Context; every collaborator is
 * injected, and projectId is passed to each thumbnail as its uuid provider.
 */
class PhotosUiComponent(
    private val appComponent: AppComponent,
    private val photoViewDelegate: PhotosPresenter,
    private val swipeRefreshManager: SwipeRefreshManager,
    private val photosViewCallback: AttachmentActions,
    private val projectId: UUID
) : ViewFactory {

    /**
     * Safe cast: any adapter item whose payload is not an Attachment yields null, so the click
     * helpers below do nothing for folders or other items.
     */
    private fun AdapterItem<*>.attachmentOrNull(): Attachment? = getItem() as? Attachment

    /**
     * Hands the tapped item's attachment to the download action; a non-attachment item is ignored.
     */
    private fun onPhotoClick(adapterItem: AdapterItem<*>) {
        adapterItem.attachmentOrNull()?.let { photosViewCallback.downloadAttachment(it) }
    }

    private fun onPhotoSphereClick(adapterItem: AdapterItem<*>) {
        adapterItem.attachmentOrNull()?.let { photosViewCallback.deleteAttachment(it) }
    }

    /**
     * Null when the item is not an attachment or the attachment has no thumbnail URL; the
     * thumbnail composables receive that null as is.
     */
    private fun thumbUrl(adapterItem: AdapterItem<*>): String? = adapterItem.attachmentOrNull()?.thumbUrl

    private fun onVideoClick(adapterItem: AdapterItem<*>) {
        adapterItem.attachmentOrNull()?.let { photosViewCallback.editAttachment(it) }
    }

    /**
     * Takes the raw payload rather than the adapter item, because the span lambda calls it with
     * getItem().
     */
    private fun isFolder(item: Any?): Boolean = item is Folder2

    /**
     * Kind checks compare against a possibly null kind, so a non-attachment item is neither a
     * photo sphere nor a video and falls through to the plain thumbnail branch.
     */
    private fun isPhotoSphere(adapterItem: AdapterItem<*>): Boolean =
        adapterItem.attachmentOrNull()?.kind == Attachment.Kind.PHOTO_SPHERE

    private fun isVideo(adapterItem: AdapterItem<*>): Boolean =
        adapterItem.attachmentOrNull()?.kind == Attachment.Kind.VIDEO

    /**
     * A new ComposeView is returned on each call; all screen state lives in its composition, not
     * in this class.
     */
    override fun createView(context: Context) : View {
        return ComposeView(context).apply {
            setContent {
                val padding = dimenResource(R.dimen.fw_photo_dimen)
                // The adaptive cell minimum is the thumbnail size plus grid spacing; for example,
                // 100dp + 8dp gives 108dp cells, so a 360dp-wide grid fits floor(360 / 108) = 3
                // columns.
                val spacing = dimenResource(R.dimen.fw_photo_grid_spacing) + padding
                val uiState = photoViewDelegate.getUiState()
                val photoPickerHost = ActionDispatcher(this@apply, projectId, appComponent)
                // The selected attachment drives both the red border and the toolbar's editing
                // mode, and it is kept across recreation together with the two flags below.
                var currentEditAttachment by rememberSaveable { mutableStateOf<Attachment?>(null) }
                var showDeleteAttachmentDialog by rememberSaveable { mutableStateOf(false) }
                var showAddPhotoSheet by rememberSaveable { mutableStateOf(false) }

                // Resets only this screen's long-press selection and delete dialog; folder
                // selection held by the presenter is left alone.
                fun clearSelection() {
                    currentEditAttachment = null
                    showDeleteAttachmentDialog = false
                }

                // Wraps an action so that running it also clears the current selection.
                fun clearingSelection(action: () -> Unit): () -> Unit = {
                    clearSelection()
                    action()
                }

                // True while an attachment is selected; the toolbar switches to its editing
                // actions.
                val isEditing = currentEditAttachment.isNotNull()

                // Tapping empty space around the grid cancels the selection without showing a
                // ripple.
                Box(modifier = Modifier.fillMaxSize().noRippleClickable { clearSelection() }) {
                    val items = uiState.list
                    val gridState = rememberLazyGridState()
                    // The first lambda renders each cell, the second assigns its span, and the
                    // last argument sets the column layout.
                    val gridUi = GridUi(
                        gridState,
                        items,
                        { index, adapterItem ->
                            CompositionLocalProvider(
                                LocalImageFetcher provides appComponent.viewportCache,
                                LocalFilesCacher provides appComponent.filesCacher
                            ) {
                                val placeholderIcon = CydalioIcons.Icon.fwi_image
                                val size = DpSize(padding, padding)
                                // The selected attachment gets a 5dp error-colored border and
                                // every other cell a 1dp one, so a long-press visibly marks the
                                // target of the pending delete.
                                val border = if (adapterItem.getItem() == currentEditAttachment) {
                                    BorderStroke(5.dp, MaterialTheme.colors.error)
                                } else {
                                    BorderStroke(1.dp, MaterialTheme.colors.secondaryVariant)
                                }
                                // Selection happens only when the presenter allows deleting that
                                // attachment; for a non-attachment item, null is passed to
                                // canDeletePhoto.
                                val onLongClick = {
                                    val attachment = adapterItem.attachmentOrNull()
                                    if (photoViewDelegate.canDeletePhoto(attachment)) {
                                        currentEditAttachment = attachment
                                    }
                                }
                                val item = adapterItem.getItem()
                                if (item is Folder2) {
                                    val folderCounts = photoViewDelegate.getUiState().dateIdToPhotosCountMap
                                    // A folder without an id throws here because of the non-null
                                    // assertion, so every Folder2 in the list must carry one.
                                    val folderId = item.folderId!!
                                    // The header count falls back to 0 when the counts map has no
                                    // entry for the folder, and tapping the header toggles the
                                    // folder's selection in the presenter, not the local
                                    // selection.
                                    PhotoSectionHeader(
                                        FolderInfo(item, folderCounts[folderId] ?: 0, photoViewDelegate.isSelected(folderId)),
                                        index,
                                        items,
                                        onClick = { photoViewDelegate.toggleSelection(folderId) }
                                    )
                                } else {
                                    // Thumbnail type is chosen in order: photo sphere, then video,
                                    // then any other item as a cacheable plain image.
                                    if (isPhotoSphere(adapterItem)) {
                                        PhotoSphereThumbImage(
                                            thumbUrl(adapterItem),
                                            size,
                                            placeholderIcon,
                                            onImageUuid = { projectId },
                                            onClick = clearingSelection { onPhotoSphereClick(adapterItem) },
                                            onLongClick = onLongClick,
                                            stroke = border
                                        )
                                    } else if (isVideo(adapterItem)) {
                                        VideoThumbImage(
                                            placeholderIcon,
                                            thumbUrl(adapterItem),
                                            size,
                                            onImageUuid = { projectId },
                                            onClick = clearingSelection { onVideoClick(adapterItem) },
                                            onLongClick = onLongClick,
                                            stroke = border
                                        )
                                    } else {
                                        // Plain photos wrap the download in clearingSelection, so
                                        // tapping while another item is selected both drops that
                                        // selection and starts the download.
                                        FwCacheableThumbImage(
                                            thumbUrl(adapterItem),
                                            size,
                                            placeholderIcon,
                                            uuidProvider = { projectId },
                                            onClick = clearingSelection { onPhotoClick(adapterItem) },
                                            onLongClick = onLongClick,
                                            borderStroke = border
                                        )
                                    }
                                }
                            }
                        },
                        { _, adapterItem ->
                            GridItemSpan(if (isFolder(adapterItem.getItem())) maxLineSpan else 1)
                        },
                        GridCells.Adaptive(spacing)
                    )
                    // The toolbar's delete action only opens the confirm dialog; its cancel action
                    // drops the selected attachment, and its last callback clears the presenter's
                    // folder selection.
                    FwGrid(
                        appBar = {
                            PhotosToolbar(
                                uiState.toolBarSubtitle,
                                isEditing,
                                photoViewDelegate::onBackPressed,
                                { showDeleteAttachmentDialog = true },
                                { currentEditAttachment = null },
                                !uiState.areAllFoldersCollapsed,
                                photoViewDelegate::clearSelection
                            )
                        },
                        gridUi = gridUi,
                        swipeRefresh = swipeRefreshManager,
                        snackbarHost = { snackbarHostState ->
                            when (uiState.snackbarUiState) {
                                is SnackbarUiState.ActionMessage -> renderSnackbarHost(snackbarHostState, color = MaterialTheme.colors.primary)
                                is SnackbarUiState.DurationMessage -> renderSnackbarHost(
                                    snackbarHostState,
                                    color = MaterialTheme.colors.error
                                )
                                is SnackbarUiState.NoMessage -> {}
                            }
                        },
                        fabOnClick = { showAddPhotoSheet = true },
                        scaffoldContent = { scaffoldState ->
                            if (showDeleteAttachmentDialog) {
                                // On confirm, the delete is scheduled before clearSelection runs;
                                // reversing that order would null currentEditAttachment first and
                                // pass null to scheduleDelete.
                                ConfirmDialog(
                                    photoViewDelegate.getDeleteConfirmationMessage(),
                                    onConfirm = {
                                        photoViewDelegate.scheduleDelete(currentEditAttachment)
                                        clearSelection()
                                    },
                                    onDismiss = { clearSelection() }
                                )
                            }
                            ShowDemoRequestDialog(photoViewDelegate.requestDemoDialogStateManager, object : DemoRequester.DemoRequestCallback {
                                // The string resource is resolved with the ComposeView's context
                                // and shown through the presenter's short-message path; the color
                                // argument is not used.
                                override fun showMessage(messageStringRes: Int, color: Int) {
                                    photoViewDelegate.showShortMessage(context.getString(messageStringRes), null)
                                }
                            })
                            launchSnackbarMessage(
                                uiState.snackbarUiState,
                                scaffoldState,
                                onDismiss = { photoViewDelegate.resetFilter() }
                            )
                        }
                    )
                    // The sheet stays composed until its onDismiss clears the flag; its actions
                    // also clear the attachment selection before running.
                    if (showAddPhotoSheet) {
                        AppTheme {
                            PhotoUploadOptionsBottomSheet(
                                photoPickerHost,
                                uiState,
                                onUploadPhotoAction = clearingSelection { photoViewDelegate.onOpenCamera() },
                                onTakePhoto = clearingSelection { photosViewCallback.takePhoto() },
                                onUpload360Photo = clearingSelection { photoViewDelegate.onResume() },
                                onPermissionResult = photosViewCallback::showDialog,
                                onDismiss = { showAddPhotoSheet = false }
                            )
                        }
                    }
                }
            }
        }
    }
}
