/*
 * Adapts a no-argument click callback into a tap handler, ignoring the tap Offset.
 */
package app.projects.ui

import androidx.compose.ui.geometry.Offset

internal class TapCallbackHandler(
    private val onClick: () -> Unit,
) : (Offset) -> Unit {

    override fun invoke(offset: Offset) = onClick()
}
