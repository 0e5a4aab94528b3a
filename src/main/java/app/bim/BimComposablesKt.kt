/*
 * Compose building blocks for a list of BIM models: entry cards with a thumbnail or progress bar
 * and a status-aware title, folder section headers, a toolbar with a sort action, and a gate for
 * the invalid-model dialog. BimEntryComposable forwards to the private BimEntry, which lays out
 * the image and hands the title to BimText. BimText picks its colour and suffix from the version
 * status and gets its style from bimTextStyle. BimSectionHeader ends with BimDivider, which looks
 * one item ahead in the same adapter list to decide whether to draw.
 */
package app.bim

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.helpers.ImmutableList
import app.compose.helpers.IconFromDrawable
import app.compose.helpers.dimensionResSp
import app.compose.helpers.stringResource
import app.fields.Folder2
import app.thumbnails.FolderAdapter
import app.ui.compose.AppBarMenu
import compose.FwCacheableThumbImage
import app.ui.compose.FwPartialDivider
import compose.ImageProgressBar
import app.ui.compose.InvalidModelDialog
import app.ui.compose.SortAction
import app.ui.viewext.DimensionUtils
import app.ui.viewext.ThemeColors
import adapter.AdapterItem
import net.cydalio.app.R
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.models.BimVersion
import net.cydalio.models.BimVersion.Status
import net.cydalio.models.BimVersion.Status.ERRORED
import net.cydalio.models.BimVersion.Status.PROCESSED
import net.cydalio.models.BimVersion.Status.PROCESSING
import net.cydalio.models.BimVersion.Status.TIMED_OUT
import net.cydalio.models.BimVersion.Status.UNKNOWN

/**
 * Draws a divider only when the item right after index is a Folder2, so a separator appears just
 * before the next folder's header.
 */
@Composable
fun BimDivider(index: Int, list: ImmutableList<AdapterItem<*>>) {
  val items = list.items
  // The last index has no next item, and skipping it keeps items[index + 1] in bounds; with 3
  // items, index 2 draws nothing while index 1 checks items[2].
  if (index != items.lastIndex) {
    val nextItem = items[index + 1].getItem()

    if (nextItem is Folder2) {
      // Divider above the next folder header
      FwPartialDivider()
    }
  }
}

/**
 * Public entry point for one model card; it hands name, status, thumbnail URL, modifier and click
 * handler to BimEntry.
 */
@Composable
fun BimEntryComposable(
  name: String,
  bimVersionStatus: Status,
  thumbUrl: String?,
  bimViewType: Int?,
  modifier : Modifier = Modifier,
  onClick : () -> Unit = {}
) {
  BimEntry(name, bimVersionStatus, thumbUrl, modifier, onClick)
}

@Composable
private fun BimEntry(name: String, status: BimVersion.Status, thumbUrl: String?, modifier : Modifier = Modifier, onClick : () -> Unit = {}) {
  // The Box fills the row width and centres the fixed 266 dp card inside it.
  Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
    // Modifiers apply in order: border and width size the card, and clickable comes before
    // padding, so the padded area also responds to taps.
    Column(
      Modifier
        .border(BorderStroke(1.dp, MaterialTheme.colors.secondaryVariant), RectangleShape)
        .width(266.dp)
        .background(MaterialTheme.colors.surface)
        .clickable { onClick() }
        .padding(dimensionResource(R.dimen.fw_container_padding)),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.CenterHorizontally,
    ) {
      val size = DpSize(250.dp, 164.dp)
      // Only PROCESSING shows the progress bar. Every other status, ERRORED and TIMED_OUT
      // included, shows the cacheable thumbnail with fwi_image passed as its icon.
      when (status) {
        PROCESSING -> ImageProgressBar(size)
        else ->  FwCacheableThumbImage(
          thumbUrl,
          size,
          CydalioIcons.Icon.fwi_image
        )
      }
      BimText(name, status)
    }
  }
}

