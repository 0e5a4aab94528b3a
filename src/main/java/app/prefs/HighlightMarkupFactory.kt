/*
 * Turns a text search highlight's box into a rectangle polygon markup and pairs it with its
 * computed bounds. createBoundedMarkup builds the markup through buildMarkup, then measures the
 * polygon's coordinates with MarkupGeometry into a RectF and copies its edges into a
 * MarkupWithBounds.
 */
package app.prefs

import android.graphics.RectF
import app.cydalio.view.MarkupWithBounds
import app.widgets.MarkupGeometry
import net.cydalio.geo.GeoData
import net.cydalio.geo.ImmutablePointF2D
import net.cydalio.models.Markup
import net.cydalio.models.lib.MatchContent
import org.joda.time.DateTime
import java.util.UUID

object HighlightMarkupFactory {

    private fun buildMarkup(
        highlight: MatchContent.Highlight,
        isCurrentHighlight: Boolean,
        projectId: UUID,
        sheetId: UUID,
        currentUserId: Long,
        currentDateTime: DateTime): Markup {
        val style = GeoData.Properties.Style.PTS_RECTANGLE
        // The current highlight is filled orange and all others yellow, so the active match stands
        // out.
        val fillColor = if (isCurrentHighlight) "#F08532" else "#FFFE54"
        val properties = net.cydalio.models.lib.GeoData.Properties(
                style, null, null, fillColor, null, null, null, null, null, null, null, null, null)
        // Corners run min-min, min-max, max-max, max-min, tracing the box in order so the polygon
        // edges do not cross.
        val pointList = listOf(
                ImmutablePointF2D(highlight.xmin, highlight.ymin),
                ImmutablePointF2D(highlight.xmin, highlight.ymax),
                ImmutablePointF2D(highlight.xmax, highlight.ymax),
                ImmutablePointF2D(highlight.xmax, highlight.ymin))
        val geometry = net.cydalio.models.lib.GeoData.Geometry(GeoData.Geometry.Type.POLYGON, pointList, null, null)
        val geoData = net.cydalio.models.lib.GeoData(properties, geometry)
        // Each call draws a fresh random id, so the same highlight built twice gives two distinct
        // markups.
        val markup = Markup(
                UUID.randomUUID(),
                geoData,
                projectId,
                sheetId,
                false,
                currentUserId,
                currentUserId,
                null,
                null,
                currentDateTime,
                currentDateTime,
                null
        )
        return markup
    }

    fun createBoundedMarkup(
            highlight: MatchContent.Highlight,
            isCurrentHighlight: Boolean,
            projectId: UUID,
            sheetId: UUID,
            currentUserId: Long,
            currentDateTime: DateTime): app.cydalio.view.MarkupWithBounds<Markup> {
        val markup = buildMarkup(highlight, isCurrentHighlight, projectId, sheetId, currentUserId, currentDateTime)

        // The RectF is filled in place by computeBounds; its left, top, right and bottom become
        // the markup's bounds.
        val bounds = RectF()
        MarkupGeometry.computeBounds(markup.geoData.geometry.coordinates, bounds)

        return MarkupWithBounds(markup, bounds.left, bounds.top, bounds.right, bounds.bottom)
    }
}
