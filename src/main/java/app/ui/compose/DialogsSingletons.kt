/*
 * Holds JVM fields that forward to the DialogsLambda composables.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

internal object DialogsSingletons {
  /**
   * Each field passes its RowScope receiver through as this.
   */
  @JvmField
  var lambda1: @Composable RowScope.() -> Unit = { DialogsLambda1.invoke(this) }

  @JvmField
  var lambda2: @Composable RowScope.() -> Unit = { DialogsLambda2.invoke(this) }
}
