/*
 * Handles a long press by giving haptic feedback, converting the press position from pixels to dp
 * through the pointer scope's density, and storing that offset before setting the menu visibility
 * state to true.
 */
package app.forms.attachments

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.DpOffset

/**
 * Performs long-press haptic feedback, converts the pointer offset to DP and
 * shows the signature menu.
 */
internal class LongPressOffsetHandler(
    private val haptic: HapticFeedback,
    private val scope: PointerInputScope,
    private val offsetState: MutableState<DpOffset>,
    private val showState: MutableState<Boolean>
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        // The offset arrives in pixels, so each axis is converted separately with the scope's
        // density before being stored.
        updateSignatureMenuOffset(
            offsetState,
            DpOffset(
                x = with(scope) { offset.x.toDp() },
                y = with(scope) { offset.y.toDp() }
            )
        )
        // The offset is written first, so the state already holds the new position when visibility
        // switches on.
        updateSignatureMenuExpanded(showState, true)
    }
}
