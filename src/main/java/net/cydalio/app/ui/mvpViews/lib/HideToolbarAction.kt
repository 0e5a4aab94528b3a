/*
 * Fades a toolbar to full transparency over 100 ms, then calls setGone on it.
 */
package net.cydalio.app.ui.mvpViews.lib

import androidx.appcompat.widget.Toolbar
import app.canvas.widgets.setGone

object HideToolbarAction : (Toolbar) -> Unit {
  override fun invoke(toolbar: Toolbar) {
    fadeOut(toolbar)
  }

  private fun fadeOut(toolbar: Toolbar) {
    toolbar.animate()
      .alpha(0f)
      .setDuration(100L)
      .withEndAction { hideToolbarAfterFade(toolbar) }
  }

  /**
   * Runs only from the fade's end action, so it happens after the toolbar is already invisible.
   */
  private fun hideToolbarAfterFade(toolbar: Toolbar) = toolbar.setGone()
}
