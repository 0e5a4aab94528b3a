/*
 * Builds a freehand line from every touch point. Each start or update appends the point and
 * rebuilds the whole Android Path through LineRenderer, and the renderer's boolean result becomes
 * the validity flag. Drawing strokes that path using a width already multiplied by scale and a
 * thinning multiplier. For export, the points are scaled and then reduced by the Simplify library.
 */
package app.markup.shapes

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import androidx.annotation.ColorInt
import app.annotation.LineRenderer
import text.withAlpha
import app.ui.viewext.ColorUtils
import app.widgets.MarkupGeometry
import com.goebl.simplify.PointExtractor
import com.goebl.simplify.Simplify
import net.cydalio.geo.GeoData.Geometry
import net.cydalio.geo.GeoData.Properties
import net.cydalio.geo.MutablePointF2D
import net.cydalio.geo.PointF2D
import net.cydalio.widgets.views.lib.MarkupConstants

class FreehandLine(
  private val style: Properties.Style,
  private val minimumNumberOfPointsBeforeStartingToDraw: Int,
  currentScale: Float,
  strokeWidth: Float,
  @ColorInt strokeColor: Int,
  private val strokeWidthThinningMultiplierForRender: Float,
) : BaseArtist(currentScale) {
  private val renderer = LineRenderer()
  private val pointsValue = arrayListOf<MutablePointF2D>()
  private val path = Path()
  /**
   * In highlighter style, a color outside highlightColors gets a fixed alpha of 77 (about 30% of
   * 255). Every other case keeps the base class alpha.
   */
  @ColorInt private val color =
    if (style == Properties.Style.HIGHLIGHTER) {
      if (MarkupConstants.highlightColors.contains(strokeColor)) {
        strokeColor.withAlpha(super.getAlpha())
      } else {
        strokeColor.withAlpha(77)
      }
    } else {
      strokeColor.withAlpha(super.getAlpha())
    }
  /**
   * The width is stored pre-multiplied, and getStrokeWidth divides the thinning multiplier back
   * out. For example, a width of 4 with a multiplier of 0.5 and a scale of 2 is stored as 4, and 4
   * / 0.5 = 8 is passed to scaleMeasure.
   */
  private val strokeWidthValue = strokeWidth * strokeWidthThinningMultiplierForRender * scale
  private var valid = false

  /**
   * rewind empties the path but keeps its storage. addPolyline's result, which depends on the
   * minimum point count, is returned as validity.
   */
  private fun rebuildPath(): Boolean {
    path.rewind()
    return renderer.addPolyline(pointsValue, path, minimumNumberOfPointsBeforeStartingToDraw)
  }

  override fun onFinish() = Unit

  override fun onStart(x: Float, y: Float) {
    onUpdate(x, y)
  }

  override fun onUpdate(x: Float, y: Float) {
    pointsValue.add(MutablePointF2D(x, y))
    // Every update redraws the full path from all collected points, not just the newest segment.
    valid = rebuildPath()
  }

  override fun draw(canvas: Canvas) {
    if (!path.isEmpty) {
      renderer.drawLine(canvas, path, strokeWidthValue, color)
    }
  }

  override fun getColorHex() = ColorUtils.toHex(color)

  override fun getStrokeWidth() =
    MarkupGeometry.scaleMeasure(strokeWidthValue / strokeWidthThinningMultiplierForRender, scale)

  override fun getAlpha(): Int = Color.alpha(color)

  override fun getGeometryType(): Geometry.Type = Geometry.Type.LINE_STRING

  /**
   * Only HIGHLIGHTER and DRAWING are accepted. Any other style given to the constructor is
   * rejected here, when the style is read, not at construction.
   */
  override fun getStyle(): Properties.Style =
    when (style) {
      Properties.Style.HIGHLIGHTER -> Properties.Style.HIGHLIGHTER
      Properties.Style.DRAWING -> Properties.Style.DRAWING
      else -> throw IllegalArgumentException("Unexpected style: $style")
    }

  override fun getPoints(): List<PointF2D> {
    val scaledPoints = MarkupGeometry.scalePoints(pointsValue, scale)
    // Simplify the path
    val simplifiedPoints =
      Simplify<PointF2D>(emptyArray(), PointXYExtractor())
        .simplify(scaledPoints.toTypedArray(), 1.0, false)
    return simplifiedPoints.toList()
  }

  override fun isValid(): Boolean = valid

  /**
   * Adapts PointF2D so Simplify can read the coordinates as doubles.
   */
  private class PointXYExtractor : PointExtractor<PointF2D> {
    override fun getX(point: PointF2D): Double = point.x.toDouble()

    override fun getY(point: PointF2D): Double = point.y.toDouble()
  }
}
