/*
 * Keeps a boolean loading flag, starting false, that show and hide set and that getFlag exposes as
 * a read-only StateFlow.
 */
package app.ui.compose

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class LoadingFlag {
    private val flag = MutableStateFlow(false)
    private val flagFlow: StateFlow<Boolean> = flag.asStateFlow()
    fun getFlag() = flagFlow

    fun show() {
        flag.value = true
    }

    fun hide() {
        flag.value = false
    }
}
