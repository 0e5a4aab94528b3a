/*
 * Builds the drawing object (artist) for one markup from its style and properties, and hands it to
 * a MarkupEditor, which creates the editing pad. buildMarkupsEditingPad combines the chosen
 * artist, the sheet size and which points may be dragged, and passes the factory itself as the
 * pad's callback. Pad events then flow back through this class: end and move events go straight to
 * the edit listener, and committed coordinates go to the editor's commitGeometry. Symbols are
 * built recursively into a composite, with one child artist per nested markup.
 */
package net.cydalio.widgets.views.sheetView

import android.content.Context
import markup.artists.Artist
import markup.artists.ArrowArtist
import markup.artists.AreaArtist
import markup.artists.CloudArtist
import markup.artists.CompositeArtist
import markup.artists.FreehandArtist
import markup.artists.LineLabelArtist
import markup.artists.LineMeasurementArtist
import markup.artists.PolygonArtist
import markup.artists.PolylineArtist
import markup.artists.TextArtist2
import app.canvas.widgets.MarkupEditListener
import app.canvas.widgets.MarkupEditor
import java.util.UUID
import net.cydalio.geo.GeoData
import net.cydalio.geo.PointF2D
import net.cydalio.widgets.lib.CoordinateFormatter
import net.cydalio.widgets.lib.LabelFormatter
import net.cydalio.widgets.lib.SizeProvider
import net.cydalio.widgets.views.MarkupsEditingPad
import app.widgets.ShapeDrawables
import app.widgets.MarkupGeometry

/**
 * context and markupId are only handed to the MarkupEditor. The two formatters feed the
 * measurement artists, and callback receives the forwarded pad events.
 */
