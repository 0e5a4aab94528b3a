/*
 * A FrameLayout that hands both touch interception and touch handling to an optional listener,
 * returning false for both when none is set. The alwaysIntercepts style attribute is read once at
 * construction. When it is set, requestDisallowInterceptTouchEvent skips this layout and goes
 * straight to the parent, so children cannot stop this layout from intercepting.
 */
package net.cydalio.widgets.layouts

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import kotlin.jvm.JvmOverloads
import net.cydalio.customViews.R

class TouchInterceptingLayout @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

  private var touchInterceptListener: TouchInterceptListener? = null
  private val alwaysIntercepts: Boolean

  init {
    val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TouchInterceptingLayout, 0, 0)
    try {
      alwaysIntercepts = typedArray.getBoolean(
        R.styleable.TouchInterceptingLayout_alwaysIntercepts,
        false
      )
    } finally {
      // Recycling in finally releases the TypedArray even if reading the attribute throws.
      typedArray.recycle()
    }
  }

  override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
    return touchInterceptListener?.interceptTouchEvent(ev) ?: false
  }

  /**
   * Consumes an event only when the listener returns true.
   */
  @SuppressLint("ClickableViewAccessibility")
  override fun onTouchEvent(event: MotionEvent): Boolean {
    return touchInterceptListener?.handleTouchEvent(event) ?: false
  }

  override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
    if (alwaysIntercepts) {
      parent?.requestDisallowInterceptTouchEvent(disallowIntercept)
    } else {
      super.requestDisallowInterceptTouchEvent(disallowIntercept)
    }
  }

  fun setOnTouchInterceptListener(listener: TouchInterceptListener?) {
    touchInterceptListener = listener
  }

  interface TouchInterceptListener {
    fun interceptTouchEvent(ev: MotionEvent): Boolean
    fun handleTouchEvent(ev: MotionEvent): Boolean
  }
}
