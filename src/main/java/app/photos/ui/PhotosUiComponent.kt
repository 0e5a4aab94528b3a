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
import components.AttachmentThumbnail
import components.ConfirmationDialog
import components.DemoRequestEffect
import app.ui.compose.GridUi
import components.LocalImageCache
import components.LocalImageLoader
import components.ScaffoldedGrid
import components.SwipeRefreshManager
import composeutils.dimenResource
import composeutils.noRippleClickable
import designsystem.AppSnackbarHost
import app.compose.ui.AppTheme
import designsystem.SnackbarEffect
import app.compose.ui.SnackbarUiState
import extensions.isNotNull
import app.bim.FolderInfo2
import app.fields.Folder2
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.networking.DemoRequester
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.app.ui.lib.PhotoPickerHost
import net.cydalio.app.ui.lib.ViewFactory
import net.cydalio.models.Attachment
import photoactions.AttachmentActions
import app.util.TextHelper
import java.util.UUID

/**
 * Builds the photos screen as a Compose view: a grid of folders and attachments with a long-press
 * selection for deletion, a sheet for adding photos or video, and snackbar messages driven by the
 * presenter's state.
 */
class PhotosUiComponent(
    private val appComponent: AppComponent,
    private val photoViewDelegate: PhotosPresenter,
    private val swipeRefreshManager: SwipeRefreshManager,
    private val photosViewCallback: AttachmentActions,
    private val projectId: UUID
) : ViewFactory {

    /**
     * Items that are not attachments, such as folders, give null here, so the click and kind
     * helpers below do nothing or report false for them.
     */
    private fun AdapterItem<*>.attachmentOrNull(): Attachment? = item as? Attachment

    /**
     * Opening an item goes through the callback only when the item is an attachment.
     */
    private fun onPhotoClick(adapterItem: AdapterItem<*>) {
        adapterItem.attachmentOrNull()?.let { photosViewCallback.openPhoto(it) }
    }

    private fun onPhotoSphereClick(adapterItem: AdapterItem<*>) {
        adapterItem.attachmentOrNull()?.let { photosViewCallback.openPhotoSphere(it) }
    }

    private fun thumbUrl(adapterItem: AdapterItem<*>): String? = adapterItem.attachmentOrNull()?.thumbUrl

    private fun onVideoClick(adapterItem: AdapterItem<*>) {
        adapterItem.attachmentOrNull()?.let { photosViewCallback.openVideo(it) }
    }

    /**
     * Folders are the only items that span a whole row of the grid.
     */
    private fun isFolder(item: Any?): Boolean = item is Folder2

    private fun isPhotoSphere(adapterItem: AdapterItem<*>): Boolean =
        adapterItem.attachmentOrNull()?.kind == Attachment.Kind.PHOTO_SPHERE

    private fun isVideo(adapterItem: AdapterItem<*>): Boolean =
        adapterItem.attachmentOrNull()?.kind == Attachment.Kind.VIDEO

    /**
     * Everything below recomposes from the presenter's uiState; local UI state holds only the
     * selection and which dialog or sheet is open.
     */
    override fun createView(context: Context) : View {
        return ComposeView(context).apply {
            setContent {
                val padding = dimenResource(R.dimen.fw_photo_dimen)
                // The adaptive cell minimum is the thumbnail size plus the grid spacing, so each
                // tile keeps a gap around it. With a 100dp thumbnail and 8dp spacing, cells are at
                // least 108dp, giving 3 columns on a 360dp-wide grid.
                val spacing = dimenResource(R.dimen.fw_photo_grid_spacing) + padding
                val uiState = photoViewDelegate.uiState
                // The picker host is bound to this ComposeView and project so the sheet can launch
                // camera and gallery flows.
                val photoPickerHost = PhotoPickerHost(this@apply, projectId, appComponent)
                // The selection and the two visibility flags use rememberSaveable, so they survive
                // recreation of the composition where they can be saved.
                var currentEditAttachment by rememberSaveable { mutableStateOf<Attachment?>(null) }
                var showDeleteAttachmentDialog by rememberSaveable { mutableStateOf(false) }
                var showAddPhotoSheet by rememberSaveable { mutableStateOf(false) }

                // Clearing the selection also closes the delete dialog, so the dialog never stays
                // open without an attachment to delete.
                fun clearSelection() {
                    currentEditAttachment = null
                    showDeleteAttachmentDialog = false
                }

                // Wraps an action so that running it also clears the current selection.
                fun clearingSelection(action: () -> Unit): () -> Unit = {
                    clearSelection()
                    action()
                }

                // A non-null selection switches the top bar into edit mode.
                val isEditing = currentEditAttachment.isNotNull()

                // Tapping empty space around the grid clears the selection and closes the delete
                // dialog, without a ripple.
                Box(modifier = Modifier.fillMaxSize().noRippleClickable { clearSelection() }) {
                    val items = uiState.items
                    val gridState = rememberLazyGridState()
                    val gridUi = GridUi(
                        gridState,
                        items,
                        { index, adapterItem ->
                            CompositionLocalProvider(
                                LocalImageLoader provides appComponent.imageLoader,
                                LocalImageCache provides appComponent.imageCache
                            ) {
                                val placeholderIcon = CydalioIcons.Icon.fwi_image
                                val size = DpSize(padding, padding)
                                // Equality against the selected attachment decides the highlight:
                                // the selected tile gets a thick 5dp error-coloured border and
                                // every other tile a 1dp one.
                                val border = if (adapterItem.item == currentEditAttachment) {
                                    BorderStroke(5.dp, MaterialTheme.colors.error)
                                } else {
                                    BorderStroke(1.dp, MaterialTheme.colors.secondaryVariant)
                                }
                                // A long press selects only when the presenter allows editing that
                                // attachment; otherwise the current selection, if any, stays as it
                                // was.
                                val onLongClick = {
                                    val attachment = adapterItem.attachmentOrNull()
                                    if (photoViewDelegate.canEdit(attachment)) {
                                        currentEditAttachment = attachment
                                    }
                                }
                                val item = adapterItem.item
                                if (item is Folder2) {
                                    // Counts are read from the presenter's current state at
                                    // composition time.
                                    val folderCounts = photoViewDelegate.uiState.folderCounts
                                    // Folder counts and expansion state are keyed by the UUID form
                                    // of the folder id, not the raw id; a folder with no entry in
                                    // the counts shows 0.
                                    val folderId = TextHelper.toUuid(item.id)
                                    FolderItem(
                                        FolderInfo2(item, folderCounts[folderId] ?: 0, photoViewDelegate.isFolderExpanded(folderId)),
                                        index,
                                        items,
                                        onClick = { photoViewDelegate.toggleFolder(folderId) }
                                    )
                                } else {
                                    // The photo-sphere check comes before the video check;
                                    // anything neither sphere nor video is drawn as a plain
                                    // thumbnail.
                                    if (isPhotoSphere(adapterItem)) {
                                        PhotoSphereItem(
                                            thumbUrl(adapterItem),
                                            size,
                                            placeholderIcon,
                                            projectIdProvider = { projectId },
                                            onClick = clearingSelection { onPhotoSphereClick(adapterItem) },
                                            onLongClick = onLongClick,
                                            border = border
                                        )
                                    } else if (isVideo(adapterItem)) {
                                        VideoItem(
                                            placeholderIcon,
                                            thumbUrl(adapterItem),
                                            size,
                                            projectIdProvider = { projectId },
                                            onClick = clearingSelection { onVideoClick(adapterItem) },
                                            onLongClick = onLongClick,
                                            border = border
                                        )
                                    } else {
                                        AttachmentThumbnail(
                                            thumbUrl(adapterItem),
                                            size,
                                            placeholderIcon,
                                            projectIdProvider = { projectId },
                                            onClick = clearingSelection { onPhotoClick(adapterItem) },
                                            onLongClick = onLongClick,
                                            border = border
                                        )
                                    }
                                }
                            }
                        },
                        { _, adapterItem ->
                            GridItemSpan(if (isFolder(adapterItem.item)) maxLineSpan else 1)
                        },
                        GridCells.Adaptive(spacing)
                    )
                    // In edit mode the top bar's delete action only shows the confirmation dialog;
                    // its cancel action drops the selection without deleting.
                    ScaffoldedGrid(
                        topBar = {
                            PhotosTopBar(
                                uiState.title,
                                isEditing,
                                photosViewCallback::onAppBarNavigation,
                                { showDeleteAttachmentDialog = true },
                                { currentEditAttachment = null },
                                uiState.areAllFoldersExpanded,
                                photoViewDelegate::toggleAllFolders
                            )
                        },
                        gridUi = gridUi,
                        swipeRefreshManager = swipeRefreshManager,
                        snackbarHost = { snackbarHostState ->
                            when (uiState.snackbarState) {
                                is SnackbarUiState.ActionMessage -> AppSnackbarHost(snackbarHostState)
                                is SnackbarUiState.DurationMessage -> AppSnackbarHost(
                                    snackbarHostState,
                                    backgroundColor = MaterialTheme.colors.error
                                )
                                is SnackbarUiState.NoMessage -> {}
                            }
                        },
                        onFloatingActionButtonClick = { showAddPhotoSheet = true },
                        floatingActionButton = {
                            Icon(Icons.Filled.Add, contentDescription = null)
                        },
                        content = { scaffoldState ->
                            if (showDeleteAttachmentDialog) {
                                // Deletion must run before clearSelection, since clearing sets
                                // currentEditAttachment to null and the delete would then receive
                                // null.
                                ConfirmationDialog(
                                    photoViewDelegate.deleteConfirmationMessage,
                                    onConfirm = {
                                        photoViewDelegate.deleteAttachment(currentEditAttachment)
                                        clearSelection()
                                    },
                                    onDismiss = { clearSelection() }
                                )
                            }
                            DemoRequestEffect(photoViewDelegate.demoRequestState, object : DemoRequester.Callback {
                                // Only the message text is passed on, resolved through the view's
                                // context.
                                override fun onDemoRequestMessage(messageStringRes: Int, color: Int) {
                                    photoViewDelegate.showMessage(context.getString(messageStringRes))
                                }
                            })
                            SnackbarEffect(
                                uiState.snackbarState,
                                scaffoldState,
                                onAction = { photoViewDelegate.onSnackbarAction() }
                            )
                        }
                    )
                    // Every capture choice in the sheet first clears any selection; dismissing
                    // only hides the sheet.
                    if (showAddPhotoSheet) {
                        AppTheme {
                            AddPhotoSheet(
                                photoPickerHost,
                                uiState,
                                onTakePhoto = clearingSelection { photoViewDelegate.takePhoto() },
                                onPickFromGallery = clearingSelection { photoViewDelegate.pickFromGallery() },
                                onRecordVideo = clearingSelection { photoViewDelegate.recordVideo() },
                                onShowPermissionDialog = photosViewCallback::showPermissionDialog,
                                onDismiss = { showAddPhotoSheet = false }
                            )
                        }
                    }
                }
            }
        }
    }
}
