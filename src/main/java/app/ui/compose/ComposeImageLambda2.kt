/*
 * Holds a composable lambda that takes no parameters and emits nothing.
 */
package app.ui.compose

import androidx.compose.runtime.Composable

internal object ComposeImageLambda2 {
  internal val invoke: @Composable () -> Unit = {
  }
}
