/*
 * Connects one markup's GeoData to an on-screen MarkupsEditingPad. createPad turns the geometry
 * into editable points, so an ellipse becomes the four corners of its bounding box, and works out
 * the padding and the disabled color. commitGeometry reverses this step, collapsing an ellipse
 * back to a center and radii. It then reports a new GeometryImpl to the listener and keeps the
 * original type and default size; geoData itself is never changed.
 */
package app.canvas.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.RectF
import app.widgets.MarkupGeometry
import app.widgets.ShapeDrawables
import java.util.UUID
import markup.artists.Artist
import net.cydalio.geo.GeoData
import net.cydalio.geo.GeoData.Properties.Style
import net.cydalio.geo.ImmutableDimensionF2D
import net.cydalio.geo.ImmutablePointF2D
import net.cydalio.geo.PointF2D
import net.cydalio.widgets.lib.PaddingCalculator
import net.cydalio.widgets.lib.SizeProvider
import net.cydalio.widgets.views.MarkupsEditingPad

class MarkupEditor(
    private val context: Context,
    private val markupId: UUID,
    private val geoData: GeoData,
    private val callback: MarkupEditListener,
) {
    /**
     * Uses red when the markup has no color; createPad derives the pad's disabled color from this
     * value.
     */
    val color = MarkupGeometry.getColor(geoData, Color.RED)
    private val radiusScale: Float
        get() = when (geoData.properties.style) {
            // Cloud radii scale by twice the arc radius, e.g. arcRadius 3 gives 6; a cloud without
            // an arc radius, and every other style, use 1.
            Style.CLOUD -> geoData.properties.arcRadius?.let { it * 2 } ?: 1f
            else -> 1f
        }

    private fun canDrag(draggablePoints: MarkupsEditingPad.DraggablePoints): Boolean =
        when (geoData.properties.style) {
            // Unrecognizable styles can never be dragged; every other style can be dragged only
            // when draggablePoints is NONE.
            Style.UNRECOGNIZABLE -> false
            else -> draggablePoints == MarkupsEditingPad.DraggablePoints.NONE
        }

    /*
    For ellipses, returns the corners of the bounding box.
     */
    fun getCoordinatesFor(geoData: GeoData): List<PointF2D>? {
        val geometry = geoData.geometry
        return if (geoData.properties.style != Style.ELLIPSE) {
            // Shapes that are not ellipses pass their coordinates through unchanged.
            geometry.coordinates
        } else {
            val center = geometry.coordinates.firstOrNull()
            val radii = geometry.radii

            if (center != null && radii != null) {
                // For example, center (10, 20) with radii 4 by 2 gives (6,18), (14,18), (14,22),
                // (6,22), going clockwise from the top-left corner in screen coordinates.
                listOf(
                    ImmutablePointF2D(center.x - radii.width, center.y - radii.height),
                    ImmutablePointF2D(center.x + radii.width, center.y - radii.height),
                    ImmutablePointF2D(center.x + radii.width, center.y + radii.height),
                    // Move left to form a rectangle.
                    ImmutablePointF2D(center.x - radii.width, center.y + radii.height),
                )
            } else {
                // An ellipse with no center or no radii yields null, and createPad then returns no
                // pad.
                null
            }
        }
    }

    fun createPad(
        callback: MarkupsEditingPad.Callback,
        artist: Artist?,
        defaultContainerDimensions: SizeProvider,
        draggablePoints: MarkupsEditingPad.DraggablePoints,
    ): MarkupsEditingPad? {
        // With no artist or no usable coordinates there is no pad, so callers must handle null.
        if (artist == null) return null
        val coordinates = getCoordinatesFor(geoData) ?: return null
        val padding = Rect()
        val extraSpace = Rect()
        // Fills padding and extraSpace in place; extraSpace is then passed to the pad as
        // ExtraSpaces.
        PaddingCalculator.calculatePadding(context, geoData, padding, extraSpace)
        val disabledColor = ShapeDrawables.applyDisabledAlpha(
            MarkupGeometry.replaceDefaultColor(color)
        )
        return MarkupsEditingPad(
            context,
            markupId,
            coordinates,
            artist,
            draggablePoints,
            canDrag(draggablePoints),
            defaultContainerDimensions,
            radiusScale,
            ExtraSpaces.fromRect(extraSpace),
            disabledColor,
            callback,
        )
    }

    /**
     * Rebuilds a geometry from the pad's edited points and reports it under the markupId given
     * here, which can differ from the constructor's; rotation defaults to null.
     */
    fun commitGeometry(
        markupId: UUID,
        newCoordinates: List<PointF2D>,
        rotation: Float? = null,
        editExplicitlyFinishedByUser: Boolean,
    ) {
        val geometry = geoData.geometry
        val givenCoordinates: List<PointF2D>
        val radii: ImmutableDimensionF2D?
        if (geoData.properties.style != Style.ELLIPSE) {
            // Shapes that are not ellipses keep the points as given and carry no radii.
            givenCoordinates = newCoordinates
            radii = null
        } else {
            val bounds = RectF()
            MarkupGeometry.computeBounds(newCoordinates, bounds)
            // An ellipse is stored as a center plus half extents, e.g. bounds (6,18)–(14,22) give
            // center (10,20) and radii 4 by 2, which undoes getCoordinatesFor.
            givenCoordinates = listOf(ImmutablePointF2D(bounds.centerX(), bounds.centerY()))
            radii = ImmutableDimensionF2D(bounds.width() / 2, bounds.height() / 2)
        }
        // Type and defaultSize come from the original geometry, so an edit changes only the
        // points, the radii and the rotation.
        callback.onGeometryChanged(
            markupId,
            GeometryImpl(
                geometry.type,
                givenCoordinates,
                radii,
                geometry.defaultSize,
            ),
            rotation,
            editExplicitlyFinishedByUser
        )
    }
}
