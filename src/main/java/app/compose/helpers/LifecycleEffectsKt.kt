/*
 * Runs caller-supplied callbacks when a lifecycle owner reaches ON_RESUME or ON_PAUSE, for as long
 * as the calling composable stays in composition. A LifecycleEventObserver is added inside a
 * DisposableEffect keyed on the owner and removed when the effect is disposed. The callbacks are
 * read through rememberUpdatedState, so the newest lambdas run without the observer being
 * registered again.
 */
package app.compose.helpers

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

@Composable
fun ObserveLifeCycleEvents(
    onResume: () -> Unit,
    onPause: () -> Unit,
    lifecycleOwner: LifecycleOwner,
) {
    // Safely update the current lambdas when a new one is provided
    val currentOnResume by rememberUpdatedState(newValue = onResume)
    val currentOnPause by rememberUpdatedState(newValue = onPause)

    // If the owner changes, the old observer is removed before a new one is added to the new
    // lifecycle.
    DisposableEffect(key1 = lifecycleOwner) {
        // Create an observer that triggers our remembered actions
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> currentOnResume()
                Lifecycle.Event.ON_PAUSE -> currentOnPause()
                else -> {}
            }
        }

        // An observer added to an already resumed lifecycle receives the missed events right away,
        // so onResume fires immediately in that case.
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
}
