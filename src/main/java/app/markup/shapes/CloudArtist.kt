/*
 * Builds a rectangular revision cloud between the touch-down point and a drag end point. The end
 * point moves only in whole steps of twice the arc radius. Each accepted step rebuilds the path
 * through CloudRenderer, which is asked to fill it only when at least one arc fits on every side.
 * A failed build sends the end point back to the start. The shape is exported as a four-corner
 * polygon, with the arc radius in the label-size slot.
 */
package app.markup.shapes

import android.graphics.Canvas
import android.graphics.Path
import app.annotation.CloudRenderer
import app.ui.viewext.ColorUtils
import app.widgets.GeometryMath
import app.widgets.MarkupGeometry
import net.cydalio.geo.GeoData.Geometry.Type
import net.cydalio.geo.GeoData.Properties
import net.cydalio.geo.ImmutablePointF2D
import net.cydalio.geo.MutablePointF2D
import net.cydalio.geo.PointF2D

class CloudArtist(
    currentScale: Float,
    strokeWidth: Float,
    arcRadius: Float,
    private val strokeColor: Int,
) : BaseArtist(currentScale) {
  private var valid = false
  private val startPoint = MutablePointF2D()
  private val endPoint = MutablePointF2D()
  private val path = Path()
  private val arcRadiusPx: Float
  private val strokeWidthPx: Float
  private val cloudBuilder: CloudRenderer

  init {
    this.strokeWidthPx = strokeWidth * scale
    this.arcRadiusPx = arcRadius * scale
    this.cloudBuilder = CloudRenderer()
  }

  override fun onStart(x: Float, y: Float) {
    startPoint.set(x, y)
    endPoint.set(x, y)
  }

  override fun onUpdate(x: Float, y: Float) {
    // The snapping step is two radii; for example, an arc radius of 5 px gives a 10 px step.
    val doubleArc = arcRadiusPx * 2
    // Distances are measured from the current snapped end point, not from the previous touch, so
    // small moves add up until they cross a whole step.
    val xDiff = GeometryMath.roundDown(Math.abs(x - endPoint.x)).toInt()
    val yDiff = GeometryMath.roundDown(Math.abs(y - endPoint.y)).toInt()
    val xOffset: Float
    val yOffset: Float

    // Only move when movement is at least one of the spaces covered by an arc
    // Snap the offset to whole spaces
    if (xDiff >= doubleArc) {
      // Example: step 10, end x 100, touch x 127 gives xDiff 27; roundDown(2.7) gives 2, so the
      // offset is +20 and end x becomes 120.
      xOffset = GeometryMath.roundDown(xDiff / doubleArc) * doubleArc * Math.signum(x - endPoint.x)
    } else {
      xOffset = 0f
    }

    if (yDiff >= doubleArc) {
      yOffset = GeometryMath.roundDown(yDiff / doubleArc) * doubleArc * Math.signum(y - endPoint.y)
    } else {
      yOffset = 0f
    }

    // The path is rebuilt only when the end point actually moves by at least one step on an axis.
    if (xOffset != 0f || yOffset != 0f) {
      endPoint.set(endPoint.x + xOffset, endPoint.y + yOffset)
      valid = buildCloudPath()
      // Reset to the start point if no valid shape was built
      if (!valid) {
        // Collapsing to the start leaves a zero-size box, so the next step is measured from the
        // start point again and valid stays false.
        endPoint.set(startPoint.x, startPoint.y)
      }
    }
  }

  override fun onFinish() {
    // NoOp on purpose
  }

  private fun buildCloudPath(): Boolean {
    path.rewind()
    return cloudBuilder.buildCloudPath(
        startPoint,
        endPoint,
        path,
        arcRadius = arcRadiusPx,
        populateOnlyIfAtLeastOneArcCanBeDrawnOnAllSides = true,
    )
  }

  override fun isValid(): Boolean = valid

  override fun getPoints(): List<PointF2D> {
      // min and max normalise the corners, so dragging up or left gives the same rectangle; the
      // corners are then listed as (minX,minY), (minX,maxY), (maxX,maxY), (maxX,minY).
      val minX = MarkupGeometry.scaleMeasure(Math.min(startPoint.x, endPoint.x), scale)
      val minY = MarkupGeometry.scaleMeasure(Math.min(startPoint.y, endPoint.y), scale)
      val maxX = MarkupGeometry.scaleMeasure(Math.max(startPoint.x, endPoint.x), scale)
      val maxY = MarkupGeometry.scaleMeasure(Math.max(startPoint.y, endPoint.y), scale)

      val points = arrayOf(
          ImmutablePointF2D(minX, minY),
          ImmutablePointF2D(minX, maxY),
          ImmutablePointF2D(maxX, maxY),
          ImmutablePointF2D(maxX, minY),
      )

      return listOf(*points)
    }

  override fun getGeometryType(): Type = Type.POLYGON

  override fun getColorHex(): String = ColorUtils.toHex(strokeColor)

  /**
   * Exports the scaled arc radius through the label-size slot rather than a text size.
   */
  override fun getLabelSize(): Float = MarkupGeometry.scaleMeasure(arcRadiusPx, scale)

  override fun getStyle(): Properties.Style = Properties.Style.CLOUD

  override fun draw(canvas: Canvas) {
    if (!path.isEmpty) {
      cloudBuilder.drawCloud(canvas, path, scaledStrokeWidth = strokeWidthPx, strokeColor = strokeColor)
    }
  }
}
