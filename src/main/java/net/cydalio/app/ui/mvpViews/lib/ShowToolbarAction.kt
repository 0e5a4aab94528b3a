/*
 * Fades a toolbar back to full opacity over 100 ms, then calls setVisible on it.
 */
package net.cydalio.app.ui.mvpViews.lib

import androidx.appcompat.widget.Toolbar
import app.canvas.widgets.setVisible

object ShowToolbarAction : (Toolbar) -> Unit {
  override fun invoke(toolbar: Toolbar) {
    fadeIn(toolbar)
  }

  private fun fadeIn(toolbar: Toolbar) {
    toolbar.animate()
      .alpha(1f)
      .setDuration(100L)
      .withEndAction { showToolbarAfterFade(toolbar) }
  }

  /**
   * Runs only from the fade's end action, after alpha has reached 1.
   */
  private fun showToolbarAfterFade(toolbar: Toolbar) = toolbar.setVisible()
}
