/*
 * Draws a two-point measurement arrow with a text label. onStart fixes the start point. Each
 * onUpdate moves the end point and rebuilds the arrow path, the bounding path and the text bounds
 * through MeasurementRenderer, and that call's result is the validity flag. The label is
 * reformatted by LabelFormatter from the scaled, rounded points every time it is read. The stroke
 * widths and text size are pre-multiplied by scale, and the getters pass them back through
 * scaleMeasure.
 */
package app.markup.shapes

import android.graphics.Canvas
import android.graphics.Path
import androidx.annotation.ColorInt
import app.annotation.MeasurementRenderer
import app.ui.viewext.ColorUtils
import app.widgets.MarkupGeometry
import net.cydalio.geo.GeoData.Geometry
import net.cydalio.geo.GeoData.Properties
import net.cydalio.geo.MutableDimensionF2D
import net.cydalio.geo.MutablePointF2D
import net.cydalio.widgets.lib.LabelFormatter

class LineMeasurement(
  currentScale: Float,
  arrowStrokeWidth: Float,
  textStrokeWidth: Float,
  textSize: Float,
  private val multiplierForArrowHeadWidth: Float,
  private val multiplierForArrowStemWidth: Float,
  private val multiplierForArrowBoundingLineHeight: Float,
  @ColorInt private val measurementColor: Int,
  private val lineMeasurer: LabelFormatter
) : BaseArtist(currentScale) {
  private val renderer = MeasurementRenderer()
  private val startPoint = MutablePointF2D()
  private val endPoint = MutablePointF2D()
  private val arrowPath = Path()
  private val boundingPath = Path()
  /**
   * Filled by buildMeasurement and then reused by draw, so draw should only run after a rebuild.
   */
  private val textBounds = MutableDimensionF2D(0f, 0f)
  private val lineStrokeWidth = arrowStrokeWidth * scale
  private val textStrokeWidth = textStrokeWidth * scale
  private val textSize = textSize * scale
  private var valid = false
  private val scaledStartValue = MutablePointF2D()
  private val scaledEndValue = MutablePointF2D()

  /**
   * One scratch point is overwritten on every read, so a caller holding the returned object sees
   * it change on the next read, including through getPoints.
   */
  private val scaledStart: MutablePointF2D
    get() {
      scaledStartValue.copyFrom(startPoint)
      MarkupGeometry.scaleAndRoundInPlace(scaledStartValue, scale)
      return scaledStartValue
    }

  private val scaledEnd: MutablePointF2D
    get() {
      scaledEndValue.copyFrom(endPoint)
      MarkupGeometry.scaleAndRoundInPlace(scaledEndValue, scale)
      return scaledEndValue
    }

  /**
   * The points are already scaled and rounded, so the formatter is given a factor of 1f. A null
   * label becomes an empty string.
   */
  private val measurementText: String
    get() = lineMeasurer.formatSegmentLabel(scaledStart, scaledEnd, 1f).orEmpty()

  /**
   * Both paths are rewound first so that buildMeasurement writes into empty paths. Its boolean
   * result becomes the validity flag.
   */
  private fun rebuildPaths(): Boolean {
    arrowPath.rewind()
    boundingPath.rewind()
    return renderer.buildMeasurement(
      startPoint,
      endPoint,
      measurementText,
      lineStrokeWidth,
      textSize,
      multiplierForArrowHeadWidth,
      multiplierForArrowStemWidth,
      multiplierForArrowBoundingLineHeight,
      arrowPath,
      boundingPath,
      textBounds
    )
  }

  override fun onFinish() = Unit

  override fun onStart(x: Float, y: Float) {
    startPoint.set(x, y)
  }

  override fun onUpdate(x: Float, y: Float) {
    endPoint.set(x, y)
    // Until the first update, endPoint keeps its default value and valid stays false.
    valid = rebuildPaths()
  }

  override fun draw(canvas: Canvas) {
    // Drawing is skipped only when both paths are empty. If either one has content, the whole
    // measurement is drawn.
    if (arrowPath.isEmpty && boundingPath.isEmpty) return
    renderer.drawMeasurement(
      canvas,
      arrowPath,
      boundingPath,
      measurementText,
      lineStrokeWidth,
      textStrokeWidth,
      textSize,
      textBounds,
      measurementColor
    )
  }

  override fun getColorHex() = ColorUtils.toHex(measurementColor)

  override fun getTextSize() = MarkupGeometry.scaleMeasure(textSize, scale)

  override fun getStrokeWidth() = MarkupGeometry.scaleMeasure(lineStrokeWidth, scale)

  override fun getGeometryType(): Geometry.Type = Geometry.Type.LINE_STRING

  override fun getStyle(): Properties.Style = Properties.Style.MEASUREMENT_LINE

  /**
   * Returns the two scratch points, not copies, so their values change when scaledStart or
   * scaledEnd is read again.
   */
  override fun getPoints(): List<MutablePointF2D> = listOf(scaledStart, scaledEnd)

  override fun isValid(): Boolean = valid
}
