/*
 * Click action for one context-menu entry: it reports the chosen item, collapses the menu through
 * the shared state, then emits a fixed colour.
 */
package app.projects.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import app.fields.ContextMenuItem

internal class DropdownItemClickHandler(
    private val onItemSelected: (ContextMenuItem<*>) -> Unit,
    private val item: ContextMenuItem<*>,
    private val onColor: (Color) -> Unit,
    private val colorValue: ULong,
    private val menuExpanded: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        onItemSelected(item)
        menuExpanded.value = false
        // colorValue is a packed Compose colour, such as one read from Color.value; Color(ULong)
        // turns it back into a Color.
        onColor(Color(colorValue))
    }
}
