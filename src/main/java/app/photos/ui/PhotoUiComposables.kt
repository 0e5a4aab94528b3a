/*
 * Builds the Compose pieces of the photos screen: a toolbar that switches between a normal app bar
 * and a selection-mode bar, folder section headers followed by a divider, count labels, photo and
 * video thumbnails, and a bottom sheet of upload choices. Photo and video thumbnails both hand
 * their arguments to ActionThumbImage. They differ in the content lambda, the default placeholder
 * and, for video, a fixed alpha of 0.4. Every choice in the upload sheet goes through
 * requestCapturePermission, so the chosen action runs only as the granted action handed to the
 * dispatcher, and the sheet is dismissed as soon as the dispatch returns.
 */
package app.photos.ui

import adapter.AdapterItem
import app.bim.FolderInfo
import app.bim.folderIconDrawables
import app.compose.helpers.ImmutableList
import app.compose.helpers.IconFromDrawable
import app.compose.helpers.dimensionResSp
import app.compose.helpers.stringResource
import app.dialog3.DialogHandle
import app.fields.Folder2
import app.markup2.PermissionGuard
import app.bottomsheet.M3BottomSheet
import app.compose.ui.TopBarShapes
import compose.ActionThumbImage
import app.ui.compose.AppBarBack
import app.ui.compose.AppBarMenu
import app.ui.compose.FwPartialDivider
import app.ui.compose.SortAction
import app.ui.viewext.DimensionUtils
import app.ui.viewext.ThemeColors
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import net.cydalio.app.R
import net.cydalio.app.ui.lib.ActionDispatcher
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.app.ui.lib.PhotoUploadOptions
import net.cydalio.themes.R as ThemeR
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * Selection-mode bar drawn on the fw_medium_caution_color theme colour; the back arrow calls
 * whatever callback the caller passes, which PhotosToolbar supplies as onCancel.
 */
@Composable
private fun ActionToolbar(onBack: () -> Unit, onDelete: () -> Unit) {
  AppBarBack(
    navigationAction = onBack,
    backgroundColor = colorResource(ThemeR.color.fw_medium_caution_color),
    actions = {
      IconButton(onClick = onDelete, content = PhotoUiSingletons.deleteIconLambda)
    }
  )
}

/**
 * Centres a single-line, upper-cased italic label in a box of exactly the given size; text wider
 * than the box is cut with an ellipsis instead of wrapping. The colour is the ThemeColors tertiary
 * colour for the current context, read on each composition.
 */
@Composable
fun PhotoCountItem(text: String, size: DpSize, modifier: Modifier = Modifier) {
  Box(modifier = modifier.size(size), contentAlignment = Alignment.Center) {
    Text(
      text.uppercase(),
      color = Color(ThemeColors.instance.tertiaryColorOf(LocalContext.current)),
      fontSize = dimensionResSp(R.dimen.fw_grid_list_info_text_size),
      fontStyle = FontStyle.Italic,
      fontWeight = FontWeight.Normal,
      textAlign = TextAlign.Center,
      overflow = TextOverflow.Ellipsis,
      maxLines = 1
    )
  }
}

/**
 * Draws FwPartialDivider under the entry at index only when the next entry's item is a Folder2.
 * Example: for items [Folder2, photo, Folder2], index 1 gets a divider, index 0 does not, and
 * index 2 returns early.
 */
@Composable
fun PhotoDivider(index: Int, list: ImmutableList<AdapterItem<*>>) {
  // The early return keeps index + 1 inside the list; without it the last entry would read past
  // the end.
  if (index == list.items.lastIndex) {
    return
  }
  val nextItem = list.items[index + 1].getItem()
  if (nextItem is Folder2) {
    FwPartialDivider()
  }
}

/**
 * One clickable row made of the folder icon, a title that fills the free width, the count in
 * parentheses and a trailing arrow, with PhotoDivider drawn beneath it.
 */
