package net.cydalio.widgets.views.viewPagers

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager that pages up and down: pages are laid out on top of each other and moved
 * vertically, and touch events reach the pager with their x and y swapped.
 */
open class VerticalViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    init {
        setPageTransformer(true) { page: View, position: Float ->
            if (position < -1 || position > 1) {
                page.alpha = 0f
            } else {
                page.alpha = 1f
                // Undo the horizontal slide and move the page vertically instead.
                page.translationX = page.width * -position
                page.translationY = page.height * position
            }
        }
        overScrollMode = OVER_SCROLL_NEVER
    }

    private fun swapXY(ev: MotionEvent): MotionEvent {
        val width = width.toFloat()
        val height = height.toFloat()
        if (width > 0 && height > 0) {
            ev.setLocation(ev.y / height * width, ev.x / width * height)
        }
        return ev
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val intercepted = super.onInterceptTouchEvent(swapXY(ev))
        swapXY(ev)
        return intercepted
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean = super.onTouchEvent(swapXY(ev))

    /**
     * As HorizontalViewPager.setTouchSlopMultiplier: a sheet pager inside the plan pager needs a
     * longer move before it pages.
     */
    fun setTouchSlopMultiplier(multiplier: Int) {
        val slop = ViewConfiguration.get(context).scaledPagingTouchSlop * multiplier
        ViewPager::class.java.getDeclaredField("mTouchSlop").apply {
            isAccessible = true
            setInt(this@VerticalViewPager, slop)
        }
    }
}
