/*
 * Public reassignable field forwarding to FwComposablesLambda1's empty composable.
 */
package app.ui.compose

import androidx.compose.runtime.Composable

object FwComposablesSingletons {
  @JvmField
  var lambda1: @Composable () -> Unit = { FwComposablesLambda1.invoke() }
}
