/*
 * Callback receiving a focus rectangle with its display area.
 */
package app.camera.preview

import android.graphics.RectF

interface FocusAreaListener {
    fun onFocusAreaChanged(currentFocusArea: RectF, currentDisplayArea: RectF)
}
