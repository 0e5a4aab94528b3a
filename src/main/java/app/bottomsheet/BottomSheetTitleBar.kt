/*
 * Lays out a bottom-sheet title row as three weighted columns (0.3, 0.4, 0.3), with the title in
 * the middle and an optional action at each side. The side boxes are always composed, even without
 * an action, so the title keeps the same position and width. Each action shows as single-line,
 * primary-colored text that runs its onAction callback when tapped.
 */
package app.bottomsheet

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.compose.ui.ActionItem

/**
 * Title bar for a bottom sheet, with optional actions on either the left or right
 * side of the title block.
 */
@Composable
fun BottomSheetTitleBar(
  title: String,
  modifier: Modifier = Modifier,
  start: ActionItem? = null,
  end: ActionItem? = null
) {

  // The weights add up to 1, so on a 400dp-wide row each side box gets 120dp and the title gets
  // 160dp.
  Row(
    modifier = modifier.fillMaxWidth(),
    horizontalArrangement = Arrangement.SpaceBetween,
    verticalAlignment = Alignment.CenterVertically
  ) {
    // Provide container spacing to keep text centered
    Box(
      modifier = Modifier.weight(.3f),
      contentAlignment = Alignment.CenterStart
    ) {
      // With no start action, the box stays empty but still takes its 0.3 share, which keeps the
      // title centered.
      start?.let {
        // Padding comes before clickable in the chain, so the 24dp inset is not part of the tap
        // area.
        Text(
          modifier = Modifier
            .padding(start = 24.dp)
            .clickable { it.onAction() },
          text = it.label,
          color = MaterialTheme.colorScheme.primary,
          textAlign = TextAlign.Center,
          overflow = TextOverflow.Ellipsis,
          softWrap = false,
          maxLines = 1
        )
      }
    }

    // A long title is cut to one line with an ellipsis instead of wrapping into the side columns.
    Text(
      modifier = Modifier
        .weight(0.4f)
        .padding(horizontal = 4.dp),
      text = title,
      color = MaterialTheme.colorScheme.onSurface,
      textAlign = TextAlign.Center,
      overflow = TextOverflow.Ellipsis,
      softWrap = false,
      maxLines = 1
    )

    // Provide container to keep text centered
    Box(
      modifier = Modifier.weight(.3f),
      contentAlignment = Alignment.CenterEnd
    ) {
      end?.let {
        // Mirrors the start action: it is aligned to the end of its box, with a 24dp end inset
        // outside the tap area.
        Text(
          modifier = Modifier
            .padding(end = 24.dp)
            .clickable { it.onAction() },
          text = it.label,
          color = MaterialTheme.colorScheme.primary,
          textAlign = TextAlign.Center,
          overflow = TextOverflow.Ellipsis,
          softWrap = false,
          maxLines = 1
        )
      }
    }
  }
}
