/*
 * Holds three shared composable lambdas whose bodies are empty, so invoking any of them draws
 * nothing on screen.
 */
package app.ui.compose

import androidx.compose.runtime.Composable

@Suppress("ClassName")
internal object ComposableSingletonsImage {
    /**
     * lambda-1
     */
    val lambda1: @Composable () -> Unit = {  }

    /**
     * lambda-2
     */
    val lambda2: @Composable () -> Unit = {  }

    /**
     * lambda-3
     */
    val lambda3: @Composable () -> Unit = {  }
}
