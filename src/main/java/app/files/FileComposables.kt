package app.files

import adapter.AdapterItem
import android.graphics.drawable.Drawable
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import net.cydalio.app.R
import net.cydalio.app.ui.lib.ActionDispatcher
import net.cydalio.models.Attachment
import net.cydalio.models.Folder
import kotlinx.coroutines.flow.StateFlow
import java.lang.ref.WeakReference
import java.util.UUID
import app.compose.helpers.ImmutableList
import app.compose.helpers.dimenResource
import app.compose.helpers.isLandscapePhone
import app.compose.helpers.ImageFromDrawable
import app.ui.compose.absDiffDp
import app.ui.compose.entrySecondaryTextStyle
import app.ui.compose.headerTextStyle
import app.ui.compose.EmptyStateTextWithImage
import app.files.FilesPresenter.FilesUiState
import app.ui.compose.FwFullDivider
import app.ui.compose.FwPartialDivider
import app.ui.compose.AppBarBack
import app.ui.compose.AppBarMenu
import app.ui.compose.SearchIcon
import app.ui.compose.UuidCountMap
import app.ui.compose.FwList
import app.ui.compose.SwipeRefreshManager
import app.ui.compose.UiText
import app.search.state.SearchBarController
import app.upload.attachments.UploadEvents
import app.dialog3.DialogHandle

/**
 * Renders a basic file list item with an icon and a file name.
 *
 * @param name File name.
 * @param onClick Callback invoked when item is tapped.
 * @param iconProvider Function returning the drawable to show as icon.
 */
@Composable
private fun FileItemContent(name: String, onClick: () -> Unit, iconProvider: () -> Drawable) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .background(MaterialTheme.colors.surface)
            .clickable(onClick = onClick)
            .padding(dimenResource(R.dimen.fw_list_item_container_padding)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The drawable is resolved only while this row composes, so off-screen rows do not resolve
        // icons.
        val icon = iconProvider()
        ImageFromDrawable(
            drawable = icon,
            modifier = Modifier.size(dimenResource(R.dimen.fw_file_entry_icon_size))
        )
        // This is a fixed gap between the icon and the file name.
        Spacer(Modifier.width(16.dp))
        FilesText(name)
    }
}

/**
 * Renders the app bar for folder/file list screens.
 *
 * @param name Optional folder name used as title; a back app bar is shown when non-null.
 * @param searchManager Search manager whose search icon action is shown in the app bar.
 * @param navigationAction Callback invoked by the app bar navigation button.
 * @param subtitle Subtitle for the root files list when [name] is null.
 */
@Composable
private fun FilesAppBarMenu(
    name: String?,
    searchManager: SearchBarController,
    navigationAction: () -> Unit,
    subtitle: String
) {
    // A non-null name means a folder is open, so the bar shows a back button titled with the
    // folder name. At the root, the menu bar uses the fixed title with the subtitle. Both variants
    // keep the search action.
    if (name != null) {
        AppBarBack(
            navigationAction = navigationAction,
            title = UiText.String(name),
            actions = {
                SearchIcon(
                    onClick = searchManager::onSearchIconClicked
                )
            }
        )
    } else {
        AppBarMenu(
            navigationAction = navigationAction,
            titleId = R.string.fw_files,
            subtitle = subtitle,
            actions = {
                SearchIcon(
                    onClick = searchManager::onSearchIconClicked
                )
            }
        )
    }
}

/**
 * Chooses between a partial and full divider depending on whether the index is the last.
 *
 * @param index Current item index.
 * @param lastIndex Index of the last item in the list.
 */
@Composable
private fun FilesDivider(index: Int, lastIndex: Int) {
    // Rows before the last get a full-width divider, and the last row gets a partial one. With 5
    // items, index 4 gets the partial divider and indices 0 to 3 get full ones.
    if (index == lastIndex) {
        FwPartialDivider()
    } else {
        FwFullDivider()
    }
}

/**
 * Displays a scrollable list of files and folders with empty state and pull-to-refresh behavior.
 *
 * The list composes the provided state into a lazy list and delegates item rendering to [ItemContent].
 *
 * @param uiPermissionHandler Handler used to request the file creation permission.
 * @param state UI state containing files, folders, titles and permission info.
 * @param searchManager Search manager instance.
 * @param onRefresh Callback to request data refresh.
 * @param navigationAction Callback to navigate back or to navigation drawer.
 * @param onFileSelected Invoked when a file is selected by the user.
 * @param onFolderSelected Invoked when a folder is selected by the user.
 * @param isRefreshing Flow with current refreshing state.
 * @param isFileItemInfo Returns whether an AdapterItem represents a file (for item callbacks).
 * @param isFolderItemInfo Returns whether an AdapterItem represents a folder (for item callbacks).
 * @param fileItem Extracts the [Attachment] from an AdapterItem.
 * @param folderItem Extracts the [Folder] from an AdapterItem.
 * @param folderDrawable Resolves folder drawable for a folder entry.
 * @param fileDrawable Resolves file drawable for a file entry.
 * @param callback UploadEvents callback receiving the already uploaded items and showing dialogs.
 * @param modifier Optional modifier for layout customization.
 */
