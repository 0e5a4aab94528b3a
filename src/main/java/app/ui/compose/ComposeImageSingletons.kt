/*
 * Gives callers one object of JVM fields, each forwarding to the matching ComposeImageLambda
 * object's composable and passing any arguments through.
 */
package app.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

internal object ComposeImageSingletons {
  /**
   * These fields are var, so assigning one changes what every later reader composes.
   */
  @JvmField
  var lambda1: @Composable () -> Unit = { (ComposeImageLambda1.invoke)() }

  @JvmField
  var lambda2: @Composable () -> Unit = { (ComposeImageLambda2.invoke)() }

  @JvmField
  var lambda3: @Composable () -> Unit = { (ComposeImageLambda3.invoke)() }

  @JvmField
  var lambda4: @Composable () -> Unit = { (ComposeImageLambda4.invoke)() }

  @JvmField
  var lambda5: @Composable () -> Unit = { (ComposeImageLambda5.invoke)() }

  @JvmField
  var lambda6: @Composable () -> Unit = { (ComposeImageLambda6.invoke)() }

  /**
   * Passes width and height unchanged to ComposeImageLambda7, which builds the progress bar's
   * DpSize from them.
   */
  @JvmField
  var lambda7: @Composable (width: Dp, height: Dp) -> Unit = { width: Dp, height: Dp ->
    (ComposeImageLambda7.invoke)(width, height)
  }
}
