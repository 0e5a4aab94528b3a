/*
 * Acts as a shared no-argument factory that yields a new, separate boolean Compose state on every
 * call.
 */
package app.forms.attachments

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Creates [MutableState] instances initialized to `false`.
 */
internal object FalseStateProvider : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }
}
