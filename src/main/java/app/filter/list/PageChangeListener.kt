/*
 * Tracks the selected ViewPager page so that subclasses hear when a drag starts and, once
 * scrolling goes idle, whether the page differs from the one selected at drag start.
 */
package app.filter.list

import androidx.viewpager.widget.ViewPager

abstract class PageChangeListener : ViewPager.SimpleOnPageChangeListener() {
    companion object

    private var currentPosition = -1
    private var draggingPosition = -1

    override fun onPageScrollStateChanged(state: Int) {
        when (state) {
            ViewPager.SCROLL_STATE_IDLE -> {
                // Reports false while no page has been selected yet (-1) or when the idle page
                // equals the one recorded at drag start.
                onPageChanged(currentPosition != -1 && currentPosition != draggingPosition)
            }

            ViewPager.SCROLL_STATE_DRAGGING -> {
                draggingPosition = currentPosition
                onDragStarted()
            }
        }
    }

    override fun onPageSelected(position: Int) {
        currentPosition = position
    }

    protected abstract fun onDragStarted()

    protected abstract fun onPageChanged(pageChanged: Boolean)
}
