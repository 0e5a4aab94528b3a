/*
 * Draws a rotation handle above a rotatable shape's top edge: a contrast-colored stem capped by a
 * stroke-colored circle, scaled by the anchor sizer's overflow scale and optionally turned by the
 * default rotation. onContainerResized rescales the handle's dimensions. Each drawAnchor call
 * queues updatePath, which rebuilds the hit region that containsPoint tests.
 */
package app.canvas.widgets

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Region
import android.os.Handler
import android.os.Looper
import app.widgets.MarkupGeometry
import app.widgets.ShapeDrawables
import net.cydalio.geo.DimensionF2D
import net.cydalio.widgets.lib.MarkupScale
import net.cydalio.widgets.lib.SizeProvider
import net.cydalio.widgets.views.lib.InlayableAnchor

class RotationHandle(
  private val defaultAnchorSize: DimensionF2D,
  private val defaultContainerDimension: SizeProvider,
  private var strokeWidth: Float,
  private val defaultRotation: Float?,
  private val strokeColor: Int
) : InlayableAnchor {

  private val anchorSizer = MarkupScale(defaultAnchorSize.width.toInt(), defaultAnchorSize.height.toInt())

  private val matrix = Matrix()
  private val paint = Paint().apply {
    style = Paint.Style.FILL_AND_STROKE
  }
  private val path = Path()
  private val hitRegion = Region()
  private val clipRegion = Region()
  private val bounds = RectF()

  private val contrastColor = ShapeDrawables.applyOverlayAlpha(MarkupGeometry.replaceDefaultColor(strokeColor))

  /**
   * With a 40×100 default anchor, the stem is 60 long and the circle radius is 20, so
   * getHandleHeight gives 100, the full anchor height.
   */
  private var stemOffset = (defaultAnchorSize.height - defaultAnchorSize.width)
  private var halfAnchorWidth = (defaultAnchorSize.width / 2)

  private fun getScale() = anchorSizer.getBaseScale()
  private fun getHandleHeight() = stemOffset + (2 * halfAnchorWidth)

  private fun getScaleFactor() = anchorSizer.getOverflowScale()

  /**
   * Keeps the anchor's share of the container: an anchor width of 40 in a 400-wide default
   * container becomes 80 in an 800-wide view.
   */
  private fun scaleToView(defaultAnchorMeasure: Float, defaultContainerMeasure: Int, newViewMeasure: Int): Float =
    defaultAnchorMeasure / defaultContainerMeasure * newViewMeasure

  private fun updatePath(rotatableTop: Float, rotatableCenterX: Float, rotatableCenterY: Float) {
    val top = rotatableTop - getHandleHeight()
    val left = rotatableCenterX - halfAnchorWidth
    val right = rotatableCenterX + halfAnchorWidth
    // The preScale below applies before the rotation, matching drawAnchor's canvas
    // rotate-then-scale order; unlike drawAnchor, the rotation is applied whenever defaultRotation
    // is set.
    matrix.reset()
    // Sets the default rotation
    defaultRotation?.let { defaultRotation ->
      matrix.setRotate(defaultRotation, rotatableCenterX, rotatableCenterY)
    }

    // Scale the hit region
    matrix.preScale(getScaleFactor(), getScaleFactor(), rotatableCenterX, rotatableTop)

    path.rewind()
    // Including touch slop
    val touchSlop = 15f
    // The rectangle spans from the handle's top down to rotatableTop and is widened by the slop on
    // the left, right and top, but not below the shape's edge.
    path.addRect(left - touchSlop, top - touchSlop, right + touchSlop, rotatableTop, Path.Direction.CW)
    path.transform(matrix)
    path.computeBounds(bounds, true)
    // The clip is the transformed path's bounds truncated to whole pixels, so the region keeps the
    // path's own shape inside them.
    clipRegion.set(bounds.left.toInt(), bounds.top.toInt(), bounds.right.toInt(), bounds.bottom.toInt())
    hitRegion.setPath(path, clipRegion)
  }

  override fun onContainerResized(newContainerWidth: Int, newContainerHeight: Int) {
    val scaledWidth = scaleToView(defaultAnchorSize.width, defaultContainerDimension.width, newContainerWidth)
    val scaledHeight = scaleToView(defaultAnchorSize.height, defaultContainerDimension.height, newContainerHeight)
    anchorSizer.updateScale(scaledWidth.toInt(), scaledHeight.toInt())
    // Both values are derived from the defaults times the base scale, so repeated resizes don't
    // compound.
    halfAnchorWidth = defaultAnchorSize.width * 0.5f * getScale()
    stemOffset = (defaultAnchorSize.height - defaultAnchorSize.width) * getScale()
  }

  override fun getDefaultRotation(): Float? = defaultRotation

  override fun drawAnchor(
    canvas: Canvas,
    rotatableLeft: Float,
    rotatableTop: Float,
    rotatableRight: Float,
    rotatableBottom: Float,
    rotateByDefaultRotation: Boolean
  ) {
    val save = canvas.save()
    paint.strokeWidth = strokeWidth

    val rotatableCenterPoint = PointF(
      (rotatableLeft + rotatableRight) * 0.5f,
      (rotatableBottom + rotatableTop) * 0.5f
    )
    defaultRotation?.let { defaultRotation ->
      if (rotateByDefaultRotation) {
        canvas.rotate(defaultRotation, rotatableCenterPoint.x, rotatableCenterPoint.y)
      }
    }
    // Scales about the shape's top centre, the same pivot updatePath uses, so the hit region
    // follows the drawn handle.
    canvas.scale(getScaleFactor(), getScaleFactor(), rotatableCenterPoint.x, rotatableTop)

    paint.color = contrastColor
    paint.strokeWidth = 2.5f
    canvas.drawLine(
      rotatableCenterPoint.x,
      rotatableTop,
      rotatableCenterPoint.x,
      rotatableTop - stemOffset,
      paint
    )

    paint.color = strokeColor
    paint.strokeWidth = paint.strokeWidth
    // The circle's centre sits one radius above the stem's end, so its top reaches rotatableTop
    // minus getHandleHeight, which is the top of the hit rectangle.
    canvas.drawCircle(
      rotatableCenterPoint.x,
      rotatableTop - stemOffset - halfAnchorWidth,
      halfAnchorWidth,
      paint
    )

    canvas.restoreToCount(save)

    // The hit region changes only when this posted message runs, so containsPoint sees the
    // previous geometry until then, and an empty region before the first draw.
    Handler(Looper.getMainLooper()).post {
      updatePath(rotatableTop, rotatableCenterPoint.x, rotatableCenterPoint.y)
    }
  }

  override fun containsPoint(x: Int, y: Int): Boolean = hitRegion.contains(x, y)
}
