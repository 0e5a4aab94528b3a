/*
 * Each invocation creates a new Compose MutableState holding false, so separate callers never
 * share one flag.
 */
package app.projects.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object BooleanStateFactory : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> {
        return mutableStateOf(false)
    }
}
