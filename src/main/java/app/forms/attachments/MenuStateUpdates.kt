package app.forms.attachments

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.DpOffset

/** Writers of the attachment, signer and signature menus' expanded flags and anchor offsets. */
internal fun MutableState<Boolean>.updateMenuExpanded(expanded: Boolean) {
    value = expanded
}

internal fun MutableState<DpOffset>.updateMenuOffset(offset: DpOffset) {
    value = offset
}

internal fun updateSignerMenuExpanded(state: MutableState<Boolean>, expanded: Boolean) {
    state.value = expanded
}

internal fun updateSignerMenuOffset(state: MutableState<DpOffset>, offset: DpOffset) {
    state.value = offset
}

internal fun updateSignatureMenuExpanded(state: MutableState<Boolean>, expanded: Boolean) {
    state.value = expanded
}

internal fun updateSignatureMenuOffset(state: MutableState<DpOffset>, offset: DpOffset) {
    state.value = offset
}
