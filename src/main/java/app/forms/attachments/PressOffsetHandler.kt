/*
 * Handles a press in three steps: it runs the supplied callback, stores the press point converted
 * from pixels to dp through the pointer scope, and then sets the menu visibility.
 */
package app.forms.attachments

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.DpOffset

/**
 * Converts a pointer offset to DP and sets the signer menu's offset and
 * expanded state.
 */
internal class PressOffsetHandler(
    private val onPress: () -> Unit,
    private val scope: PointerInputScope,
    private val expanded: Boolean,
    private val offsetState: MutableState<DpOffset>,
    private val showState: MutableState<Boolean>
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        onPress()
        updateSignerMenuOffset(
            offsetState,
            DpOffset(
                x = with(scope) { offset.x.toDp() },
                y = with(scope) { offset.y.toDp() }
            )
        )
        // Visibility takes the expanded value fixed at construction rather than always true, so a
        // handler built with false records the offset but sets the menu state to false.
        updateSignerMenuExpanded(showState, expanded)
    }
}
