/*
 * Wraps the platform Magnifier so that callers can show and dismiss it without checking the API
 * level; before API 28 it stays null and both calls do nothing.
 */
package app.canvas.widgets

import android.os.Build
import android.view.View
import android.widget.Magnifier

class MagnifierHelper(view: View) {

    private var magnifier: Magnifier?

    init {
        when {
            Build.VERSION.SDK_INT == 28 -> {
                magnifier = Magnifier(view)
            }
            Build.VERSION.SDK_INT >= 29 -> {
                // From API 29 on, the builder gives a 300 by 300 px rounded view with 2x zoom,
                // placed 300 px above the source point.
                magnifier = Magnifier.Builder(view)
                    .setCornerRadius(150f)
                    .setDefaultSourceToMagnifierOffset(0, -300)
                    .setSize(300, 300)
                    .setInitialZoom(2f)
                    .build()
            }
            else -> {
                magnifier = null
            }
        }
    }

    fun dismiss() {
        magnifier?.dismiss()
    }

    fun show(x: Float, y: Float) {
        magnifier?.show(x, y)
    }

    companion object
}