@Composable
fun PhotoSectionHeader(
  folderInfo: FolderInfo,
  index: Int,
  photoList: ImmutableList<AdapterItem<*>>,
  modifier: Modifier = Modifier,
  onClick: () -> Unit = {},
) {
  val themeColors = ThemeColors.instance
  val context = LocalContext.current
  // The size and colour are read once and passed twice to folderIconDrawables, so the folder
  // drawable and the arrow drawable get the same size and tint colour.
  val fwIconSize = DimensionUtils.dimensionSize(context, R.dimen.fw_icon_size)
  val primaryIconColor = themeColors.primaryIconColor(context)
  val iconsPadStart = dimensionResource(R.dimen.fw_list_item_text_horizontal_spacing)

  Column {
    // clickable is applied before padding, so the whole padded area responds to taps, not only the
    // inner content.
    Row(
      modifier =
        modifier
          .height(IntrinsicSize.Min)
          .fillMaxWidth()
          .clickable(onClick = onClick)
          .padding(16.dp),
      horizontalArrangement = Arrangement.SpaceBetween,
      verticalAlignment = Alignment.CenterVertically
    ) {
      // The pair is destructured in order: the folder icon first, the arrow second.
      val (dirIcon, arrowIcon) =
        folderInfo.folderIconDrawables(
          context,
          primaryIconColor,
          fwIconSize,
          primaryIconColor,
          fwIconSize
        )
      IconFromDrawable(drawable = dirIcon, tint = MaterialTheme.colors.onSecondary)

      // weight(1f) gives the title the width left after the count and arrow, so a long title is
      // cut with an ellipsis instead of pushing them out of the row.
      Text(
        folderInfo.folderViewModel.folderTitle,
        modifier = Modifier.weight(1f).padding(start = iconsPadStart),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style =
          TextStyle(
            color = MaterialTheme.colors.onSurface,
            fontSize = dimensionResSp(R.dimen.fw_folder_entry_text_size),
            fontWeight = FontWeight.Bold
          )
      )

      // The count is formatted through the fw_parenthesized_text string resource, with
      // folderInfo.count as its argument.
      Text(
        stringResource(R.string.fw_parenthesized_text, folderInfo.count),
        modifier = Modifier.padding(start = iconsPadStart),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style =
          TextStyle(
            color = MaterialTheme.colors.onSecondary,
            fontSize = dimensionResSp(R.dimen.fw_folder_entry_text_size)
          )
      )

      IconFromDrawable(
        drawable = arrowIcon,
        modifier = Modifier.padding(start = iconsPadStart),
        tint = MaterialTheme.colors.onSecondary
      )
    }
    // The divider sits below the Row inside the Column, outside both the clickable area and the
    // padding.
    PhotoDivider(index, photoList)
  }
}

/**
 * Forwards to ActionThumbImage with thumbnailIconLambda as content. onImageUuid defaults to
 * returning null. The default border is a 1 dp stroke in the theme's secondaryVariant colour,
 * evaluated during composition.
 */
@Composable
fun PhotoSphereThumbImage(
  url: String?,
  size: DpSize,
  placeHolderIcon: CydalioIcons.Icon,
  modifier: Modifier = Modifier,
  onImageUuid: () -> UUID? = { null },
  onClick: () -> Unit = {},
  onLongClick: (() -> Unit)? = null,
  filter: ColorFilter? = null,
  stroke: BorderStroke = BorderStroke(1.dp, MaterialTheme.colors.secondaryVariant),
  placeholder: @Composable () -> Unit = PhotoUiSingletons.emptyPhotoLambda
) {
  ActionThumbImage(
    url,
    size,
    placeHolderIcon,
    modifier = modifier,
    onImageUuid,
    onClick,
    onLongClick,
    colorFilter = filter,
    borderStroke = stroke,
    placeholder = placeholder,
    content = PhotoUiSingletons.thumbnailIconLambda
  )
}

/**
 * The row is clickable across its full width before padding is applied, and the option's title
 * string serves as both the visible label and the icon's content description.
 */
@Composable
private fun PhotoUploadBottomSheetItem(
  options: PhotoUploadOptions,
  onClick: () -> Unit,
  modifier: Modifier = Modifier
) {
  Row(
    modifier = modifier.clickable(onClick = onClick).padding(12.dp),
    horizontalArrangement = Arrangement.spacedBy(8.dp),
    verticalAlignment = Alignment.CenterVertically
  ) {
    Icon(
      imageVector = ImageVector.vectorResource(options.icon),
      contentDescription = stringResource(options.title),
      tint = androidx.compose.material3.MaterialTheme.colorScheme.onSurfaceVariant
    )
    Text(
      stringResource(options.title),
      color = androidx.compose.material3.MaterialTheme.colorScheme.onSurface,
      style = androidx.compose.material3.MaterialTheme.typography.bodyLarge
    )
  }
}

/**
 * Lists the upload options as rows in a bottom sheet with no drag handle. Each tap runs the
 * matching callback only through the permission request, then calls onDismiss.
 */
