/*
 * A tappable area that calls onItemClick on tap and, on long press, gives haptic feedback and
 * opens a one-entry dropdown at the press point. Choosing that entry closes the menu, then calls
 * onMenuItemClick. The gesture handler and the DropdownMenu share two pieces of remembered state:
 * whether the menu is open and where it is offset.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import java.util.UUID

@Composable
fun SingleItemContextMenu(
    key: UUID,
    text: String,
    onItemClick: () -> Unit,
    onMenuItemClick: () -> Unit,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.surface,
) {
    // Set to true only by a long press; cleared by dismissal or by choosing the entry, so the menu
    // never reopens on its own.
    var menuOpen by remember { mutableStateOf(false) }
    // Held in dp because DropdownMenu takes a DpOffset; the press position arrives in pixels and
    // is converted below, e.g. at density 2 a press at (100px, 40px) becomes (50dp, 20dp).
    var menuOffset by remember { mutableStateOf(DpOffset.Zero) }
    val haptic = LocalHapticFeedback.current
    Box(
        modifier = modifier
            .pointerInput(key) {
                detectTapGestures(
                    onTap = { onItemClick() },
                    onLongPress = {
                        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                        menuOffset = DpOffset(it.x.toDp(), it.y.toDp())
                        menuOpen = true
                    },
                )
            },
        contentAlignment = Alignment.TopStart
    ) {
        // The menu is shown only while menuOpen is true; onDismissRequest resets the flag so the
        // next long press can open it again.
        DropdownMenu(
            expanded = menuOpen, onDismissRequest = { menuOpen = false },
            modifier = Modifier.background(color),
            offset = menuOffset
        ) {
            DropdownMenuItem(
                text = {
                    Text(
                        text = text, modifier = Modifier.padding(start = 12.dp),
                        color = MaterialTheme.colorScheme.onSurface,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1, style = MaterialTheme.typography.bodyMedium
                    )
                }, onClick = { menuOpen = false; onMenuItemClick() },
                modifier = Modifier
                    .background(color)
                    .testTag("ContextMenuItem.$text"),
                contentPadding = PaddingValues(0.dp))
        }
    }
}