@Composable
fun BimSectionHeader(
    folderInfo: FolderInfo,
    index: Int,
    bimList: ImmutableList<AdapterItem<*>>,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {}
) {

    @Suppress("HasPlatformType")
    val context = LocalContext.current

    // The arrow colour and size come from the same theme colour and fw_icon_size resource as the
    // folder icon.
    val primaryIconColor = ThemeColors.instance.primaryIconColor(context)
    val primaryIconSize = DimensionUtils.dimensionSize(context, R.dimen.fw_icon_size)
    val arrowNormalIconColor = ThemeColors.instance.primaryIconColor(context)
    val arrowNormalIconSize = DimensionUtils.dimensionSize(context, R.dimen.fw_icon_size)
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = modifier
                .height(IntrinsicSize.Min)
                .fillMaxWidth()
                .clickable { onClick() }
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            val marginAmount = dimensionResource(R.dimen.fw_list_item_text_horizontal_spacing)
            // folderIconDrawables returns a pair that is split into the leading folder icon and
            // the trailing arrow, both tinted onSecondary below.
            val (icon, arrow) = folderInfo.folderIconDrawables(context,
                primaryIconColor, primaryIconSize, arrowNormalIconColor, arrowNormalIconSize)
            IconFromDrawable(icon, tint = MaterialTheme.colors.onSecondary)
            // weight(1f) lets the title take the space left in the row, so a long title ellipsizes
            // while the count and arrow keep their width.
            Text(
                folderInfo.folderViewModel.folderTitle,
                modifier = Modifier
                    .weight(1f)
                    .padding(start = marginAmount),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyle(
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colors.onSurface,
                    fontSize = dimensionResSp(R.dimen.fw_folder_entry_text_size)
                )
            )
            // The count and type string are joined with a space, for example 3 and "models" give
            // "3 models", and then wrapped by the fw_parenthesized_text format.
            Text(
                stringResource(R.string.fw_parenthesized_text, "${folderInfo.count} " + folderInfo.typeString),
                modifier = Modifier.padding(start = marginAmount),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyle(
                    color = MaterialTheme.colors.onSecondary,
                    fontSize = dimensionResSp(R.dimen.fw_folder_entry_text_size)
                ),
            )
            IconFromDrawable(
                drawable = arrow,
                modifier = Modifier.padding(start = marginAmount),
                tint = MaterialTheme.colors.onSecondary
            )
        }
        // The divider sits under the header's row and is decided by the item that follows index in
        // bimList.
        BimDivider(index, bimList)
    }
}

@Composable
fun BimToolbar(
    onMenuClick: () -> Unit = {},
    lastSortAscending: Boolean = true,
    onSortClick: () -> Unit = {}
) {

    // The app bar takes the menu handler and the fw_3d_models title, and its trailing slot holds
    // one sort action wired to onSortClick.
    AppBarMenu(onMenuClick, R.string.fw_3d_models) {
        SortAction(onClick = onSortClick)
    }
}

@Composable
fun HandleInvalidBimModel(
        invalidDialogState: InvalidDialogState,
        onDismiss: () -> Unit = {}
) {
    // The dialog is composed only while showInvalidDialog is true, so hiding it depends on the
    // caller changing invalidDialogState in onDismiss.
    if (invalidDialogState.showInvalidDialog) {
        InvalidModelDialog(invalidDialogState.message, onDismiss = onDismiss)
    }
}

@Composable
private fun BimText(
  text: String,
  status: Status,
) {
    val textBuilder = StringBuilder(text)
    // This when is used as an expression with no else branch, so it must cover every Status value;
    // the three normal states use onSurface with no suffix.
    val (actualTextColor, statusMessageResource) = when(status) {
        PROCESSING, UNKNOWN, PROCESSED -> MaterialTheme.colors.onSurface to null
        ERRORED -> MaterialTheme.colors.error to R.string.fw_error
        TIMED_OUT -> MaterialTheme.colors.error to R.string.fw_timed_out
    }
    // Only ERRORED and TIMED_OUT add a suffix; a name "Tower" in ERRORED becomes "Tower" followed
    // by the fw_error text formatted through fw_parenthesized_text_with_space.
    if (statusMessageResource != null) {
        textBuilder.append(stringResource(R.string.fw_parenthesized_text_with_space, stringResource(statusMessageResource)))
    }
    Text(
        text = textBuilder.toString(),
        modifier = Modifier.padding(top = dimensionResource(R.dimen.fw_bim_thumb_title_top_margin)),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = bimTextStyle(actualTextColor)
    )
}

/**
 * Reads the dimension as dp and reuses its number as sp, so a 14 dp resource gives 14 sp text that
 * follows the user's font scale.
 */
@Composable
fun bimTextStyle(color: Color): TextStyle =
    TextStyle(color = color, fontSize = dimensionResource(R.dimen.fw_la2t_primary_text_size).value.sp)
