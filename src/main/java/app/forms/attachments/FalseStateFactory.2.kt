package app.forms.attachments

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * Creates [MutableState] instances initialized to `false`.
 */
internal object FalseStateFactory : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> {
        // Each call returns a new state object, so callers never share one flag between them.
        return mutableStateOf(false)
    }
}
