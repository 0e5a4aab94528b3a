/*
 * A toolbar function that does nothing when invoked.
 */
package net.cydalio.app.ui.lib

import androidx.appcompat.widget.Toolbar

internal object NoOpToolbarAction : (Toolbar) -> Unit {
    override fun invoke(toolbar: Toolbar) {
    }

}
