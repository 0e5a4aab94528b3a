/*
 * Draws a measurement: an arrow between the touch-down point and the latest move point, with an
 * optional text label. MeasurementRenderer builds both into separate arrow and text paths and
 * measures the text bounds. Each move and each setText rebuilds both paths from the current points
 * and text, but only moves update validity. The arrow stroke is thinned for display and un-thinned
 * again in the export getter.
 */
package app.markup.shapes

import android.graphics.Canvas
import android.graphics.Path
import app.annotation.MeasurementRenderer
import app.ui.viewext.ColorUtils
import app.widgets.MarkupGeometry
import net.cydalio.geo.GeoData.Geometry.Type
import net.cydalio.geo.GeoData.Properties
import net.cydalio.geo.MutableDimensionF2D
import net.cydalio.geo.MutablePointF2D
import net.cydalio.geo.PointF2D

class MeasurementArtist(
    currentScale: Float,
    arrowStrokeWidth: Float,
    // Multiplier applied to the arrow stroke width when rendering
    private val arrowStrokeWidthThinningMultiplierForRender: Float,
    private val multiplierForArrowHeadWidth: Float,
    private val multiplierForArrowStemWidth: Float,
    textStrokeWidth: Float,
    textSize: Float,
    private val measurementColor: Int,
) : BaseArtist(currentScale), TextAnnotation {
  /**
   * Null until setText is called; it is handed to the renderer as it is.
   */
  private var textContent: String? = null
  private var valid = false
  private val startPoint = MutablePointF2D()
  private val endPoint = MutablePointF2D()
  private val arrowPath = Path()
  private val textPath = Path()
  /**
   * Filled by buildMeasurement and read back by drawMeasurement, so both calls must receive this
   * same instance.
   */
  private val textBounds = MutableDimensionF2D(0f, 0f)
  private val textSizePx: Float = textSize * scale
  private val textStrokePx: Float = textStrokeWidth * scale
  /**
   * Example: arrow width 4, multiplier 0.5 and scale 2 give a 4 px arrow stroke.
   */
  private val arrowStrokePx: Float = arrowStrokeWidth * arrowStrokeWidthThinningMultiplierForRender * scale
  private val measurementBuilder = MeasurementRenderer()

  private fun rebuildMeasurement(): Boolean {
    arrowPath.rewind()
    // Both paths are cleared because the renderer rebuilds the arrow and the text together.
    textPath.rewind()
    return measurementBuilder.buildMeasurement(
        startPoint,
        endPoint,
        textContent,
        arrowStrokePx,
        textSizePx,
        multiplierForArrowHeadWidth,
        multiplierForArrowStemWidth,
        0f,
        arrowPath,
        textPath,
        textBounds,
    )
  }

  override fun onStart(x: Float, y: Float) {
    startPoint.set(x, y)
  }

  override fun onUpdate(x: Float, y: Float) {
    endPoint.set(x, y)
    valid = rebuildMeasurement()
  }

  override fun onFinish() {
    // NoOp on purpose
  }

  override fun isValid(): Boolean = valid

  override fun getPoints(): List<PointF2D> {
      return listOf(
          MarkupGeometry.scalePoint(startPoint, scale),
          MarkupGeometry.scalePoint(endPoint, scale),
      )
    }

  override fun getCursorPosition(): Int = -1

  override fun getTextLength(): Int = -1

  override fun getGeometryType(): Type = Type.LINE_STRING

  override fun getColorHex(): String = ColorUtils.toHex(measurementColor)

  override fun getStyle(): Properties.Style = Properties.Style.MEASUREMENT

  override fun setText(text: String) {
    this.textContent = text
    // The build result is ignored here, so valid changes only on the next move.
    rebuildMeasurement()
  }

  override fun getText(): String? = textContent

  override fun getTextSize(): Float = MarkupGeometry.scaleMeasure(textSizePx, scale)

  /**
   * Editing mirrors validity, so only a successfully built measurement reports that it is editing.
   */
  override fun isEditing(): Boolean = valid

  override fun getStrokeWidth(): Float = MarkupGeometry.scaleMeasure(arrowStrokePx / arrowStrokeWidthThinningMultiplierForRender, scale)

  override fun draw(canvas: Canvas) {
    // Drawing happens if either path is non-empty, so the text can show without the arrow and the
    // arrow without the text.
    if (!arrowPath.isEmpty || !textPath.isEmpty) {
      measurementBuilder.drawMeasurement(
          canvas,
          arrowPath,
          textPath,
          textContent,
          arrowStrokePx,
          textStrokePx,
          textSizePx,
          textBounds,
          measurementColor,
      )
    }
  }
}
