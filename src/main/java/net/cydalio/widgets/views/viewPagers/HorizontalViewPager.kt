package net.cydalio.widgets.views.viewPagers

import android.content.Context
import android.util.AttributeSet
import android.view.ViewConfiguration
import androidx.viewpager.widget.ViewPager

/**
 * The pager that pages through plans sideways. Its touch slop can be raised so that a sheet's own
 * pans and zooms are not taken for page swipes.
 */
open class HorizontalViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    /**
     * Sets the distance a finger must move before the pager starts paging to multiplier times the
     * platform's paging touch slop.
     */
    fun setTouchSlopMultiplier(multiplier: Int) {
        val slop = ViewConfiguration.get(context).scaledPagingTouchSlop * multiplier
        ViewPager::class.java.getDeclaredField("mTouchSlop").apply {
            isAccessible = true
            setInt(this@HorizontalViewPager, slop)
        }
    }
}