class MarkupShapeFactory(
  context: Context,
  markupId: UUID,
  private val geoData: GeoData,
  private val sheetDimensions: SizeProvider,
  private val lineMeasurer: LabelFormatter,
  private val areaMeasurer: CoordinateFormatter,
  private val callback: MarkupEditListener
) : MarkupsEditingPad.Callback {
  /**
   * Supplies the color used by every artist, resolves child coordinates for symbols, commits
   * edited geometry and builds the pad.
   */
  private val drawingHelper = MarkupEditor(
    context, markupId, geoData,
    callback
  )

  /**
   * A getter, so the width is recomputed from geoData on each access rather than cached.
   */
  private val strokeWidth: Float
    get() = MarkupGeometry.getWidth(
      geoData,
      2f
    )

  /**
   * The when is exhaustive over the style enum, so a new style fails to compile until both this
   * and createShape handle it. Arrows and measurement lines expose only end points, while polygons
   * and multi-point measurements expose every point.
   */
  private val draggablePoints: MarkupsEditingPad.DraggablePoints
    get() = when (geoData.properties.style) {
      GeoData.Properties.Style.ARROW -> MarkupsEditingPad.DraggablePoints.END_POINTS
      GeoData.Properties.Style.CLOUD -> MarkupsEditingPad.DraggablePoints.NONE
      GeoData.Properties.Style.DRAWING -> {
        // Drawings allow per-point dragging only while small: 20 coordinates give ALL, 21 give
        // NONE.
        if (canDragAllPointsForDrawing(geoData.geometry)) {
          MarkupsEditingPad.DraggablePoints.ALL
        } else {
          MarkupsEditingPad.DraggablePoints.NONE
        }
      }
      GeoData.Properties.Style.ELLIPSE -> MarkupsEditingPad.DraggablePoints.NONE
      GeoData.Properties.Style.HIGHLIGHTER -> MarkupsEditingPad.DraggablePoints.NONE
      GeoData.Properties.Style.MEASUREMENT_LINE -> MarkupsEditingPad.DraggablePoints.END_POINTS
      GeoData.Properties.Style.RECTANGLE -> MarkupsEditingPad.DraggablePoints.NONE
      GeoData.Properties.Style.PTS_RECTANGLE -> MarkupsEditingPad.DraggablePoints.NONE
      GeoData.Properties.Style.TEXT -> MarkupsEditingPad.DraggablePoints.NONE
      GeoData.Properties.Style.POLYGON -> MarkupsEditingPad.DraggablePoints.ALL
      GeoData.Properties.Style.SYMBOL -> MarkupsEditingPad.DraggablePoints.NONE
      GeoData.Properties.Style.UNRECOGNIZABLE -> MarkupsEditingPad.DraggablePoints.NONE
      GeoData.Properties.Style.MEASUREMENT_MULTI_LINE -> MarkupsEditingPad.DraggablePoints.ALL
      GeoData.Properties.Style.MEASUREMENT -> MarkupsEditingPad.DraggablePoints.ALL
    }

  private fun createArrow(): Artist {
    return ArrowArtist(
      strokeWidth,
      5f,
      1f,
      MarkupGeometry.applyStrokeAlpha(geoData, drawingHelper.color)
    )
  }

  /**
   * A filled cloud uses the stroke color for its fill. An unfilled cloud still receives a fill
   * color, the disabled-alpha form of the raw editor color, but with fill set to false. A missing
   * fill falls back to false and a missing arc radius to 8f.
   */
  private fun createCloud(): Artist {
    val color = MarkupGeometry.applyStrokeAlpha(geoData, drawingHelper.color)
    val fill = (geoData.properties.fill ?: false)
    val arcRadius = (geoData.properties.arcRadius ?: 8f)
    val fillColor =
      if (fill) color else ShapeDrawables.applyDisabledAlpha(drawingHelper.color)
    return CloudArtist(strokeWidth, arcRadius, color, fillColor, fill)
  }

  private fun createEllipse(): Artist {
    return FreehandArtist(
      strokeWidth,
      MarkupGeometry.applyStrokeAlpha(geoData, drawingHelper.color),
      geoData.properties.fill ?: false
    )
  }

  private fun createDrawing(): Artist {
    return PolylineArtist(
      strokeWidth,
      MarkupGeometry.applyStrokeAlpha(geoData, drawingHelper.color)
    )
  }

  private fun createHighlighter(): Artist {
    return PolylineArtist(
      strokeWidth,
      MarkupGeometry.applyStrokeAlpha(geoData, drawingHelper.color)
    )
  }

  /**
   * Takes geoData as a parameter so it can be reused for symbol children, and the style and
   * isMeasurement checks read that argument. Returns null for the styles that get no artist here:
   * PTS_RECTANGLE, MEASUREMENT and UNRECOGNIZABLE.
   */
  private fun createShape(geoData: GeoData): Artist? {
    return when (geoData.properties.style) {
      GeoData.Properties.Style.ARROW -> createArrow()
      GeoData.Properties.Style.CLOUD -> createCloud()
      GeoData.Properties.Style.DRAWING -> createDrawing()
      GeoData.Properties.Style.ELLIPSE -> createEllipse()
      GeoData.Properties.Style.HIGHLIGHTER -> createHighlighter()
      GeoData.Properties.Style.MEASUREMENT_LINE -> createMeasurementLine()
      GeoData.Properties.Style.RECTANGLE -> createRectangle()
      GeoData.Properties.Style.PTS_RECTANGLE -> null
      GeoData.Properties.Style.TEXT -> createText()
      // A polygon uses the area artist only when isMeasurement is exactly true; null or false
      // draws a plain polygon through createRectangle.
      GeoData.Properties.Style.POLYGON -> if (geoData.properties.isMeasurement == true) createMeasurementArea() else createRectangle()
      GeoData.Properties.Style.SYMBOL -> createSymbol(geoData)
      GeoData.Properties.Style.MEASUREMENT_MULTI_LINE -> createMultiLineMeasurement()
      GeoData.Properties.Style.MEASUREMENT -> null
      GeoData.Properties.Style.UNRECOGNIZABLE -> null
    }
  }

  /**
   * Returns null when the symbol has no default size, has no nested markups, or has no child that
   * yields both an artist and coordinates. A child that is itself a symbol recurses through
   * createShape. Children that fail are dropped, so a symbol of three markups where one is
   * PTS_RECTANGLE is composed from the other two.
   */
  private fun createSymbol(geoData: GeoData): Artist? {
    val defaultSize = geoData.geometry.defaultSize ?: return null
    val markups = geoData.properties.markups ?: return null
    val list = markups.mapNotNull {
      val artist = createShape(it)
      // Coordinates are looked up only once an artist exists, which skips the lookup for children
      // that get no artist.
      val coordinates =
        if (artist != null) drawingHelper.getCoordinatesFor(
          it
        ) else null
      if (artist == null || coordinates == null) {
        return@mapNotNull null
      } else {
        val artsitAndCoordinates = CompositeArtist.ArtistAndCoordinates(
          artist,
          coordinates
        )
        artsitAndCoordinates
      }
    }
    if (list.isEmpty()) {
      return null
    }
    return CompositeArtist(
      list,
      defaultSize
    )
  }

  /**
   * The measurement artists use the editor color without applyStrokeAlpha, unlike the plain
   * shapes, and format their labels with the injected measurers.
   */
  private fun createMeasurementLine(): Artist {
    return LineMeasurementArtist(
      strokeWidth,
      2f,
      MarkupGeometry.getFontSize2(geoData, 8f),
      5f,
      1f,
      5f,
      drawingHelper.color,
      lineMeasurer
    )
  }

  private fun createMeasurementArea(): Artist {
    return AreaArtist(
      strokeWidth,
      MarkupGeometry.getFontSize2(geoData, 8f),
      2f,
      drawingHelper.color,
      15,
      areaMeasurer
    )
  }

  private fun createMultiLineMeasurement(): Artist {
    return LineLabelArtist(
      strokeWidth,
      2f,
      MarkupGeometry.getFontSize2(geoData, 8f),
      drawingHelper.color,
      lineMeasurer,
      5f,
      5f
    )
  }

  private fun createRectangle(): Artist {
    return PolygonArtist(
      strokeWidth,
      MarkupGeometry.applyStrokeAlpha(geoData, drawingHelper.color),
      geoData.properties.fill ?: false
    )
  }

  /**
   * A missing description draws an empty string, and a missing alpha means fully opaque 255.
   */
  private fun createText(): Artist {
    return TextArtist2(
      geoData.properties.description ?: "",
      MarkupGeometry.getFontSize2(geoData, 8f),
      drawingHelper.color,
      geoData.properties.alpha ?: 255
    )
  }

  override fun onEditEnded() {
    callback.onEditingFinished()
  }

  override fun onMoveStarted(
    x: Float,
    y: Float,
    moverType: MarkupsEditingPad.MoverType
  ) {
    callback.onMoved(
      x, y,
      moverType
    )
  }

  /**
   * Commits through the editor rather than the listener directly, passing along whether the user
   * ended the edit explicitly.
   */
  override fun onMarkupCommitted(
    markupId: UUID,
    newCoordinates: List<PointF2D>,
    editExplicitlyFinishedByUser: Boolean
  ) {
    drawingHelper.commitGeometry(
      markupId,
      newCoordinates,
      editExplicitlyFinishedByUser = editExplicitlyFinishedByUser
    )
  }

  /**
   * The artist passed may be null, either for the styles createShape leaves unbuilt or for a
   * symbol with no usable children. draggablePoints is evaluated once here from the current
   * geometry.
   */
  fun buildMarkupsEditingPad(): MarkupsEditingPad? {
    return drawingHelper.createPad(
      this,
      createShape(geoData),
      sheetDimensions,
      draggablePoints
    )
  }

  companion object {
    private fun canDragAllPointsForDrawing(
      geometry: GeoData.Geometry
    ): Boolean {
      return (geometry.coordinates.size <= 20)
    }
  }
}
