/*
 * Draws a single straight segment. onStart fixes the start, and each onUpdate sets the end and
 * rebuilds the path through LineRenderer.addSegment, whose result is the validity flag. getPoints
 * scales both ends with scalePoint.
 */
package app.markup.shapes

import android.graphics.Canvas
import android.graphics.Path
import androidx.annotation.ColorInt
import app.annotation.LineRenderer
import app.ui.viewext.ColorUtils
import app.widgets.MarkupGeometry
import net.cydalio.geo.GeoData.Geometry
import net.cydalio.geo.GeoData.Properties
import net.cydalio.geo.MutablePointF2D
import net.cydalio.geo.PointF2D

class StraightLine(
  currentScale: Float,
  strokeWidth: Float,
  @ColorInt private val strokeColor: Int,
) : BaseArtist(currentScale) {
  private val renderer = LineRenderer()
  private val startPoint = MutablePointF2D()
  private val endPoint = MutablePointF2D()
  private val path = Path()
  /**
   * The width is pre-multiplied by scale, and getStrokeWidth passes it back through scaleMeasure.
   */
  private val strokeWidthValue = strokeWidth * scale
  private var valid = false

  private fun rebuildPath(): Boolean {
    path.rewind()
    return renderer.addSegment(startPoint, endPoint, path)
  }

  override fun onFinish() = Unit

  override fun onStart(x: Float, y: Float) {
    startPoint.set(x, y)
  }

  override fun onUpdate(x: Float, y: Float) {
    endPoint.set(x, y)
    // Until the first update, endPoint keeps its default value and valid stays false.
    valid = rebuildPath()
  }

  override fun draw(canvas: Canvas) {
    if (!path.isEmpty) {
      renderer.drawLine(canvas, path, strokeWidthValue, strokeColor)
    }
  }

  override fun getColorHex() = ColorUtils.toHex(strokeColor)

  override fun getStrokeWidth() = MarkupGeometry.scaleMeasure(strokeWidthValue, scale)

  override fun getGeometryType(): Geometry.Type = Geometry.Type.LINE_STRING

  override fun getStyle(): Properties.Style = Properties.Style.DRAWING

  override fun getPoints(): List<PointF2D> =
    listOf(MarkupGeometry.scalePoint(startPoint, scale), MarkupGeometry.scalePoint(endPoint, scale))

  override fun isValid(): Boolean = valid
}
