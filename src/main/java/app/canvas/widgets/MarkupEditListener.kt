/*
 * Receives events from a markup editing session: the end of editing, moves of the pad, and
 * geometry changes, including whether the user ended the edit explicitly.
 */
package app.canvas.widgets

import java.util.UUID
import net.cydalio.geo.GeoData
import net.cydalio.widgets.views.MarkupsEditingPad

interface MarkupEditListener {
    fun onEditingFinished()
    fun onMoved(x: Float, y: Float, moverType: MarkupsEditingPad.MoverType)
    fun onGeometryChanged(
        markupId: UUID,
        newGeometry: GeoData.Geometry,
        rotation: Float?,
        geometryEditExplicitlyFinishedByUser: Boolean,
    )
}
