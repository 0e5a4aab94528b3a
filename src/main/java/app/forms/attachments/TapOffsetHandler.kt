/*
 * Tap callback that runs onTap, records the tapped point as the menu offset in dp, then sets the
 * menu's expanded state to the fixed expanded value.
 */
package app.forms.attachments

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.DpOffset

internal class TapOffsetHandler(
  private val onTap: () -> Unit,
  private val pointerScope: PointerInputScope,
  private val expanded: Boolean,
  private val menuOffsetState: MutableState<DpOffset>,
  private val menuExpandedState: MutableState<Boolean>,
) : (Offset) -> Unit {
  override fun invoke(it: Offset) {
    onTap()
    // The offset arrives in pixels, and toDp divides by the scope's density; for example, x = 300
    // at density 2 gives 150.dp.
    menuOffsetState.updateMenuOffset(with(pointerScope) { DpOffset(it.x.toDp(), it.y.toDp()) })
    menuExpandedState.updateMenuExpanded(expanded)
  }
}
