package app.togglestate

import androidx.compose.ui.state.ToggleableState

/** Readings and the next state of a tri-state checkbox: anything not fully on toggles to on. */
object ToggleStateHelpers {
    fun isFullyChecked(state: ToggleableState): Boolean = state == ToggleableState.On

    fun isUnchecked(state: ToggleableState): Boolean = state == ToggleableState.Off

    fun nextState(state: ToggleableState): ToggleableState =
        if (isFullyChecked(state)) ToggleableState.Off else ToggleableState.On
}

val ToggleableState.isFullyChecked: Boolean get() = ToggleStateHelpers.isFullyChecked(this)

/** Any state that is not fully on. */
val ToggleableState.isPartiallyChecked: Boolean get() = !isFullyChecked

fun ToggleableState.toggle(): ToggleableState = ToggleStateHelpers.nextState(this)
