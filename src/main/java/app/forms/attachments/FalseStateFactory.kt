/*
 * Singleton factory returning a fresh MutableState initialized to false per call.
 */
package app.forms.attachments

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal object FalseStateFactory : () -> MutableState<Boolean> {
  override fun invoke() = mutableStateOf(false)
}
