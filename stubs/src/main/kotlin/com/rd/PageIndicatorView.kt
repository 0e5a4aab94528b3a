/*
 * Stands in for the PageIndicatorView library (com.rd.PageIndicatorView), which no registry
 * reachable here serves. Only what the app calls: setViewPager, setAnimationType,
 * setInteractiveAnimation, setSelectedColor, setUnselectedColor. It draws one dot per page of the
 * attached ViewPager and marks the current page; animation settings are kept but not animated.
 */
package com.rd

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.rd.animation.type.AnimationType

class PageIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs), ViewPager.OnPageChangeListener {

    private var viewPager: ViewPager? = null
    private var selectedColor: Int = 0xFF000000.toInt()
    private var unselectedColor: Int = 0xFF888888.toInt()
    private var animationType: AnimationType = AnimationType.NONE
    private var interactiveAnimation: Boolean = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    val selection: Int get() = viewPager?.currentItem ?: 0
    val count: Int get() = viewPager?.adapter?.count ?: 0

    fun setViewPager(pager: ViewPager?) {
        viewPager?.removeOnPageChangeListener(this)
        viewPager = pager
        pager?.addOnPageChangeListener(this)
        requestLayout()
        invalidate()
    }

    fun setAnimationType(type: AnimationType) { animationType = type }
    fun setInteractiveAnimation(isInteractive: Boolean) { interactiveAnimation = isInteractive }
    fun setSelectedColor(color: Int) { selectedColor = color; invalidate() }
    fun setUnselectedColor(color: Int) { unselectedColor = color; invalidate() }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val dot = (8 * resources.displayMetrics.density).toInt()
        val width = if (count == 0) 0 else count * dot * 2 - dot
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(dot, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val radius = height / 2f
        for (i in 0 until count) {
            paint.color = if (i == selection) selectedColor else unselectedColor
            canvas.drawCircle(radius + i * radius * 4, radius, radius, paint)
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit
    override fun onPageSelected(position: Int) = invalidate()
    override fun onPageScrollStateChanged(state: Int) = Unit
}
