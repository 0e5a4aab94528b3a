/*
 * Draws a horizontal band, either as one divider-colored rectangle over the full width or as a
 * divider between two fixed-width inset bars. Colors and type come from XML attributes in init and
 * can later be changed through the setters. Each setter triggers a redraw.
 */
package net.cydalio.widgets.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import app.ui.DensityUtils
import net.cydalio.customViews.R

/**
 * A view that draws a divider, either over its full width or between
 * two inset bars on the left and right.
 */
class DividerView @JvmOverloads constructor (
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
): View(context, attrs, defStyleAttr) {

  private var dividerType: DividerType = DividerType.FULL

  var insetColor: Int = Color.WHITE
    set(@ColorInt insetColor) {
      field = insetColor
      // Keeps the paint in step with the property, because onDraw reads only the paints.
      insetPaint.color = insetColor
      invalidate()
    }

  @ColorInt
  var dividerColor: Int = Color.LTGRAY
    set(@ColorInt dividerColor) {
      field = dividerColor
      dividerPaint.color = dividerColor
      invalidate()
    }

  private val dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
  private val insetPaint = Paint(Paint.ANTI_ALIAS_FLAG)
  private val bounds = Rect()


  /**
   * Width of each inset bar in pixels, fixed at 16dp for the display density.
   */
  private val partialWidth: Int

  enum class DividerType {
    PARTIAL, FULL
  }

  init {
    partialWidth = DensityUtils.dpToPx(context, 16)

    // Local value read from XML; it shadows the field. Without attrs, the field keeps its FULL
    // default.
    var dividerType = 0
    if (attrs != null) {
      context.theme
          .obtainStyledAttributes(attrs, R.styleable.DividerView, defStyleAttr, 0).apply {
            try {
              insetColor = getColor(R.styleable.DividerView_divider_bg_color, insetColor)
              dividerColor = getColor(R.styleable.DividerView_divider_fg_color, dividerColor)
              dividerType = getInt(R.styleable.DividerView_divider_type, 0)
            } finally {
              recycle()
            }
          }
    }

    // Without attrs the setters never run, so this is what gives the paints their starting colors.
    dividerPaint.color = dividerColor
    insetPaint.color = insetColor

    if (attrs != null) setDividerTypeInt(dividerType)
  }

  fun setDividerType(dividerType: DividerType) {
    this.dividerType = dividerType
    invalidate()
  }

  private fun setDividerTypeInt(dividerTypeInt: Int) {
    // 0, which is also the XML default, maps to PARTIAL. Any other value maps to FULL.
    setDividerType(if (dividerTypeInt == 0) DividerType.PARTIAL else DividerType.FULL)
  }

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)

    when (dividerType) {
      DividerType.PARTIAL -> {
        //  Draw left inset bar
        bounds.set(0, 0, partialWidth, height)
        canvas.drawRect(bounds, insetPaint)

        //  Draw divider between the inset bars
        bounds.set(partialWidth, 0, width - partialWidth, height)
        canvas.drawRect(bounds, dividerPaint)

        //  Draw right inset bar
        bounds.set(width - partialWidth, 0, width, height)
        canvas.drawRect(bounds, insetPaint)
      }
      DividerType.FULL -> {
        //  Draw divider over the full width
        bounds.set(0, 0, width, height)
        canvas.drawRect(bounds, dividerPaint)
      }
    }
  }

  companion object

}
