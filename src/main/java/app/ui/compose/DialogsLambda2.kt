/*
 * Supplies a RowScope composable that shows the platform OK string in the theme's primary color.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import app.compose.helpers.stringResource

internal object DialogsLambda2 {
  /**
   * The stringResource called here is the app.compose.helpers one.
   */
  internal val invoke: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(android.R.string.ok), color = MaterialTheme.colors.primary)
  }
}
