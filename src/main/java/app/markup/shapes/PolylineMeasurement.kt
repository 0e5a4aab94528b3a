/*
 * Draws a multi-segment measurement arrow whose points are kept by a StrokePointCollector. onStart
 * adds a point, onUpdate moves or appends the last point, and onComplete re-arms skipping. Each
 * collector change calls back isSmoothingEnabled, which recomputes the scaled sizes, formats the
 * path label and rebuilds the arrow into renderState. That result becomes the collector's
 * validity. draw renders only when renderState reports a fill.
 */
package app.markup.shapes

import android.graphics.Canvas
import androidx.annotation.ColorInt
import app.annotation.ArrowRenderer2
import app.annotation.PathBundle
import app.ui.viewext.ColorUtils
import app.widgets.GeometryMath
import net.cydalio.geo.GeoData.Geometry
import net.cydalio.geo.GeoData.Properties
import net.cydalio.geo.ImmutableDimensionF2D
import net.cydalio.geo.PointF2D
import net.cydalio.widgets.lib.LabelFormatter

class PolylineMeasurement(
  displayDensityDpi: Int,
  stateListener: StrokeStateListener,
  currentScale: Float,
  private val arrowHeadWidthMultiplier: Float,
  private val boundingLineHeightMultiplier: Float,
  private val lineStrokeWidth: Float,
  private val textStrokeWidth: Float,
  private val textSize: Float,
  @ColorInt private val strokeColor: Int,
  private val lineMeasurer: LabelFormatter,
) : ClosableArtist(currentScale), StrokePointCollector.StrokeCallback {
  private val renderState = PathBundle()
  private val renderer = ArrowRenderer2()
  /**
   * The collector is given this object as its callback. It is declared after renderState and
   * renderer, which the callback uses, and the collector's constructor does not call back itself.
   */
  private val collector = StrokePointCollector(displayDensityDpi, stateListener, this)
  private var scaledStrokeWidth = 0f
  private var scaledTextStroke = 0f
  private var arrowHeadWidth = 0f
  private var arrowHeadHeight = 0f
  private var boundingWidth = 0f
  private var boundingHeight = 0f
  private var scaledTextSize = 0f
  private var text = ""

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
    if (renderState.hasFill) {
      renderer.draw(
        canvas,
        renderState,
        text,
        scaledStrokeWidth,
        scaledTextStroke,
        scaledTextSize,
        scale * 5,
        strokeColor
      )
    }
  }

  override fun getColorHex() = ColorUtils.toHex(strokeColor)

  /**
   * Returns the unscaled constructor value, unlike the shapes that go through scaleMeasure.
   */
  override fun getStrokeWidth() = lineStrokeWidth

  override fun getTextSize() = textSize

  override fun getGeometryType(): Geometry.Type = Geometry.Type.LINE_STRING

  override fun getStyle(): Properties.Style = Properties.Style.MEASUREMENT_MULTI_LINE

  override fun getPoints(): List<PointF2D> = collector.getPoints(scale)

  /**
   * Removes the last collected point and returns whether there was one to remove. The collector
   * then re-runs the rebuild and notifies the listener.
   */
  override fun isClosed(): Boolean = collector.undoPoint()

  /**
   * All sizes are recomputed from the current scale before buildArrow runs. For example, a stroke
   * of 2 at a scale of 1.5 gives 3. With a head multiplier of 4, the head width is 12, and the
   * bounding width is 3 × 0.5 = 1.5. The head height comes from getTriangleHeight of that width.
   */
  override fun isSmoothingEnabled(): Boolean {
    renderState.clearAll()

    scaledStrokeWidth = lineStrokeWidth * scale
    scaledTextStroke = textStrokeWidth * scale
    arrowHeadWidth = scaledStrokeWidth * arrowHeadWidthMultiplier
    arrowHeadHeight = GeometryMath.getTriangleHeight(arrowHeadWidth)
    boundingWidth = scaledStrokeWidth * 0.5f
    boundingHeight = scaledStrokeWidth * boundingLineHeightMultiplier
    scaledTextSize = textSize * scale

    // The label uses the scaled points with a factor of 1f, and a null label becomes an empty
    // string.
    text = lineMeasurer.formatPathLabel(collector.getPoints(scale), 1f) ?: ""
    return renderer.buildArrow(
      collector.points,
      ImmutableDimensionF2D(boundingWidth, boundingHeight),
      ImmutableDimensionF2D(arrowHeadWidth, arrowHeadHeight),
      renderer.measureText(text, scaledTextSize),
      renderState
    )
      .run {
        renderState.resetAll()
        this
      }
  }

  override fun isValid(): Boolean = collector.isValid
}
