/*
 * Fades an empty-state composable in and out, driven by a MutableTransitionState the caller owns,
 * so the caller shows or hides it by setting that state's target.
 */
package app.ui.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.Composable

@Composable
fun AnimatedEmptyState(shouldShowEmptyState: MutableTransitionState<Boolean>, emptyState: @Composable () -> Unit) {
    AnimatedVisibility(
        visibleState = shouldShowEmptyState,
        enter = fadeIn(
            animationSpec = tween(100, 900),
            initialAlpha = 0f,
        ),
        exit = fadeOut(
            animationSpec = tween(0, 0),
            targetAlpha = 0f,
        ),
    ) {
        emptyState()
    }
}
