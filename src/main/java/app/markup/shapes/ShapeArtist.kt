/*
 * Base for polygon artists whose vertices are collected by StrokePointCollector. Touch-down adds a
 * point, each move updates the last one, and finish() resets the collector's skip state. The
 * artist registers itself as the collector's StrokeCallback and passes it the same listener.
 * isSmoothingEnabled rebuilds the outline from the collected points, trying a closed outline first
 * and falling back to an open one, and draw renders whatever that last build produced.
 */
package app.markup.shapes

import android.graphics.Canvas
import android.graphics.Path
import app.annotation.PolygonBuilder
import app.ui.viewext.ColorUtils
import app.widgets.MarkupGeometry
import net.cydalio.geo.GeoData.Geometry.Type
import net.cydalio.geo.GeoData.Properties
import net.cydalio.geo.PointF2D

abstract class ShapeArtist(
    currentScale: Float,
    strokeWidth: Float,
    private val strokeColor: Int,
    displayDensityDpi: Int,
    stateListener: StrokeStateListener,
) : ClosableArtist(currentScale), StrokePointCollector.StrokeCallback {
  private val shapePath = Path()
  private val strokeWidthPx: Float

  private val shapeBuilder: PolygonBuilder
  private val shapeState: StrokePointCollector

  final override fun isValid(): Boolean = shapeState.isValid

  init {
    this.strokeWidthPx = strokeWidth * scale
    this.shapeBuilder = PolygonBuilder()
    this.shapeState = StrokePointCollector(displayDensityDpi, stateListener, this)
  }

  final override fun onStart(x: Float, y: Float) {
    shapeState.addPoint(x, y)
  }

  final override fun onUpdate(x: Float, y: Float) {
    shapeState.updateLastPoint(x, y)
  }

  final override fun onFinish() {
    // NoOp on purpose
  }

  final override fun onComplete() {
    shapeState.resetSkip()
  }

  final override fun isClosed(): Boolean = shapeState.undoPoint()

  final override fun getGeometryType(): Type = Type.POLYGON

  final override fun getPoints(): List<PointF2D> {
      return shapeState.getPoints(scale)
    }

  final override fun getColorHex(): String = ColorUtils.toHex(strokeColor)

  final override fun getStrokeWidth(): Float = MarkupGeometry.scaleMeasure(strokeWidthPx, scale)

  final override fun getStyle(): Properties.Style = Properties.Style.POLYGON

  // Rebuilds the outline, retrying without closing it if the closed build fails
  final override fun isSmoothingEnabled(): Boolean {
      shapePath.rewind()
      // The return value reports whether the closed build succeeded, even when the open fallback
      // is what gets drawn.
      val completed = shapeBuilder.buildPath(shapeState.points, shapePath, true)
      if (!completed) {
        shapePath.rewind()
        shapeBuilder.buildPath(shapeState.points, shapePath, false)
      }
      return completed
    }

  final override fun draw(canvas: Canvas) {
    // shapePath is filled only by isSmoothingEnabled, so nothing shows until that method has been
    // called.
    if (!shapePath.isEmpty) {
      shapeBuilder.drawOutline(canvas, shapePath, strokeWidthPx, strokeColor)
    }
  }
}
