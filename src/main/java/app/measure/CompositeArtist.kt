/*
 * Draws each child artist on one canvas, in list order.
 */
package app.measure

import android.graphics.Canvas

class CompositeArtist(private val artists: List<Artist>) : Artist {
    override fun draw(canvas: Canvas) {
        artists.forEach { it.draw(canvas) }
    }
}
