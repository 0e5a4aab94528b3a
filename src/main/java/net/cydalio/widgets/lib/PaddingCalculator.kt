/*
 * Works out the extra space around a piece of geo markup, chosen by its style. calculatePadding
 * clears both output rects, then at most one style helper writes an equal inset on all four sides
 * into one of them. Most styles use three quarters of the stroke width rounded up, never less than
 * DensityUtils.dpToPx(context, 8), while text uses just that minimum and clouds use the arc
 * radius. Unrecognizable styles leave both rects empty.
 */
package net.cydalio.widgets.lib

import android.content.Context
import android.graphics.Rect
import app.widgets.MarkupGeometry
import net.cydalio.geo.GeoData
import net.cydalio.geo.GeoData.Properties.Style
import app.ui.DensityUtils

object PaddingCalculator {

  /**
   * Width from MarkupGeometry for this markup with 1f passed as the second argument; every
   * stroke-based helper starts from it.
   */
  private fun computeStrokeWidth(geoData: GeoData)
    = MarkupGeometry.getWidth(geoData, 1f)

  private fun cloudPadding(context: Context, geoData: GeoData, padding: Rect) {
    // A missing arcRadius falls back to 8. With radius 5.2 the inset is ceil(5.2) * 2 = 12, unless
    // DensityUtils.dpToPx(context, 8) is larger.
    val arcRadius =
      (geoData.properties.arcRadius ?: 8f).toDouble()

    val horizontalAdjustment = Math.max(
      Math.ceil(arcRadius).toInt() * 2,
      DensityUtils.dpToPx(context, 8))

    padding.set(
      horizontalAdjustment, // Left
      horizontalAdjustment, // Top
      horizontalAdjustment, // Right
      horizontalAdjustment) // Bottom
  }

  private fun drawingPadding(context: Context, geoData: GeoData, padding: Rect) {
    val strokeWidth = computeStrokeWidth(geoData)

    // Stroke width 10 gives ceil(7.5) = 8, so if dpToPx gives 16 for 8 the inset is 16; a stroke
    // of 30 gives 23.
    val adjustment = Math.max(
      Math.ceil(strokeWidth * 0.75).toInt(),
      DensityUtils.dpToPx(context, 8))

    padding.set(
      adjustment, // Left
      adjustment, // Top
      adjustment, // Right
      adjustment) // Bottom
  }

  private fun ellipsePadding(context: Context, geoData: GeoData, padding: Rect) {
    val strokeWidth = computeStrokeWidth(geoData)

    val adjustment = Math.max(
      Math.ceil(strokeWidth * 0.75).toInt(),
      DensityUtils.dpToPx(context, 8))

    padding.set(
      adjustment, // Left
      adjustment, // Top
      adjustment, // Right
      adjustment) // Bottom
  }

  private fun measurementLinePadding(context: Context, geoData: GeoData, padding: Rect) {
    val strokeWidth = computeStrokeWidth(geoData)

    val adjustment = Math.max(
      Math.ceil(strokeWidth * 0.75).toInt(),
      DensityUtils.dpToPx(context, 8))

    padding.set(
      adjustment, // Left
      adjustment, // Top
      adjustment, // Right
      adjustment) // Bottom
  }

  private fun measurementPolygonPadding(context: Context, geoData: GeoData, padding: Rect) {
    val strokeWidth = computeStrokeWidth(geoData)

    val adjustment = Math.max(
      Math.ceil(strokeWidth * 0.75).toInt(),
      DensityUtils.dpToPx(context, 8))

    padding.set(
      adjustment, // Left
      adjustment, // Top
      adjustment, // Right
      adjustment) // Bottom
  }

  private fun measurementPadding(context: Context, geoData: GeoData, padding: Rect) {
    val strokeWidth = computeStrokeWidth(geoData)

    // The same rule as the other stroke helpers, then tripled, so a 16-pixel result becomes 48 on
    // each side.
    val adjustment = Math.max(
      Math.ceil(strokeWidth * 0.75).toInt(),
      DensityUtils.dpToPx(context, 8)) * 3

    padding.set(
      adjustment, // Left
      adjustment, // Top
      adjustment, // Right
      adjustment) // Bottom
  }