@Composable
fun FilesList(
    uiPermissionHandler: ActionDispatcher,
    state: FilesUiState,
    searchManager: SearchBarController,
    onRefresh: () -> Unit,
    navigationAction: () -> Unit,
    onFileSelected: (Attachment) -> Unit,
    onFolderSelected: (UUID) -> Unit,
    isRefreshing: () -> StateFlow<Boolean>,
    isFileItemInfo: (AdapterItem<*>) -> Boolean,
    isFolderItemInfo: (AdapterItem<*>) -> Boolean,
    fileItem: (AdapterItem<*>) -> Attachment,
    folderItem: (AdapterItem<*>) -> Folder,
    folderDrawable: (Folder) -> Drawable,
    fileDrawable: (Attachment) -> Drawable,
    callback: UploadEvents,
    modifier: Modifier = Modifier,
) {
    val items = state.list
    val alreadyUploadedAttachments = state.alreadyUploadedAttachments
    val folderIdToAttachmentsCountMap = state.folderIdToAttachmentsCountMap
    val dialogResultCallback = remember(callback) {
        object : ActionDispatcher.DialogCallback {
            // Any dialog the permission flow needs is forwarded to the UploadEvents callback
            // to be shown.
            override fun onResult(dialog: DialogHandle) {
                callback.showDialog(dialog)
            }
        }
    }
    // Closes the search, then asks for the file creation permission before continuing.
    val onUploadClick = {
        searchManager.close()
        val dialogCallback = WeakReference<ActionDispatcher.DialogCallback>(
            dialogResultCallback
        )
        uiPermissionHandler.dispatch(
            ActionDispatcher.ActionType.WithDialog(
                state.permissionToCreateFile,
                { callback.onAlreadyUploaded(alreadyUploadedAttachments) },
                dialogCallback
            )
        )
    }
    // The refreshing flow is fetched from the supplier when the list composes, and it is paired
    // with the refresh callback for pull-to-refresh.
    val swipeRefresh = SwipeRefreshManager(isRefreshing(), onRefresh)
    // The scroll position is remembered across recompositions of this list.
    val lazyListState = rememberLazyListState()

    FwList(
        itemContent = { index, item ->
            ItemContent(
                isFileItemInfo = { isFileItemInfo(item) },
                fileItem = { fileItem(item) },
                isFolderItemInfo = { isFolderItemInfo(item) },
                folderItem = { folderItem(item) },
                fileDrawable = fileDrawable,
                folderDrawable = folderDrawable,
                onFileSelected = onFileSelected,
                onFolderSelected = onFolderSelected,
                index = index,
                items = items,
                folderIdToAttachmentsCountMap = { folderIdToAttachmentsCountMap },
            )
        },
        modifier = modifier,
        topBar = {
            FilesAppBarMenu(state.folderName, searchManager, navigationAction, state.toolBarSubtitle)
        },
        swipeRefreshManager = swipeRefresh,
        onFabClick = onUploadClick,
        searchBarController = searchManager,
        listState = lazyListState,
        items = items,
        emptyState = {
            if (items.items.isEmpty()) {
                // A null folder name means the root list. Only the root shows the header text and
                // adds horizontal padding on landscape phones. Inside a folder, a shorter
                // description is shown instead.
                if (state.folderName == null) {
                    EmptyStateTextWithImage(
                        R.drawable.fw_empty_state_files,
                        R.string.fw_es_no_files_description,
                        if (isLandscapePhone()) Modifier.padding(horizontal = 64.dp) else Modifier,
                        R.string.fw_es_no_files_header
                    )
                } else {
                    EmptyStateTextWithImage(
                        R.drawable.fw_empty_state_files,
                        R.string.fw_es_no_files_in_folder_description
                    )
                }
            }
        },
    )
}

/**
 * Renders a primary text line for file entries.
 *
 * @param text File name or title text.
 * @param modifier Optional modifier for layout customization.
 */
@Composable
private fun FilesText(text: String, modifier: Modifier = Modifier) = Text(
    text = text,
    modifier = modifier,
    overflow = TextOverflow.Ellipsis,
    maxLines = 1,
    style = headerTextStyle(),
)

/**
 * Renders the small count label for a folder entry.
 *
 * @param count Number of files inside the folder.
 * @param modifier Optional modifier for layout customization.
 */
@Composable
private fun FolderFileCount(
    count: Int,
    modifier: Modifier = Modifier
) = Text(
    text = pluralStringResource(R.plurals.fw_file_count, count, count),
    modifier = modifier,
    overflow = TextOverflow.Ellipsis,
    maxLines = 1,
    style = entrySecondaryTextStyle(),
)

