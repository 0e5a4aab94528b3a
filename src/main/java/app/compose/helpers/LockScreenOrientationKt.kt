package app.compose.helpers

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalContext

@Composable
fun LockScreenOrientation(
    orientation: Int = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
) {
    val context = LocalContext.current
    // Throws if the composition's context is not an Activity itself, such as a ContextWrapper.
    val activity = context as Activity
    // Keyed on orientation: a new value disposes the old effect, restoring the previous setting,
    // before the new one is saved and applied.
    DisposableEffect(orientation) {
        val originalOrientation = activity.requestedOrientation
        activity.requestedOrientation = orientation
        // when the composable is popped from the composition stack
        // set the orientation to the original orientation
        OrientationRestorer(activity, originalOrientation)
    }
}
