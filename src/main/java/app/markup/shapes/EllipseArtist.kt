/*
 * Draws an axis-aligned ellipse fitted to the box spanned by the touch-down point and the latest
 * move point. updateEllipseInfo turns those two corners into a centre and two radii, stored in one
 * reused EllipseInfo. Path building and both export getters recompute it from the current points.
 * Export gives the scaled centre as the only point and the radii as dimensions, with no geometry
 * type.
 */
package app.markup.shapes

import android.graphics.Canvas
import android.graphics.Path
import app.annotation.OvalRenderer
import app.ui.viewext.ColorUtils
import app.widgets.MarkupGeometry
import net.cydalio.geo.DimensionF2D
import net.cydalio.geo.GeoData.Geometry.Type
import net.cydalio.geo.GeoData.Properties
import net.cydalio.geo.ImmutableDimensionF2D
import net.cydalio.geo.MutablePointF2D
import net.cydalio.geo.PointF2D

class EllipseArtist(
    currentScale: Float,
    strokeWidth: Float,
    private val strokeColor: Int,
) : BaseArtist(currentScale) {
  private var valid = false
  private val startPoint = MutablePointF2D()
  private val endPoint = MutablePointF2D()
  private val path = Path()
  private val strokeWidthPx: Float
  /**
   * Scratch holder shared by path building and export; its values are only current right after
   * updateEllipseInfo, so each reader recomputes before use.
   */
  private val ellipseInfo = EllipseInfo()

  private val ellipseBuilder: OvalRenderer

  init {
    this.strokeWidthPx = strokeWidth * scale
    this.ellipseBuilder = OvalRenderer()
  }

  override fun onStart(x: Float, y: Float) {
    startPoint.set(x, y)
  }

  override fun onUpdate(x: Float, y: Float) {
    endPoint.set(x, y)
    valid = buildEllipse()
  }

  override fun onFinish() {
    // NoOp on purpose
  }

  override fun isValid(): Boolean = valid

  override fun getPoints(): List<PointF2D> {
      updateEllipseInfo(ellipseInfo)
      return listOf(MarkupGeometry.scalePoint(ellipseInfo.center, scale))
    }

  /**
   * No geometry type is reported; the shape leaves as a centre point plus dimensions.
   */
  override fun getGeometryType(): Type? = null

  override fun getColorHex(): String = ColorUtils.toHex(strokeColor)

  override fun getStrokeWidth(): Float = MarkupGeometry.scaleMeasure(strokeWidthPx, scale)

  override val dimensions: DimensionF2D?
    get() {
      updateEllipseInfo(ellipseInfo)
      return ImmutableDimensionF2D(
          MarkupGeometry.scaleMeasure(ellipseInfo.xRadius, scale),
          MarkupGeometry.scaleMeasure(ellipseInfo.yRadius, scale),
      )
    }

  override fun getStyle(): Properties.Style = Properties.Style.ELLIPSE

  private fun buildEllipse(): Boolean {
    path.rewind()
    updateEllipseInfo(ellipseInfo)
    return ellipseBuilder.addEllipse(
        ellipseInfo.center,
        ellipseInfo.xRadius,
        ellipseInfo.yRadius,
        path,
        1f * scale,
    )
  }

  override fun draw(canvas: Canvas) {
    if (!path.isEmpty) {
      ellipseBuilder.drawOutline(canvas, path, strokeWidthPx, strokeColor)
    }
  }

  private fun updateEllipseInfo(info: EllipseInfo) {
    // Example: start (10, 40) and end (30, 20) give left 10, top 20, right 30, bottom 40, so the
    // centre is (20, 30) and both radii are 10.
    val left = Math.min(startPoint.x, endPoint.x)
    val top = Math.min(startPoint.y, endPoint.y)
    val right = Math.max(startPoint.x, endPoint.x)
    val bottom = Math.max(startPoint.y, endPoint.y)

    info.center.set((right + left) / 2, (top + bottom) / 2)
    info.xRadius = (right - left) / 2
    info.yRadius = (bottom - top) / 2
  }

  /**
   * A mutable holder that is filled in place, so converting corners to centre and radii creates no
   * new objects on each update.
   */
  private class EllipseInfo(
      val center: MutablePointF2D = MutablePointF2D(),
      var xRadius: Float = 0f,
      var yRadius: Float = 0f,
  )
}
