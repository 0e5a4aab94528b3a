/*
 * Tap handler that fires the click, expands the menu and emits a fixed colour, then stores the tap
 * position in dp. The expanded flag and offset are MutableState objects held by the caller and
 * written here.
 */
package app.projects.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.DpOffset
import net.cydalio.models.lib.FatProject

// Opens the context menu at the tapped position, but only for projects that can sync.
internal class TapOffsetHandler(
    private val project: FatProject,
    private val onClick: () -> Unit,
    private val onColor: (Color) -> Unit,
    private val colorValue: ULong,
    private val scope: PointerInputScope,
    private val menuExpanded: MutableState<Boolean>,
    private val menuOffset: MutableState<DpOffset>,
) : (Offset) -> Unit {

    override fun invoke(offset: Offset) {
        // When canSync is false the tap does nothing: no click, no menu, no colour.
        if (project.canSync) {
            onClick()
            menuExpanded.value = true
            onColor(Color(colorValue))
            // The Offset is in pixels; the scope's density converts it, so 300 px at density 2.0
            // becomes 150 dp.
            menuOffset.value = with(scope) {
                DpOffset(
                    x = offset.x.toDp(),
                    y = offset.y.toDp()
                )
            }
        }
    }
}
