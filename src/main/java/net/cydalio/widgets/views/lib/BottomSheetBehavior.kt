/*
 * A CoordinatorLayout behavior that lets the user drag a sheet vertically at the bottom of the
 * parent, and reports a dismiss once little enough of it stays visible. ACTION_DOWN decides
 * whether the whole gesture belongs to the sheet. If it does, a ViewDragHelper created on first
 * use intercepts the gesture and moves the sheet, clamped between fully shown and fully below the
 * parent. On release the sheet settles frame by frame through SettleRunnable, and checkDismiss
 * runs once it stops. parentHeight is shared by layout, clamping and the dismiss check, and is
 * refreshed only in onLayoutChild.
 */
package net.cydalio.widgets.views.lib

import android.content.Context
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper

/**
 *  Adds click interception and bottom sheet dismiss functionality to touches on the bottom sheet.
 *  Make sure this object's lifecycle is tied to that of the View.
 */
class BottomSheetBehavior<V : View>(
    private val context: Context,
    private val dismissThresholdInPx: Int,
    private val callback: DismissCallback
) : CoordinatorLayout.Behavior<V>() {

    private val dragCallback = DragCallback()

    private var dragHelper: ViewDragHelper? = null
    private var isDragging = false
    private var touchInSheet = false
    private var parentHeight = 0

    private var touchInterceptor: TouchInterceptor<in V>? = null

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {

        if (ViewCompat.getFitsSystemWindows(parent) && !ViewCompat.getFitsSystemWindows(child)) {
            ViewCompat.setFitsSystemWindows(child, true)
        }

        val childHeight = child.height
        // This uses the previous parentHeight, read before it is refreshed, so it is the share of
        // the sheet visible at the last layout. For example, an old parent of 1000, a top of 600
        // and a height of 800 give 0.5.
        val spaceFraction =
            if (childHeight == 0) {
                0f
            } else ((parentHeight - child.top) / childHeight.toFloat()).coerceIn(0f, 1f)
        parentHeight = parent.height
        parent.onLayoutChild(child, layoutDirection)
        // Once a drag has happened, the same visible share is kept across relayouts; otherwise the
        // sheet is fully revealed. The offset is floored at 0 when the sheet is taller than the
        // parent.
        val expandedBottomPlan = if (isDragging) spaceFraction else 1f
        // move the top of the sheet to (parentHeight - child height * fraction of child to reveal)
        ViewCompat.offsetTopAndBottom(
            child, (parentHeight - child.height * expandedBottomPlan).toInt().coerceAtLeast(0)
        )
        return true
    }

    private fun isTouchInside(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        val x = event.x.toInt()
        val y = event.y.toInt()
        return touchInterceptor?.intercept(x, y, parent, child) ?: parent.isPointInChildBounds(child, x, y)
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            touchInSheet = isTouchInside(parent, child, event)
        }
        if (!touchInSheet) return false
        isDragging = true
        if(dragHelper == null)
            dragHelper = ViewDragHelper.create(parent, dragCallback)
        return dragHelper?.shouldInterceptTouchEvent(event) ?: false
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean {
        if (!touchInSheet) return false
        // Until an event has been intercepted there is no helper to feed events to, so the touch
        // is not consumed.
        if (dragHelper == null) return false
        dragHelper!!.processTouchEvent(event)
        return true
    }

    private inner class DragCallback : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            return true
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            // With a parent of 1000 and a child of 600, the top stays within 400 to 1000, from
            // fully shown to fully hidden below the parent.
            return top.coerceIn(parentHeight - getViewVerticalDragRange(child), parentHeight)
        }

        override fun getViewVerticalDragRange(child: View): Int {
            return child.height.coerceAtMost(parentHeight)
        }

        override fun onViewReleased(child: View, xVelocity: Float, yVelocity: Float) {
            val dragHelper = dragHelper ?: return
            val top = child.top
            // The vertical velocity is added to the top as a fling projection. For example, a top
            // of 500 and a yVelocity of 800 give 1300, which is clamped to 1000; that leaves
            // nothing visible, so the sheet dismisses after settling.
            val proposedTop = top + yVelocity.toInt()
            val finalTop: Int = clampViewPositionVertical(child, proposedTop, proposedTop - top)
            if (dragHelper.settleCapturedViewAt(child.left, finalTop)) {
                ViewCompat.postOnAnimation(child, SettleRunnable(child, dragHelper))
            } else checkDismiss(child)
        }

        override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
            capturedChild.parent?.requestDisallowInterceptTouchEvent(true)
        }
    }

    private inner class SettleRunnable(
        private val bottomSheet: View,
        private val dragHelper: ViewDragHelper
    ) : Runnable {
        override fun run() {
            if (dragHelper.continueSettling(false)) {
                ViewCompat.postOnAnimation(bottomSheet, this)
            } else checkDismiss(bottomSheet)
        }
    }

    private fun checkDismiss(bottomSheet: View) {
        // Dismisses when the visible height, parentHeight minus top, is at most the threshold.
        if (parentHeight - bottomSheet.top <= dismissThresholdInPx) {
            callback.onDismiss()
        }
    }

    /**
     * This is called in [MotionEvent.ACTION_DOWN] to determine whether to intercept the touch.
     * Pass null to use the default checks
     */
    fun setTouchInterceptor(i: TouchInterceptor<in V>?) {
        touchInterceptor = i
    }

    interface DismissCallback {
        fun onDismiss()
    }

    interface TouchInterceptor<V : View> {
        fun intercept(parentTouchX: Int, parentTouchY: Int, parent: CoordinatorLayout, child: V): Boolean
    }
}
