/*
 * Draws a task marker: an icon from TaskIconFactory, with an optional text badge showing the team
 * handle drawn on top of it. Both layers are built once in the constructor. onBoundsChange sizes
 * them relative to the origin, and draw() translates the canvas to the bounds origin before
 * painting the icon and then the badge. Alpha and color filter are passed to both layers, and the
 * intrinsic size is the constructor's width and height, which default to -1.
 */
package net.cydalio.widgets.drawables

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import com.mikepenz.iconics.IconicsDrawable
import app.icons.TaskIconFactory
import net.cydalio.models.lib.TaskLevel
import net.cydalio.widgets.lib.TaskType
import app.ui.DensityUtils

class TaskMarkerDrawable(
  context: Context,
  private val taskType: TaskType,
  taskLevel: TaskLevel,
  isColorfulGeoPinned: Boolean = false,
  teamHandle: String? = null,
  isForInlayingOnPlan: Boolean = false,
  isHighlightedGeoPinned: Boolean = false,
  private val useBoundsBasedSizes: Boolean = false,
  private val width: Int = -1,
  private val height: Int = -1,
  shouldHighlightPin: Boolean = false
) :
  Drawable() {

  /**
   * Built once from the type, level and pin flags; its size is set later by onBoundsChange.
   */
  private val icon: IconicsDrawable = TaskIconFactory.createIcon(
    context,
    taskType,
    taskLevel,
    isColorfulGeoPinned,
    isHighlightedGeoPinned,
    isForInlayingOnPlan,
    shouldHighlightPin
  )
  /**
   * Null when no team handle is given, so every use goes through a safe call.
   */
  private val textBadge: TextDrawable?

  init {
    this.textBadge = teamHandle?.let {
      // In bounds-based mode the badge gets a fixed font size of 2.5 px and no width; otherwise it
      // gets a width of 14 dp converted to pixels, so it scales with screen density.
      if (useBoundsBasedSizes) {
        TextDrawable(
          text = it,
          fontColor = -1,
          fontSizeInPx = 2.5F,
          shouldBoldText = true
        )
      } else {
        val sizePx = DensityUtils.dpToPx(context, 14F)
        TextDrawable(
          text = it,
          width = sizePx,
          fontColor = -1,
          shouldBoldText = true
        )
      }
    }
  }

  override fun draw(canvas: Canvas) {
    val bounds = bounds
    // Restoring to the saved count undoes the translation, so drawing that follows on the same
    // canvas is not shifted.
    val count = canvas.save()

    canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
    icon.draw(canvas)
    this.textBadge?.draw(canvas)
    canvas.restoreToCount(count)
  }

  /**
   * Returns the constructor value unchanged; the default -1 is the Drawable convention for having
   * no intrinsic size.
   */
  override fun getIntrinsicHeight(): Int {
    return height
  }

  override fun getIntrinsicWidth(): Int {
    return width
  }

  /**
   * Always reported as translucent, so callers never treat the marker as opaque.
   */
  override fun getOpacity(): Int {
    return PixelFormat.TRANSLUCENT
  }

  override fun onBoundsChange(bounds: Rect) {
    super.onBoundsChange(bounds)
    // draw() translates by the bounds origin, so the layers get bounds relative to it.
    icon.setBounds(0, 0, bounds.width(), bounds.height())
    // Geo-pinned markers end the badge at 85% of the height, so it sits above the pin's
    // tip. For example, a height of 100 gives 85.
    textBadge?.setBounds(
      0, 0, bounds.width(), when (taskType) {
        TaskType.GEO_PINNED -> (bounds.height() * 0.85).toInt()
        else -> bounds.height()
      }
    )

    // The contour width is one sixth of the shorter side; for example, 60 by 48 bounds give 8. It
    // is only set in bounds-based mode.
    if (useBoundsBasedSizes) {
      icon.contourWidthPx(Math.min(bounds.width(), bounds.height()) / 6)
    }
  }

  /**
   * The marker keeps no alpha of its own; each layer holds it.
   */
  override fun setAlpha(alpha: Int) {
    icon.alpha = alpha
    textBadge?.alpha = alpha
  }

  override fun setColorFilter(colorFilter: ColorFilter?) {
    icon.colorFilter = colorFilter
    textBadge?.colorFilter = colorFilter
  }

  companion object
}
