/*
 * Draws a straight arrow from the touch-down point to the latest move point and exports it as a
 * two-point line string. BaseArtist's touch methods call onStart and onUpdate. Each update
 * rebuilds arrowPath through ArrowRenderer and stores whether the build succeeded, which isValid
 * returns. Drawing uses the thinned, scaled stroke width, while getStrokeWidth divides the
 * thinning back out before scaling for export.
 */
package app.markup.shapes

import android.graphics.Canvas
import android.graphics.Path
import app.annotation.ArrowRenderer
import app.ui.viewext.ColorUtils
import app.widgets.MarkupGeometry
import net.cydalio.geo.GeoData.Geometry.Type
import net.cydalio.geo.GeoData.Properties
import net.cydalio.geo.MutablePointF2D
import net.cydalio.geo.PointF2D

class ArrowArtist(
    currentScale: Float,
    strokeWidth: Float,
    // Multiplier applied to the stroke width when rendering
    private val strokeWidthThinningMultiplierForRender: Float,
    private val multiplierForArrowHeadWidth: Float,
    private val multiplierForArrowStemWidth: Float,
    private val arrowColor: Int,
) : BaseArtist(currentScale) {
  private var isArrowValid = false
  private val startPoint = MutablePointF2D()
  private val endPoint = MutablePointF2D()
  private val arrowPath = Path()
  /**
   * Example: strokeWidth 4, thinning multiplier 0.5 and scale 2 give 4 px on screen.
   */
  private var renderedStrokeWidth = strokeWidth * strokeWidthThinningMultiplierForRender * scale
  private val arrowBuilder = ArrowRenderer()

  private fun buildArrowPath(): Boolean {
    // Rewinding drops the previous segment, so the path only ever holds the arrow for the newest
    // end point.
    arrowPath.rewind()
    return arrowBuilder.buildArrowPath(
        startPoint,
        endPoint,
        arrowPath,
        renderedStrokeWidth,
        multiplierForArrowHeadWidth,
        multiplierForArrowStemWidth,
        true,
    )
  }

  override fun onStart(x: Float, y: Float) {
    startPoint.set(x, y)
  }

  override fun onUpdate(x: Float, y: Float) {
    endPoint.set(x, y)
    isArrowValid = buildArrowPath()
  }

  override fun onFinish() {
    // NoOp on purpose
  }

  override fun getPoints(): List<PointF2D> {
      return listOf(
          MarkupGeometry.scalePoint(startPoint, scale),
          MarkupGeometry.scalePoint(endPoint, scale),
      )
    }

  override fun getGeometryType(): Type = Type.LINE_STRING

  override fun getColorHex(): String = ColorUtils.toHex(arrowColor)

  /**
   * Undoes the render thinning before export scaling; with the numbers above, 4 px / 0.5 gives 8,
   * which scaleMeasure then converts with scale.
   */
  override fun getStrokeWidth(): Float = MarkupGeometry.scaleMeasure(renderedStrokeWidth / strokeWidthThinningMultiplierForRender, scale)

  override fun getStyle(): Properties.Style = Properties.Style.ARROW

  override fun draw(canvas: Canvas) {
    // An empty path, as before the first move, draws nothing.
    if (!arrowPath.isEmpty) {
      arrowBuilder.drawArrowHead(canvas, arrowPath, renderedStrokeWidth, arrowColor)
    }
  }

  override fun isValid(): Boolean = isArrowValid
}
