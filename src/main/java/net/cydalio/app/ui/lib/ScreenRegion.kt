/*
 * A region of the screen: either a specific rectangle or the whole screen.
 */
package net.cydalio.app.ui.lib

import android.graphics.Rect

sealed class ScreenRegion {
    data class Specific(val rect: Rect): ScreenRegion()
    object FullScreen: ScreenRegion()
}
