/*
 * Draws a multi-point line whose points are managed by a StrokePointCollector. Touch input goes to
 * the collector, and each change makes the collector call isSmoothingEnabled, which rebuilds the
 * path with a minimum of one point. That result becomes the collector's validity. isClosed removes
 * the last point.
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
import net.cydalio.geo.PointF2D

class SmoothStroke(
  currentScale: Float,
  strokeWidth: Float,
  @ColorInt private val strokeColor: Int,
  displayDensityDpi: Int,
  stateListener: StrokeStateListener,
) : ClosableArtist(currentScale), StrokePointCollector.StrokeCallback {
  private val renderer = LineRenderer()
  private val collector = StrokePointCollector(displayDensityDpi, stateListener, this)
  private val path = Path()
  /**
   * The width is pre-multiplied by scale, and getStrokeWidth passes it back through scaleMeasure.
   */
  private val strokeWidthValue = strokeWidth * scale

  override fun onFinish() = Unit

  override fun onStart(x: Float, y: Float) {
    collector.addPoint(x, y)
  }

  override fun onUpdate(x: Float, y: Float) {
    collector.updateLastPoint(x, y)
  }

  override fun onComplete() {
    collector.resetSkip()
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

  override fun getPoints(): List<PointF2D> = collector.getPoints(scale)

  override fun isClosed(): Boolean = collector.undoPoint()

  /**
   * Called by the collector on every add, move, drop or undo. It rebuilds the path from the raw,
   * unscaled points.
   */
  override fun isSmoothingEnabled(): Boolean {
    path.rewind()
    return renderer.addPolyline(collector.points, path, 1)
  }

  override fun isValid(): Boolean = collector.isValid

  companion object
}
