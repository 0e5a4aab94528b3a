package app.callbacks

import net.cydalio.models.lib.Hyperlink

/** Told by a loader of a floorplan hyperlink: loaded, finished or failed. */
interface FloorplanHyperlinkListener {
    fun onFloorplanCancelled()
    fun onFloorplanDone()
    fun onFloorplanHyperlinkSelected(floorplan: Hyperlink.Floorplan)
    fun onFloorplanError(throwable: Throwable)
}
