package app.rfi.list

import adapter.AdapterItem
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.helpers.ImmutableList
import app.compose.helpers.ImageFromDrawable
import app.compose.helpers.colorResource
import app.compose.helpers.dimenResource
import app.compose.helpers.stringResource
import app.selranex.IconConfig
import app.ui.compose.FwFullDivider
import app.ui.compose.FwPartialDivider
import app.ui.compose.PromptDialog
import app.ui.compose.entryPrimaryTextStyle
import app.ui.compose.entrySecondaryTextStyle
import net.cydalio.app.R
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.app.ui.lib.SectionHeader
import net.cydalio.models.Rfi
import net.cydalio.models.lib.FatRfi
import net.cydalio.themes.R as ThemeR

/**
 * Creates an AlertDialog to handle typing an RFI for adding.
 *
 * @param onSubmit a lambda called when a user hits submit, it receives the text the user typed
 * @param onDismiss A lambda called when a user hits negative button or taps away
 */
@Composable
fun createRfiAlertDialog(
  onSubmit: (String) -> Unit = {},
  onDismiss: () -> Unit,
) =
  PromptDialog(
    id = R.string.fw_pm_rfi_name,
    onDismiss = onDismiss,
    onSubmit = onSubmit
  )

/**
 * Generates a row for an RFI
 *
 * @param title The title to display
 * @param metaData above the title to display
 * @param status of the RFI for color handling
 * @param dueDate of the RFI. This is marked a color according to [highlightDueDate]
 * @param modifier a modifier for Layout compatibility
 * @param highlightDueDate decides whether the dueDate should be construed as in danger or not. This
 * will decide the color of the [dueDate] text
 * @param onClick When the user clicks on the row
 */
@Composable
fun rfiItem(
  title: String,
  metaData: String,
  status: Rfi.Status,
  dueDate: String,
  modifier: Modifier = Modifier,
  highlightDueDate: Boolean = false,
  onClick: () -> Unit = {}
) {
  // Height is IntrinsicSize.Min, so the row is as tall as its tallest child. Padding comes after
  // clickable, so the whole row, padding included, is the click target.
  Row(
    modifier = modifier
      .fillMaxWidth()
      .height(IntrinsicSize.Min)
      .background(MaterialTheme.colors.surface)
      .clickable(onClick = onClick)
      .padding(16.dp),
    horizontalArrangement = Arrangement.SpaceBetween,
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // Leading
    val iconConfig = IconConfig(LocalContext.current, status, icon = CydalioIcons.Icon.fwi_rfis, isSmall = true)
    // The icon tint is set by status through IconConfig, at the small size.
    ImageFromDrawable(drawable = iconConfig, modifier = Modifier.size(dimenResource(R.dimen.fw_task_image_dimension)))

    // Texts
    Column(
      modifier = Modifier
        .padding(horizontal = dimenResource(R.dimen.fw_list_item_text_horizontal_spacing))
        .weight(weight = 1f),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start
    ) {
      // Metadata sits above the title and is held to one line; the title may wrap to two before it
      // is ellipsized.
      Text(
        text = metaData,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = entrySecondaryTextStyle()
      )
      Text(
        text = title,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2,
        style = entryPrimaryTextStyle()
      )
    }

    // Trailing
    when (status) {
      // Draft and void RFIs show an em dash instead of a due date, top-aligned with the texts so
      // the trailing column lines up across rows.
      Rfi.Status.DRAFT, Rfi.Status.VOID ->
        Text(
          text = stringResource(id = R.string.fw_em_dash),
          modifier = Modifier
            .align(Alignment.Top)
            .padding(horizontal = dimenResource(id = R.dimen.fw_list_item_text_horizontal_spacing)),
          style = entrySecondaryTextStyle()
        )

      // Only these active statuses can switch to the caution colour, and only when
      // highlightDueDate is true. Closed RFIs keep the date but never highlight it.
      Rfi.Status.SUBMITTED, Rfi.Status.ANSWERED, Rfi.Status.OPEN_TO_ANSWERING_ON_BEHALF ->
        Text(
          text = dueDate,
          modifier = Modifier
            .align(Alignment.Top)
            .padding(horizontal = dimenResource(id = R.dimen.fw_list_item_text_horizontal_spacing)),
          overflow = TextOverflow.Ellipsis,
          maxLines = 1,
          style = if (highlightDueDate) tertiaryTextStyle() else entrySecondaryTextStyle()
        )

      Rfi.Status.CLOSED ->
        Text(
          text = dueDate,
          modifier = Modifier
            .align(Alignment.Top)
            .padding(horizontal = dimenResource(id = R.dimen.fw_list_item_text_horizontal_spacing)),
          overflow = TextOverflow.Ellipsis,
          maxLines = 1,
          style = entrySecondaryTextStyle()
        )

      // Unknown and any other status draw nothing trailing, so the texts column takes that width
      // through its weight.
      Rfi.Status.UNKNOWN -> {}

      else -> {}
    }
  }
}

/**
 * Draws a partial divider between two consecutive RFIs, and a full divider otherwise.
 */
@Composable
fun rfisDivider(index: Int, list: ImmutableList<out AdapterItem<*>>) {
  // An empty list gives lastIndex -1. Callers must pass an index within the list, or list[index]
  // fails.
  val isLast = index == list.items.lastIndex
  val item = list[index].getItem()
  // Short-circuit order matters: when isLast is true, list[index + 1] is never read, so the last
  // index cannot go out of bounds. A partial divider is drawn only when both this item and the
  // next are FatRfi; any other neighbour, such as a header, gets a full divider.
  if (isLast || item !is FatRfi || list[index + 1].getItem() !is FatRfi)
    FwFullDivider()
  else FwPartialDivider()
}

/**
 * Generates a header for a given section
 *
 * @param sectionHeader the header whose text is displayed for the section
 */
@Composable
fun sectionHeader(
  sectionHeader: SectionHeader,
  modifier: Modifier = Modifier
) {
  // A fixed height from a resource keeps every section header the same size, whatever the length
  // of its text.
  Row(
    modifier = modifier
      .fillMaxWidth()
      .padding(horizontal = dimenResource(R.dimen.fw_la2t_avatar_horizontal_padding))
      .height(dimenResource(id = R.dimen.fw_section_header_view_height)),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.CenterVertically
  ) {
    // The test tag lets UI tests find section headers in the RFI list.
    Text(
      text = sectionHeader.headerString,
      modifier = Modifier.testTag("rfiItemSectionHeader"),
      overflow = TextOverflow.Ellipsis,
      maxLines = 1,
      style = headerTextStyle()
    )
  }
}

// Styles
@Composable
private fun tertiaryTextStyle() = TextStyle(
  color = colorResource(id = ThemeR.color.fw_caution_color),
  fontSize = dimenResource(id = R.dimen.fw_la2t_secondary_text_size).value.sp
)

/**
 * The dimension is turned into sp through its raw value. For example, a 16dp resource becomes
 * 16sp, so the text size scales with the font setting rather than density alone.
 */
@Composable
private fun headerTextStyle() = TextStyle(
  color = MaterialTheme.colors.onSecondary,
  fontSize = dimenResource(id = R.dimen.fw_la2t_primary_text_size).value.sp,
  textAlign = TextAlign.Center
)
