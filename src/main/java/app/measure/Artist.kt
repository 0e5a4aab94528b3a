package app.measure

import android.graphics.Canvas

/**
 * Common drawing contract for every measurement markup shape; implementations keep their own
 * prepared state and only paint it here.
 */
interface Artist {
    /** Draws this artist onto [canvas]. **/
    fun draw(canvas: Canvas)
}
