/*
 * Toolbar callbacks that ignore every call and return the do-nothing action as the colorizer for
 * any color.
 */
package net.cydalio.app.ui.lib

import android.graphics.drawable.Drawable
import androidx.appcompat.widget.Toolbar

object NoOpToolbarCallbacks : ToolbarActions {
    val instance: NoOpToolbarCallbacks get() = this
    /**
     * Both properties would compile to getInstance, so this renames one getter to avoid a JVM
     * signature clash.
     */
    @get:JvmName("getInstanceValue")
    val Instance: NoOpToolbarCallbacks get() = this
    override fun reset() {
    }

    override fun applyIcon(appBar: Toolbar, includeDrawable: Drawable?) {
    }

    override fun makeColorizer(color: Int): (Toolbar) -> Unit {
        return NoOpToolbarAction
    }

    override fun setupToolbar(appBar: Toolbar) {
    }

}
