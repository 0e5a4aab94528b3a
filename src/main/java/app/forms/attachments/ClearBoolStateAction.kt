/*
 * No-argument action that passes false to the held state through updateMenuExpanded.
 */
package app.forms.attachments

import androidx.compose.runtime.MutableState

internal class ClearBoolStateAction(
  private val state: MutableState<Boolean>,
) : () -> Unit {
  override fun invoke() {
    state.updateMenuExpanded(false)
  }
}