@Composable
fun PhotoUploadOptionsBottomSheet(
  uiPermissionHandler: ActionDispatcher,
  state: StyleProvider,
  onUploadPhotoAction: () -> Unit,
  onDismiss: () -> Unit,
  modifier: Modifier = Modifier,
  sheetState: SheetState = rememberModalBottomSheetState(),
  onTakePhoto: () -> Unit = {},
  onUpload360Photo: () -> Unit = {},
  onPhotoFromCydalio: (() -> Unit)? = null,
  onPermissionResult: (DialogHandle) -> Unit = {},
) {
  M3BottomSheet(
    modifier = modifier,
    true,
    sheetState = sheetState,
    shape = TopBarShapes.bottomShape,
    onDismiss = onDismiss,
    dragHandle = PhotoUiSingletons.trailingEmptyLambda
  ) {
    Column(modifier = Modifier.padding(vertical = 8.dp).fillMaxWidth()) {
      // The Cydalio option is only offered when a handler for it is given
      val items =
        if (onPhotoFromCydalio == null) {
          // filter keeps the order of entries and drops only that single value, so the remaining
          // rows appear in declaration order.
          PhotoUploadOptions.entries.filter { it != PhotoUploadOptions.PhotoFromCydalio }
        } else {
          PhotoUploadOptions.entries
        }

      // Each row gets its own click lambda, which captures its item so the when below can pick the
      // callback.
      for (item in items) {
        PhotoUploadBottomSheetItem(
          item,
          onClick = {
            requestCapturePermission(uiPermissionHandler, state.style, onPermissionResult) {
              when (item) {
                PhotoUploadOptions.UploadFromDevice -> onUploadPhotoAction()
                PhotoUploadOptions.TakePhoto -> onTakePhoto()
                PhotoUploadOptions.Upload360Photo -> onUpload360Photo()
                // This branch is only reachable when onPhotoFromCydalio is non-null, because the
                // option is filtered out otherwise; the safe call keeps the when exhaustive
                // without a force unwrap.
                PhotoUploadOptions.PhotoFromCydalio -> onPhotoFromCydalio?.invoke()
              }
            }
            onDismiss()
          },
          modifier = Modifier.fillMaxWidth()
        )
      }
    }
  }
}

/**
 * In selection mode, the back arrow calls onCancel rather than onBack and delete is the only
 * action. Otherwise the bar shows the fw_photos title with the given subtitle and a sort action
 * enabled according to sortEnabled.
 */
@Composable
fun PhotosToolbar(
  subtitle: String,
  selectionMode: Boolean,
  onBack: () -> Unit = {},
  onDelete: () -> Unit = {},
  onCancel: () -> Unit = {},
  sortEnabled: Boolean = false,
  onSort: () -> Unit = {}
) {
  if (selectionMode) {
    ActionToolbar(onCancel, onDelete)
  } else {
    AppBarMenu(
      navigationAction = onBack,
      titleId = R.string.fw_photos,
      subtitle = subtitle,
      actions = { SortAction(enableSort = sortEnabled, onClick = onSort) }
    )
  }
}

/**
 * Takes placeHolderIcon first, unlike PhotoSphereThumbImage, so positional callers must not swap
 * url and icon between the two.
 */
@Composable
fun VideoThumbImage(
  placeHolderIcon: CydalioIcons.Icon,
  url: String?,
  size: DpSize,
  modifier: Modifier = Modifier,
  onImageUuid: () -> UUID? = { null },
  onClick: () -> Unit = {},
  onLongClick: (() -> Unit)? = null,
  filter: ColorFilter? = null,
  stroke: BorderStroke = BorderStroke(1.dp, MaterialTheme.colors.secondaryVariant),
  placeholder: @Composable () -> Unit = PhotoUiSingletons.placeholderLambda
) {
  // alpha is named but sits in its own position, so filter, stroke and placeholder after it still
  // bind by position; reordering ActionThumbImage's parameters would change what they bind to.
  ActionThumbImage(
    url,
    size,
    placeHolderIcon,
    modifier,
    onImageUuid,
    onClick,
    onLongClick,
    alpha = 0.4f,
    filter,
    stroke,
    placeholder,
    content = PhotoUiSingletons.playArrowLambda
  )
}

/**
 * File-level and shared by every call; it is non-null only between the assignment and the reset in
 * requestCapturePermission.
 */
private var pendingDialogCallback: ActionDispatcher.DialogCallback? = null

/**
 * Wraps onPermissionResult in a DialogCallback object and dispatches one WithDialog action that
 * carries the permission check (which may be null), the granted action and a weak reference to
 * that callback.
 */
private fun requestCapturePermission(
  uiPermissionHandler: ActionDispatcher,
  permissionToCaptureMedia: PermissionGuard.PermissionCheck?,
  onPermissionResult: (DialogHandle) -> Unit,
  onPermissionGranted: () -> Unit
) {
  // The dialog callback is held through a WeakReference, so the dispatcher does not keep this
  // object alive; pendingDialogCallback holds it strongly while the (synchronous) dispatch runs.
  val callback =
    object : ActionDispatcher.DialogCallback {
      // Forwards every result dialog handle unchanged to the caller's onPermissionResult.
      override fun onResult(dialog: DialogHandle) {
        onPermissionResult(dialog)
      }
    }
  pendingDialogCallback = callback
  uiPermissionHandler.dispatch(
    ActionDispatcher.ActionType.WithDialog(
      permissionToCaptureMedia,
      onPermissionGranted,
      WeakReference(callback)
    )
  )
  // Cleared once dispatch returns, so the field holds no callback between calls.
  pendingDialogCallback = null
}
