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

  final override val isValid: Boolean
    get() = shapeState.isValid

  init {
    // Only the scaled width is stored; strokeWidth reverses the scale on read.
    this.strokeWidthPx = strokeWidth * scale
    this.shapeBuilder = PolygonBuilder()
    this.shapeState = StrokePointCollector(displayDensityDpi, stateListener, this)
  }

  final override fun onStart(x: Float, y: Float) {
    shapeState.addPoint(x, y)
  }

  final override fun onUpdate(x: Float, y: Float) {
    // Moves replace the last point rather than adding one; new points come from the point
    // collector.
    shapeState.updateLastPoint(x, y)
  }

  final override fun onFinish() {
    // NoOp on purpose
  }

  final override fun onComplete() {
    // Completing resets the skip state in the collector and leaves the artist open.
    shapeState.resetSkip()
  }

  /**
   * Reading this property calls undoPoint on the collector, so each read can change the points.
   */
  final override val isClosed: Boolean
    get() = shapeState.undoPoint()

  final override val geometryType: Type
    get() = Type.POLYGON

  final override val points: List<PointF2D>
    get() {
      return shapeState.getPoints(scale)
    }

  final override val colorHex: String
    get() = ColorUtils.toHex(strokeColor)

  final override val strokeWidth: Float
    get() = MarkupGeometry.scaleMeasure(strokeWidthPx, scale)

  final override val style: Properties.Style
    get() = Properties.Style.POLYGON

  // Rebuilds the outline, retrying without closing it if the closed build fails
  final override val isSmoothingEnabled: Boolean
    get() {
      shapePath.rewind()
      // Returns whether the closed build succeeded even when the open fallback drew something.
      val completed = shapeBuilder.buildPath(shapeState.points, shapePath, true)
      if (!completed) {
        shapePath.rewind()
        shapeBuilder.buildPath(shapeState.points, shapePath, false)
      }
      return completed
    }

  final override fun draw(canvas: Canvas) {
    if (!shapePath.isEmpty) {
      shapeBuilder.drawOutline(canvas, shapePath, strokeWidthPx, strokeColor)
    }
  }
}
