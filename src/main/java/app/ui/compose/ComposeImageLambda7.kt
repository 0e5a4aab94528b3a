/*
 * Supplies a composable that draws an ImageProgressBar sized from the given width and height.
 */
package app.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import app.compose.helpers.toComposeColor
import app.ui.viewext.ThemeColors
import compose.ImageProgressBar

internal object ComposeImageLambda7 {
  /**
   * The tint comes from the primary icon color for LocalContext.current, so it follows the context
   * the lambda is composed in.
   */
  internal val invoke: @Composable (width: Dp, height: Dp) -> Unit =
      @Composable { width: Dp, height: Dp ->
    ImageProgressBar(size = DpSize(width, height), color =
        ThemeColors.primaryIconColor(LocalContext.current).toComposeColor())
  }
}
