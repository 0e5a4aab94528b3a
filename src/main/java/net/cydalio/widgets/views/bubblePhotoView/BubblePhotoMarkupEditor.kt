/*
 * Builds a markup editing pad for one markup on a photo, choosing the drawing artist and the set
 * of draggable points from the markup's style. Sizes come from MarkupGeometry, scaled from base
 * values, and colour comes from the MarkupEditor. That MarkupEditor both creates the pad and
 * commits the edited geometry. The class is itself the pad's callback: it forwards edit-end and
 * move-start events to the listener and passes commits back to the MarkupEditor. createPad is the
 * entry point, and it rebuilds the tool and drag mode on each call.
 */
package net.cydalio.widgets.views.bubblePhotoView

import android.content.Context
import app.canvas.widgets.MarkupEditListener
import app.canvas.widgets.MarkupEditor
import app.widgets.MarkupGeometry
import markup.artists.Artist
import markup.artists.ArrowArtist
import markup.artists.LineMeasurementArtist
import markup.artists.PolylineArtist
import markup.artists.TextArtist2
import net.cydalio.geo.GeoData
import net.cydalio.geo.PointF2D
import net.cydalio.widgets.lib.LabelFormatter
import net.cydalio.widgets.lib.SizeProvider
import net.cydalio.widgets.views.MarkupsEditingPad
import java.util.UUID

class BubblePhotoMarkupEditor(context: Context, markupId: UUID, private val geoData: GeoData, private val photoViewDimension2D: SizeProvider, private val callback: MarkupEditListener) : MarkupsEditingPad.Callback {

    /**
     * Receives the same markupId, geoData and callback as this class. It builds the pad and
     * supplies the colour that every artist below uses.
     */
    private val padFactory: MarkupEditor = MarkupEditor(context, markupId, geoData, callback)

    private fun buildArrow() : Artist {
        return ArrowArtist(scaledWidth(), 3.33f, 1F, padFactory.color)
    }

    private fun buildDrawing() : Artist {
        return PolylineArtist(scaledWidth(), padFactory.color)
    }

    /**
     * An unlisted style yields no artist (null), and draggablePointsFor gives NONE for that style.
     */
    private fun createTool() : Artist? {
        return when(geoData.properties.style) {
            GeoData.Properties.Style.ARROW -> buildArrow()
            GeoData.Properties.Style.DRAWING -> buildDrawing()
            GeoData.Properties.Style.MEASUREMENT -> buildMeasurement()
            GeoData.Properties.Style.TEXT -> buildText()
            else -> null
        }
    }

    private fun buildMeasurement() : LineMeasurementArtist {
        // The font size comes from a base of 8f, the same base that buildText uses. Every segment
        // and the whole path get the same label.
        return LineMeasurementArtist(scaledWidth(), 2f, MarkupGeometry.getFontSize2(geoData, 8f),
                3.33f, 1F, 0F,
                padFactory.color, FixedDescriptionLabels(geoData.properties.description))
    }

    private fun buildText() : Artist {
        // A null description draws empty text, and a null alpha falls back to 255, which is fully
        // opaque.
        return TextArtist2(
            geoData.properties.description ?: "",
            MarkupGeometry.getFontSize2(geoData, 8f), padFactory.color, geoData.properties.alpha ?: 255)
    }

    private fun draggablePointsFor() : MarkupsEditingPad.DraggablePoints {
        return when(geoData.properties.style) {
            GeoData.Properties.Style.ARROW -> MarkupsEditingPad.DraggablePoints.END_POINTS
            // For example, a drawing with 10 coordinates gives ALL, and one with 11 gives NONE.
            GeoData.Properties.Style.DRAWING -> if (geoData.geometry.canDragAllPointsForDrawing()) MarkupsEditingPad.DraggablePoints.ALL else MarkupsEditingPad.DraggablePoints.NONE
            GeoData.Properties.Style.MEASUREMENT -> MarkupsEditingPad.DraggablePoints.ALL
            GeoData.Properties.Style.TEXT -> MarkupsEditingPad.DraggablePoints.NONE
            else -> MarkupsEditingPad.DraggablePoints.NONE
        }
    }

    private fun scaledWidth() : Float {
        // Every line-based artist takes its stroke width from this, computed from a base of 16f.
        return MarkupGeometry.getWidth(geoData, 16f)
    }

    override fun onEditEnded() {
        callback.onEditingFinished()
    }

    override fun onMoveStarted(x: Float, y: Float, moverType: MarkupsEditingPad.MoverType) {
        callback.onMoved(x, y, moverType)
    }

    /**
     * Only the coordinates and the finished flag are committed.
     */
    override fun onMarkupCommitted(markupId: UUID, newCoordinates: List<PointF2D>, editExplicitlyFinishedByUser: Boolean) {
        padFactory.commitGeometry(markupId, newCoordinates, editExplicitlyFinishedByUser = editExplicitlyFinishedByUser)
    }

    fun createPad(): MarkupsEditingPad? {
        // The tool may be null for an unlisted style. This object is passed as the callback, so
        // pad events come back through the overrides above.
        return padFactory.createPad(this, createTool(), photoViewDimension2D, draggablePointsFor())
    }

    /**
     * Ignores the points and the scale. A null description makes both labels null.
     */
    class FixedDescriptionLabels(private val measurementDescription: String?): LabelFormatter {

        override fun formatPathLabel(points: List<PointF2D>, drawnAtScale: Float,): String? {
            return measurementDescription
        }

        override fun formatSegmentLabel(origin: PointF2D, destination: PointF2D, drawnAtScale: Float,): String? {
            return measurementDescription
        }
    }

    companion object {
        // Every point of a drawing is draggable only while it has at most 10 points
        private fun GeoData.Geometry.canDragAllPointsForDrawing() = coordinates.size <= 10
    }
}
