/*
 * Supplies a RowScope composable that shows the cancel string in upper case.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.ContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import net.cydalio.app.R

internal object DialogsLambda1 {
  /**
   * Kotlin's uppercase() without a locale ignores the device locale; the color is the theme
   * primary at high content alpha.
   */
  internal val invoke: @Composable RowScope.() -> Unit = {
    val label = stringResource(R.string.fw_cancel).uppercase()
    Text(text = label, color = MaterialTheme.colors.primary.copy(alpha = ContentAlpha.high))
  }
}
