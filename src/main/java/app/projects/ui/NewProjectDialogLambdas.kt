/*
 * Button label content for the new-project dialog: cancel and create text, uppercased and drawn in
 * the theme's primary color.
 */
package app.projects.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import net.cydalio.app.R

object NewProjectDialogLambdas {
  /**
   * The vals live in an object, so every caller shares the same lambda instance.
   */
  val cancelButtonLambda: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.fw_cancel).uppercase(),
        color = MaterialTheme.colors.primary
    )
  }

  val createButtonLambda: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.fw_create).uppercase(),
        color = MaterialTheme.colors.primary
    )
  }
}
