/*
 * Applies the ButtonStyles edit style, with false, to an EditText; RfiAssignView uses it as the
 * message editor's configurator.
 */
package net.cydalio.app.ui.mvpViews

import android.widget.EditText
import app.ui.textgroup.ButtonStyles

internal object EditTextConfigurator : (EditText) -> Unit {
  override fun invoke(view: EditText) {
    view.applyEditTextSettings()
  }

  private fun EditText.applyEditTextSettings() {
    val input = this
    with(ButtonStyles) { input.styleEdit(false) }
  }
}