/**
 * Renders a folder entry row including icon, name and count.
 *
 * @param folder Supplier of the folder model for the row.
 * @param onClick Callback invoked when the folder row is clicked.
 * @param folderDrawable Function to obtain the folder icon drawable.
 * @param folderCount Function to obtain the count of items inside the folder.
 */
@Composable
private fun FolderItemContent(
    folder: () -> Folder,
    onClick: (Folder) -> Unit,
    folderDrawable: (Folder) -> Drawable,
    folderCount: (Folder) -> Int,
) {
    // The supplier is read once, so the click handler, the icon and the count all use the same
    // Folder instance.
    val folder = folder()

    ConstraintLayout(
        modifier = Modifier
            .background(MaterialTheme.colors.surface)
            .clickable { onClick(folder) }
            .fillMaxWidth()
            .defaultMinSize(minHeight = dimenResource(R.dimen.fw_list_item_1_line_view_height))
            .padding(dimenResource(R.dimen.fw_list_item_container_padding))
    ) {

        // These three references tie the icon, the name and the count to each other in the
        // constraint layout.
        val (icon, fileName, fileCount) = createRefs()

        val iconSize = dimenResource(R.dimen.fw_icon_size)
        val folderIconSize = dimenResource(R.dimen.fw_folder_icon_size)
        val iconDrawable = folderDrawable(folder)
        ImageFromDrawable(
            drawable = iconDrawable,
            modifier = Modifier
                .size(iconSize)
                .padding(iconSize.absDiffDp(folderIconSize) / 2)
                .constrainAs(icon) {
                    // The icon is centred vertically and anchored to the start, independent of how
                    // tall the text is.
                    centerVerticallyTo(parent)
                    start.linkTo(parent.start)
                },
            contentDescriptionId = R.string.fw_cd_project
        )

        FilesText(
            text = folder.name,
            modifier = Modifier
                .padding(horizontal = dimenResource(R.dimen.fw_project_entry_text_horizontal_margin))
                .constrainAs(fileName) {
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    start.linkTo(icon.end)
                    end.linkTo(fileCount.start)
                    // The name fills only the space between the icon and the count. A long name
                    // then ellipsizes on one line instead of running under the count.
                    width = Dimension.fillToConstraints
                }
        )

        // The count is resolved per folder through the supplied function.
        FolderFileCount(
            count = folderCount(folder),
            modifier = Modifier
                .padding(horizontal = dimenResource(R.dimen.fw_project_entry_task_count_horizontal_margin))
                .constrainAs(fileCount) {
                    // The count is pinned to the bottom end rather than centred, so it lines up
                    // with the bottom of the row while the name stays vertically centred.
                    bottom.linkTo(parent.bottom)
                    end.linkTo(parent.end)
                },
        )
    }
}

/**
 * Renders a file or folder item in the compose list, followed by a divider.
 *
 * @param isFileItemInfo Predicate to check whether the item is a file.
 * @param fileItem Supplier producing an [Attachment] for the item.
 * @param isFolderItemInfo Predicate to check whether the item is a folder.
 * @param folderItem Supplier producing a [Folder] for the item.
 * @param fileDrawable Resolves drawable for file items.
 * @param folderDrawable Resolves drawable for folder items.
 * @param onFileSelected Invoked when a file is selected.
 * @param onFolderSelected Invoked when a folder is selected.
 * @param index Index of the current item in the list.
 * @param items All items of the list.
 * @param folderIdToAttachmentsCountMap Supplier for a map mapping folder UUIDs to attachment counts.
 */
@Composable
private fun ItemContent(
    isFileItemInfo: () -> Boolean,
    fileItem: () -> Attachment,
    isFolderItemInfo: () -> Boolean,
    folderItem: () -> Folder,
    fileDrawable: (Attachment) -> Drawable,
    folderDrawable: (Folder) -> Drawable,
    onFileSelected: (Attachment) -> Unit,
    onFolderSelected: (UUID) -> Unit,
    index: Int,
    items: ImmutableList<AdapterItem<*>>,
    folderIdToAttachmentsCountMap: () -> UuidCountMap<UUID, Int>,
) {
    // The file check runs first. An item that matches both predicates is rendered as a file.
    if (isFileItemInfo()) {
        // The attachment is read once, so the name, icon and click callback all refer to the same
        // file.
        val file = fileItem()
        FileItemContent(file.name, { onFileSelected(file) }, { fileDrawable(file) })
    } else if (isFolderItemInfo()) {
        FolderItemContent(
            folderItem,
            { folder -> onFolderSelected(folder.id) },
            folderDrawable,
            { folder -> folderIdToAttachmentsCountMap().get(folder.id) ?: 0 }
        )
    }
    // Every row gets a divider, even one that is neither a file nor a folder. Only the last index
    // gets the partial style.
    FilesDivider(index, items.items.lastIndex)
}
