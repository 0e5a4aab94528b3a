/*
 * Applies the ButtonStyles value style, with false, to a TextView; RfiAssignView uses it as the
 * message display configurator.
 */
package net.cydalio.app.ui.mvpViews

import android.widget.TextView
import app.ui.textgroup.ButtonStyles

internal object TextViewConfigurator : (TextView) -> Unit {
  override fun invoke(view: TextView) {
    view.applyTextViewSettings()
  }

  private fun TextView.applyTextViewSettings() {
    val input = this
    with(ButtonStyles) { input.styleValue(false) }
  }
}
