/*
 * Draws an axis-aligned rectangle from two opposite corners. onStart sets one corner, and each
 * onUpdate sets the other and rebuilds the path through StrokePathDrawer.addOpposingRect, whose
 * result is the validity flag. The rectangle is exported as a polygon of four scaled corners.
 */
package app.markup.shapes

import android.graphics.Canvas
import android.graphics.Path
import androidx.annotation.ColorInt
import app.annotation.StrokePathDrawer
import app.ui.viewext.ColorUtils
import app.widgets.MarkupGeometry
import net.cydalio.geo.GeoData.Geometry
import net.cydalio.geo.GeoData.Properties
import net.cydalio.geo.ImmutablePointF2D
import net.cydalio.geo.MutablePointF2D
import net.cydalio.geo.PointF2D

class RectangleShape(
  currentScale: Float,
  strokeWidth: Float,
  @ColorInt private val strokeColor: Int,
) : BaseArtist(currentScale) {
  private val renderer = StrokePathDrawer()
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
    return renderer.addOpposingRect(startPoint, endPoint, path, strokeWidthValue, true)
  }

  override fun onFinish() = Unit

  override fun onStart(x: Float, y: Float) {
    startPoint.set(x, y)
  }

  override fun onUpdate(x: Float, y: Float) {
    endPoint.set(x, y)
    // valid stays false until the first update gives an end corner.
    valid = rebuildPath()
  }

  override fun draw(canvas: Canvas) {
    if (!path.isEmpty) {
      renderer.draw(canvas, path, strokeWidthValue, strokeColor)
    }
  }

  override fun getColorHex() = ColorUtils.toHex(strokeColor)

  override fun getStrokeWidth() = MarkupGeometry.scaleMeasure(strokeWidthValue, scale)

  override fun getGeometryType(): Geometry.Type = Geometry.Type.POLYGON

  override fun getStyle(): Properties.Style = Properties.Style.RECTANGLE

  /**
   * min and max sort the corners so the drag direction doesn't matter. For example, a start of
   * (10,40) and an end of (30,20) give left 10, top 20, right 30 and bottom 40 before scaling. The
   * corners are listed left-top, left-bottom, right-bottom, right-top, and the first corner is not
   * repeated at the end.
   */
  override fun getPoints(): List<PointF2D> {
    val left = MarkupGeometry.scaleMeasure(minOf(startPoint.x, endPoint.x), scale)
    val top = MarkupGeometry.scaleMeasure(minOf(startPoint.y, endPoint.y), scale)
    val right = MarkupGeometry.scaleMeasure(maxOf(startPoint.x, endPoint.x), scale)
    val bottom = MarkupGeometry.scaleMeasure(maxOf(startPoint.y, endPoint.y), scale)
    return arrayOf(
        ImmutablePointF2D(left, top),
        ImmutablePointF2D(left, bottom),
        ImmutablePointF2D(right, bottom),
        ImmutablePointF2D(right, top)
      )
      .asList()
  }

  override fun isValid(): Boolean = valid
}
