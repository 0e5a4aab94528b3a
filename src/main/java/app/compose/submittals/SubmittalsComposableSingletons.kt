/*
 * Holds a composable lambda that only shows the submittals empty state.
 */
package app.compose.submittals

import androidx.compose.runtime.Composable

@Suppress("KotlinNameConvention")
internal object SubmittalsComposableSingletons {
    var `lambda-1`: @Composable () -> Unit = {
        EmptyStateLambda()
    }
}
