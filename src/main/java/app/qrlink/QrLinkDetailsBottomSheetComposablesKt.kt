/*
 * Shows a modal bottom sheet with the details of a QR link and a delete action. The public entry
 * point checks uiState.isShown. The private wrapper holds the sheet state and wires up dismissal.
 * The content lays out who linked the code and when, the code id, and a delete row. Pressing
 * delete calls the delete callback first and the dismiss callback second. Every shown value comes
 * from uiState fields or string resources.
 */
package app.qrlink

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.bottomsheet.M3BottomSheet
import app.compose.helpers.M3IconFromDrawable
import app.compose.helpers.stringResource
import app.ui.compose.combinedClickableOrNull
import app.ui.viewext.DimensionUtils
import com.mikepenz.iconics.IconicsDrawable
import net.cydalio.app.R
import net.cydalio.app.ui.lib.CydalioIcons

@Composable
fun QrLinkDetailsBottomSheetUi(uiState: QrLinkDetailsUiState, onDismiss: () -> Unit, onDeleteLink: () -> Unit, modifier: Modifier = Modifier) {
  // The sheet is only composed while it is meant to be visible
  if (!uiState.isShown) return
  QrLinkDetailsBottomSheet(uiState, onDismiss, onDeleteLink, modifier)
}

@Composable
private fun QrLinkDetailsBottomSheet(uiState: QrLinkDetailsUiState, onDismiss: () -> Unit, onDeleteLink: () -> Unit, modifier: Modifier = Modifier) {
  // The true argument skips the partially expanded state, so the sheet opens fully expanded.
  val sheetState = rememberModalBottomSheetState(true)
  M3BottomSheet(
    sheetState = sheetState,
    onDismiss = onDismiss,
    modifier = modifier,
  ) {
    // Delete is wrapped so that onDeleteLink always runs before onDismiss, and the sheet closes
    // after the deletion request without the caller dismissing it separately.
    QrLinkDetailsBottomSheetContent(uiState) {
      onDeleteLink()
      onDismiss()
    }
  }
}

@Composable
private fun QrLinkDetailsBottomSheetContent(uiState: QrLinkDetailsUiState, onDelete: () -> Unit) {
  // The outer column stacks three blocks, the link details, the code id and the delete row, with
  // 16dp between each.
  Column(
    Modifier.padding(16.dp),
    verticalArrangement = Arrangement.spacedBy(16.dp),
    horizontalAlignment = Alignment.Start,
  ) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
      Text(
        text = stringResource(R.string.fw_details),
        style = MaterialTheme.typography.titleMedium,
      )
      Spacer(Modifier.size(8.dp))
      // The username is passed as the format argument of the string resource.
      Text(
        text = stringResource(R.string.fw_hilti_qr_linked_by, uiState.username),
        style = MaterialTheme.typography.bodyMedium,
      )
      Spacer(Modifier.size(4.dp))
      // The date is shown exactly as uiState provides it, with no formatting here, in the muted
      // onSurfaceVariant color.
      Text(
        text = uiState.date,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.labelMedium,
      )
    }
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
      Text(
        text = stringResource(R.string.fw_hilti_qr_code_id),
        style = MaterialTheme.typography.titleMedium,
      )
      Spacer(Modifier.size(8.dp))
      // The code is shown with a "qrc/" prefix, so a qrCode of "A1" reads "qrc/A1".
      Text(
        text = "qrc/${uiState.qrCode}",
        style = MaterialTheme.typography.bodyMedium,
      )
    }
    // The click handler sits on the Box, so the icon and the label share one delete target across
    // the full width.
    Box(
      modifier = Modifier.combinedClickableOrNull(onClick = onDelete),
      contentAlignment = Alignment.TopStart,
    ) {
      Row(
        modifier = Modifier.fillMaxWidth().padding(8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
      ) {
        val context = LocalContext.current
        // The drawable is colored with the error color as an ARGB int, sized in pixels from a
        // dimension resource, and tinted error again by the icon.
        M3IconFromDrawable(
          drawable = IconicsDrawable(context, CydalioIcons.Icon.fwi_trash_outline)
            .color(MaterialTheme.colorScheme.error.toArgb())
            .sizePx(DimensionUtils.dimensionSize(context, R.dimen.fw_icon_size))
            .respectFontBounds(true),
          tint = MaterialTheme.colorScheme.error,
        )
        Spacer(Modifier.size(6.dp))
        Text(
          text = stringResource(R.string.fw_hilti_qr_delete_link),
          color = MaterialTheme.colorScheme.error,
          style = MaterialTheme.typography.labelLarge,
        )
      }
    }
  }
}
