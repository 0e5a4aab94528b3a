package app.projects.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

/**
 * Function which updates mutable state with color value.
 *
 * [colorState] - mutable state to update
 */
private class ColorStateSetter(
    private val colorState: MutableState<Color>
) : (Color) -> Unit {
  /**
   * Color.value is the packed ULong form; toLong keeps the same bits as a signed Long.
   */
  override fun invoke(value: Color) = onColorPicked(value.value.toLong())

  private fun onColorPicked(value: Long) {
    setBackgroundColor(colorState, value)
  }
}

/** Puts the packed color bits back into the state as a Color. */
private fun setBackgroundColor(colorState: MutableState<Color>, value: Long) {
  colorState.value = Color(value.toULong())
}