  private fun polygonPadding(context: Context, geoData: GeoData, padding: Rect) {
    val strokeWidth = computeStrokeWidth(geoData)

    val adjustment = Math.max(
      Math.ceil(strokeWidth * 0.75).toInt(),
      DensityUtils.dpToPx(context, 8))

    padding.set(
      adjustment, // Left
      adjustment, // Top
      adjustment, // Right
      adjustment) // Bottom
  }

  private fun rectanglePadding(context: Context, geoData: GeoData, padding: Rect) {
    val strokeWidth = computeStrokeWidth(geoData)

    val adjustment = Math.max(
      Math.ceil(strokeWidth * 0.75).toInt(),
      DensityUtils.dpToPx(context, 8))

    padding.set(
      adjustment, // Left
      adjustment, // Top
      adjustment, // Right
      adjustment) // Bottom
  }

  private fun arrowPadding(context: Context, geoData: GeoData, padding: Rect) {
    val strokeWidth = computeStrokeWidth(geoData)

    val adjustment = Math.max(
      Math.ceil(strokeWidth * 0.75).toInt(),
      DensityUtils.dpToPx(context, 8))

    padding.set(
      adjustment, // Left
      adjustment, // Top
      adjustment, // Right
      adjustment) // Bottom
  }

  /**
   * Ignores the markup entirely; only the density conversion sets the inset.
   */
  private fun textPadding(context: Context, padding: Rect) {
    val adjustment = DensityUtils.dpToPx(context, 8)

    padding.set(
      adjustment, // Left
      adjustment, // Top
      adjustment, // Right
      adjustment) // Bottom
  }

  /**
   * Only the rect chosen for the style is written; the other stays empty because both are cleared
   * first, so callers see at most one non-empty rect.
   */
  fun calculatePadding(context: Context, geoData: GeoData, hlEs: Rect, nonHlEs: Rect) {
    hlEs.setEmpty()
    nonHlEs.setEmpty()

    // A null fill counts as unfilled, which sends rectangles and clouds to nonHlEs.
    val filled = geoData.properties.fill ?: false

    when (geoData.properties.style) {
      Style.UNRECOGNIZABLE -> {
        // Do nothing
      }
      // Highlighter, freehand drawing and symbol all share the drawing inset.
      Style.HIGHLIGHTER -> {
        drawingPadding(context, geoData, hlEs)
      }
      Style.DRAWING ->
        drawingPadding(context, geoData, hlEs)
      Style.RECTANGLE ->
        rectanglePadding(context, geoData, if (filled) hlEs else nonHlEs)
      // A null isMeasurement is treated as false; measurement polygons and plain polygons
      // currently compute the same inset.
      Style.POLYGON ->
        if (geoData.properties.isMeasurement ?: false)
          measurementPolygonPadding(context, geoData, hlEs)
        else
          polygonPadding(context, geoData, hlEs)
      Style.PTS_RECTANGLE ->
        polygonPadding(context, geoData, hlEs)
      Style.ELLIPSE ->
        ellipsePadding(context, geoData, hlEs)
      Style.CLOUD ->
        cloudPadding(context, geoData, if (filled) hlEs else nonHlEs)
      Style.ARROW ->
        arrowPadding(context, geoData, hlEs)
      Style.MEASUREMENT_LINE, Style.MEASUREMENT_MULTI_LINE ->
        measurementLinePadding(context, geoData, hlEs)
      // Only plain MEASUREMENT gets the tripled inset.
      Style.MEASUREMENT ->
        measurementPadding(context, geoData, hlEs)
      Style.TEXT ->
        textPadding(context, hlEs)
      Style.SYMBOL ->
        drawingPadding(context, geoData, hlEs)
    }
  }
}
