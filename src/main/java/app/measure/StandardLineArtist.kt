/*
 * Draws lines like LineArtist, but through a FillPathDrawer renderer.
 */
package app.measure

import app.annotation.FillPathDrawer

class StandardLineArtist : LineArtist() {
    override val renderer = FillPathDrawer()
}
