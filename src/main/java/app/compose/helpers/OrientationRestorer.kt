package app.compose.helpers

import android.app.Activity
import androidx.compose.runtime.DisposableEffectResult

/**
 * This class is used to restore the orientation of the screen.
 */
class OrientationRestorer constructor(
    private val activity: Activity,
    private val orientation: Int
) : DisposableEffectResult {
    /**
     * Puts back the orientation captured before the lock was applied.
     */
    override fun dispose() {
        activity.requestedOrientation = orientation
    }
}
