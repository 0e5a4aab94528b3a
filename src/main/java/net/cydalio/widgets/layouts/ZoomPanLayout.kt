/*
 * Pinch-zooms, double-tap-zooms, drags and flings the children of a ViewGroup. Touches go to the
 * children first, then to a GestureDetector and a ScaleGestureDetector. Their listeners turn the
 * touches into a pending target held in ZoomState. While that target is active, dispatchDraw only
 * scales and translates the canvas. commitPendingZoom later turns the target into a real scale,
 * with the children laid out at the scaled size, and a real scroll position. Commits happen on
 * touch down, up and cancel, on commitZoomState, and at most once every 200 ms while frames with a
 * pending target are drawn; 250 ms after those frames stop, the gesture-complete listener is told.
 * Fling, double-tap and zoom-pan animations are Runnables reposted each frame, and currentState
 * keeps them from overlapping with drags and pinches.
 */
package net.cydalio.widgets.layouts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.PointF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_CANCEL
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_UP
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.OverScroller
import androidx.core.view.ViewCompat
import net.cydalio.widgets.lib.BaseGestureListener
import net.cydalio.widgets.lib.BaseScaleGestureListener
import net.cydalio.widgets.lib.OverscrollEffect
import net.cydalio.widgets.lib.ScrollResult
import net.cydalio.widgets.lib.ScrollResult.Companion.getXScrollDirection
import net.cydalio.widgets.lib.ScrollResult.Companion.getYScrollDirection
import net.cydalio.widgets.lib.XScrollDirection
import net.cydalio.widgets.lib.YScrollDirection
import net.cydalio.widgets.lib.ZoomPanData
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.PublishSubject

/**
 * Layout to support pinch zoom on Custom Views.
 *
 *
 * TODO: enhance calculations to more easily support scrollable edges.
 * TODO: ensure that focal points are always preserved during zoom transitions
 * TODO: use velocity tracker to slow down zoom transitions when user throws pinch.
 * TODO: support more view gravity parameters.
 */

open class ZoomPanLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {
    /**
     * Fired on each draw that has a pending target; subscribeScrollCommit throttles it so the
     * target is committed at most once per 200 ms window.
     */
    private val scrollCommitEvents = PublishSubject.create<Unit>()
    /**
     * Told about every new pending target through applyTarget, and about every committed scroll
     * through applyScaleAndScroll.
     */
    private val scrollListeners: MutableList<ZoomTargetListener> = ArrayList<ZoomTargetListener>()
    /**
     * Fired together with scrollCommitEvents; debounced so the gesture-complete listener fires
     * once draws with a pending target have paused for 250 ms.
     */
    private val settleEvents = PublishSubject.create<Unit>()
    /**
     * The larger of the paging and plain touch slops; computeScrollResult uses it to settle a drag
     * that only one axis can follow.
     */
    private val touchSlop: Int
    private val scrollEdgeEffects: OverscrollEffect
    private val gestureDetector: GestureDetector
    private val scaleDetector: ScaleGestureDetector
    /**
     * Scratch point that clampScrollPoint writes into and applyTarget then reads; reused so no
     * point is allocated per event.
     */
    private val scrollTarget: Point
    /**
     * Shared result holder for ZoomMath.zoomInfoAroundFocus, filled and then read by
     * applyZoomAtCenter and zoomAtFocus.
     */
    private val zoomInfo: ZoomInfo
    private val zoomBounds: ZoomBounds
    /**
     * Holds the uncommitted scale and scroll offsets that every gesture and animation writes to.
     */
    private val zoomState: ZoomState

    /**
     * Which gesture or animation owns the view. Drags and pinches start only from NONE or DRAG,
     * and double taps only from NONE.
     */
    private var currentState = State.NONE

    /**
     * Gates every scale setter, applyZoomAtCenter and applyScaleAndScroll; handleTouchEvent
     * ignores touches only when both this and scrollEnabled are false.
     */
    private var scaleEnabled: Boolean = true
    private var scrollEnabled: Boolean = true
    private var zoomEnabled: Boolean = true
    private var edgeEffectEnabled: Boolean = true

    /**
     * The resting range is [minScale, maxScale]. Gestures may go past it, down to minScale times
     * superMinFactor and up to maxScale times superMaxFactor, before ScaleGestureListener animates
     * back. With the defaults the gesture range is 0.75 to 6.25.
     */
    private var minScaleValue = 1.0f
    private var maxScaleValue = 5.0f
    private var currentScaleValue = 1.0f
    private var superMinFactorValue = 0.75f
    private var superMaxFactorValue = 1.25f

    /**
     * The committed scale that onLayout sizes the children with; a zoom from a gesture stays in
     * zoomState until it is committed.
     */
    var currentScale: Float
        get() = currentScaleValue
        set(value) {
            if (scaleEnabled) {
                currentScaleValue = value
                // Schedules a layout because the children are laid out at the scaled size; a
                // layout that is already pending will read the new value.
                if (!isLayoutRequested) {
                    requestLayout()
                }
            }
        }

    /**
     * Never stored below minScale: with minScale 1, setting 0.5 stores 1.
     */
    var maxScale: Float
        get() = maxScaleValue
        set(value) {
            maxScaleValue = if (scaleEnabled) {
                Math.max(value, minScaleValue)
            } else {
                maxScaleValue
            }
        }

    /**
     * Never stored above maxScale, so the minimum never exceeds the maximum.
     */
    var minScale: Float
        get() = minScaleValue
        set(value) {
            minScaleValue = if (scaleEnabled) {
                Math.min(value, maxScaleValue)
            } else {
                minScaleValue
            }
        }

    /**
     * Kept at 1 or more so the gesture maximum is never below maxScale; setting 0.9 stores 1.
     */
    var superMaxFactor: Float
        get() = superMaxFactorValue
        set(value) {
            superMaxFactorValue = if (scaleEnabled) {
                Math.max(value, 1.0f)
            } else {
                superMaxFactorValue
            }
        }

    /**
     * Kept at 1 or less so the gesture minimum is never above a non-negative minScale.
     */
    var superMinFactor: Float
        get() = superMinFactorValue
        set(value) {
            superMinFactorValue = if (scaleEnabled) {
                Math.min(value, 1.0f)
            } else { superMinFactorValue }
        }

    private var gestureCompleteListener: GestureCompleteListener? = null

    /**
     * Latched to true by a child's request not to intercept, and cleared only on the next
     * ACTION_DOWN. While it is set, canIntercept keeps both gesture listeners from starting.
     */
    private var disallowIntercept = false
    /**
     * Returned by onInterceptTouchEvent. It is set by the prepare hooks of both listeners and
     * cleared on ACTION_DOWN.
     */
    private var interceptTouch = false
    /**
     * The most recently started animations. handleTouchEvent cancels the fling and zoom-pan ones
     * on every touch event.
     */
    private var flingAnimation: FlingAnimation? = null
    private var scaleAnimation: ScaleAnimation? = null
    private var zoomPanAnimation: ZoomPanAnimation? = null
    /**
     * Subclass hook that is told about double taps, committed scale changes and committed scroll
     * changes.
     */
    protected var importantEventsListener: InteractionListener? = null

    var zoomListener: ZoomListener? = null

    init {
        val configuration = ViewConfiguration.get(context)
        touchSlop = Math.max(configuration.scaledPagingTouchSlop, configuration.scaledTouchSlop)
        // Clears the will-not-draw flag that ViewGroup sets by default.
        setWillNotDraw(false)
        scrollEdgeEffects = OverscrollEffect(this)
        setClickable(true)
        gestureDetector = GestureDetector(context, ZoomGestureListener());
        scaleDetector = ScaleGestureDetector(context, ScaleGestureListener());
        // Long press is off, and quick scale is off, so only two-finger pinches drive
        // ScaleGestureListener.
        gestureDetector.setIsLongpressEnabled(false)
        scaleDetector.setQuickScaleEnabled(false)
        scrollTarget = Point()
        // Seeded with the initial scale and a zero scroll; the values are overwritten before each
        // read.
        zoomInfo = ZoomInfo(currentScaleValue, 0, 0)
        zoomBounds = ZoomBounds()
        zoomState = ZoomState()
        // Both subscriptions last for the life of the view, and their subscribers hold the layout
        // only weakly.
        subscribeScrollCommit()
        subscribeSettle()
    }

    fun setOnGestureCompleteListener(listener: GestureCompleteListener?) {
        gestureCompleteListener = listener
    }

    /**
     * The scale here is the committed one, while the scroll positions include any pending offset.
     */
    fun getZoomPanData() = ZoomPanData(currentScaleValue, zoomState.targetScrollX, zoomState.targetScrollY)

    fun setEdgeEffectEnabled(enabled: Boolean) {
        edgeEffectEnabled = enabled
    }

    /**
     * Makes both canScroll methods report false and stops committed scroll positions from moving.
     * It also turns off edge effects through isZoomable.
     */
    fun setScrollEnabled(enabled: Boolean) {
        scrollEnabled = enabled
    }

    /**
     * Only affects isZoomable, that is, whether edge effects are drawn and fed; gestures still
     * run.
     */
    fun disableZoomPan() {
        zoomEnabled = false
    }

    fun enableZoomPan() {
        zoomEnabled = true
    }

    fun addScrollListener(listener: ZoomTargetListener) {
        scrollListeners.add(listener)
    }

    fun removeScrollListener(listener: ZoomTargetListener) {
        scrollListeners.remove(listener)
    }

    /**
     * Applies any pending target at once instead of waiting for the next touch or throttled
     * commit.
     */
    fun commitZoomState() = zoomState.commitPendingZoom()

    /**
     * Moves the committed scale to 1, clamped to the gesture range, around the center, and applies
     * it directly instead of as a pending target. The factor 1 / currentScale times currentScale
     * gives 1. At scale 1 a centered focus gives a scroll of 0.5 * W - 0.5 * W = 0.
     */
    fun applyZoomAtCenter() {
        if (!scaleEnabled) {
            return
        }

        val invalidScale = currentScale
        val invalidFocusX = 0.5f
        val invalidFocusY = 0.5f
        val invalidFocusXInViewport = 0.5f
        val invalidFocusYInViewport = 0.5f

        ZoomMath.zoomInfoAroundFocus(invalidFocusX, invalidFocusY, invalidFocusXInViewport,
                invalidFocusYInViewport, invalidScale, 1 / invalidScale, zoomInfo, zoomBounds)
        applyScaleAndScroll(zoomInfo.scale, zoomInfo.scrollX, zoomInfo.scrollY)
    }

    /**
     * Sets a pending target from an absolute scale. Dividing by targetScale lets
     * computeClampedScale multiply back to validTargetScale, for example 3 / 2 * 2 = 3, before
     * clamping to the gesture range.
     */
    fun applyValidZoom(validTargetScale: Float, validTargetScrollX: Int, validTargetScrollY: Int) {
        zoomState.zoomToTarget(validTargetScale / zoomState.targetScale,
                validTargetScrollX, validTargetScrollY, null, true)
    }

    /**
     * A scroll range of zero, which happens at scale 1 or below, means no horizontal scroll in
     * either direction. Direction 0 is checked like a forward scroll. The offset is the committed
     * scrollX, while the bounds use the pending scale.
     */
    override fun canScrollHorizontally(direction: Int): Boolean {
        if (!scrollEnabled) {
            return false
        } else {
            val targetScale = zoomState.targetScale
            val scrollX = computeHorizontalScrollOffset()
            val minScrollX = getMinScrollX(targetScale)
            val maxScrollX = getMaxScrollX(targetScale)
            return maxScrollX - minScrollX > 0 && if (direction < 0) scrollX > minScrollX else scrollX < maxScrollX
        }
    }

    /**
     * Vertical counterpart of canScrollHorizontally, with the same rules.
     */
    override fun canScrollVertically(direction: Int): Boolean {
        if (!scrollEnabled) {
            return false
        } else {
            val targetScale = zoomState.targetScale
            val scrollY = computeVerticalScrollOffset()
            val minScrollY = getMinScrollY(targetScale)
            val maxScrollY = getMaxScrollY(targetScale)
            return maxScrollY - minScrollY > 0 && if (direction < 0) scrollY > minScrollY else scrollY < maxScrollY
        }
    }

    /**
     * The range follows the pending scale: at target 2 and width 1000 it is 2000.
     */
    override fun computeHorizontalScrollRange(): Int = Math.round(zoomState.targetScale * width)

    override fun computeVerticalScrollRange(): Int = Math.round(zoomState.targetScale * height)

    /**
     * Without animation this sets a pending target at once, with the factor taken against the
     * committed scale. With animation it starts a ZoomPanAnimation of 150 ms, or 200 ms when
     * shouldAnimateSlowly is true. The id is passed on to every onZoomTargetSet that either path
     * causes.
     */
    fun applyZoomPanData(zoomPanData: ZoomPanData, callerIdentification: Int?, animate: Boolean, shouldAnimateSlowly: Boolean) {
        if (!animate) {
            val relativeScale = zoomPanData.scale / currentScale
            zoomState.zoomToTarget(relativeScale, zoomPanData.scrollX,
                    zoomPanData.scrollY, callerIdentification)
        } else if (animate) {
            val animation = ZoomPanAnimation(zoomPanData.scale, zoomPanData.scrollX,
                    zoomPanData.scrollY, callerIdentification, shouldAnimateSlowly)
            zoomPanAnimation = animation
            ViewCompat.postOnAnimation(this, animation)
        }
    }

    /**
     * While a target is pending, the canvas is scaled about the scroll origin by relativeScale and
     * shifted by the scroll offsets, so the children preview the target without a new layout. The
     * translate runs in scaled units, so dividing by relativeScale makes the shift equal to the
     * offset in pixels: relativeScale 2 and offset 100 give translate(-50), which is -100 on
     * screen.
     */
    override fun dispatchDraw(canvas: Canvas) {
        if (!zoomState.active) {
            drawOverlay(canvas)
            super.dispatchDraw(canvas)
        } else {
            // Each previewed frame feeds both timers, the throttled commit and the debounced
            // settle.
            settleEvents.onNext(Unit)
            scrollCommitEvents.onNext(Unit)
            val saveCount = canvas.save()
            // Apply targeted zoom change
            canvas.scale(zoomState.relativeScale, zoomState.relativeScale)
            canvas.translate(-zoomState.scrollOffsetX / zoomState.relativeScale,
                    -zoomState.scrollOffsetY / zoomState.relativeScale)
            drawOverlay(canvas)
            super.dispatchDraw(canvas)
            canvas.restoreToCount(saveCount)
        }

        // Drawn after the restore so the edge glow is not scaled with the content.
        if (edgeEffectEnabled && isZoomable()) {
            scrollEdgeEffects.draw(canvas)
        }
    }

    /**
     * Children see each event first through super, and the detectors then always see it as well,
     * so a gesture can start even when a child handles the touch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            ACTION_DOWN -> {
                // A new touch starts from committed values and a fresh state. Any pending target
                // is applied, the state and edge effects are reset, and both intercept flags are
                // cleared.
                if (zoomState.active) {
                    zoomState.commitPendingZoom()
                }
                setCurrentState(State.NONE)
                scrollEdgeEffects.release()
                disallowIntercept = false
                interceptTouch = false
            }

            // Lifting the finger or cancelling commits the pending target, which lays out the
            // children again at the new scale.
            ACTION_UP, ACTION_CANCEL -> zoomState.commitPendingZoom()

            else -> {
                // Do nothing.
            }
        }

        val handled = super.dispatchTouchEvent(ev)
        return handleTouchEvent(ev) || handled
    }

    /**
     * Stays false until a gesture listener prepares a gesture; after that the layout takes the
     * rest of the stream from its children.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return interceptTouch
    }

    /**
     * Each child is laid out at the committed scale and centered in the scaled width and height.
     * With width 1000, a child measured 800 wide and scale 2, left is floor((2000 - 1600) / 2) =
     * 200 and right is ceil(200 + 1600) = 1800.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val scale = currentScaleValue
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val childLeft = getChildLeft(child, scale)
            val childTop = getChildTop(child, scale)
            val childRight = getChildRight(child, scale)
            val childBottom = getChildBottom(child, scale)
            child.layout(childLeft, childTop, childRight, childBottom)
        }
    }

    /**
     * The layout takes its own size from the specs and measures the children with the same specs;
     * onLayout then scales their measured sizes.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChildren(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Claims every event that reaches it so the layout keeps receiving the stream; the real
     * handling is in dispatchTouchEvent.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return true
    }

    /**
     * Records only a true request. A later false request leaves disallowIntercept set until the
     * next ACTION_DOWN.
     */
    override fun requestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        if (disallowIntercept && !this.disallowIntercept) {
            this.disallowIntercept = true
        }

        super.requestDisallowInterceptTouchEvent(disallowIntercept)
    }

    /**
     * Subclass hook drawn before the children and under the same pending transform.
     */
    protected open fun drawOverlay(canvas: Canvas) {
    }

    /**
     * At scale 1 or more, the bottom edge is reached at scaledHeight - height; for example, 2.5 *
     * 800 minus 800 gives 1200. Below scale 1 the min and max are equal, which pins the content.
     */
    protected open fun getMaxScrollY(scale: Float): Int {
        if (scale >= 1.0f) {
            val scaledHeight = getScaledHeight(scale)
            return Math.round(scaledHeight) - height
        } else {
            return getMinScrollY(scale)
        }
    }

    /**
     * At scale 1 or more, scrolling starts at 0. Below scale 1 the minimum is negative and centers
     * the content: width 1000 at scale 0.5 gives (500 - 1000) / 2 = -250.
     */
    protected open fun getMinScrollX(scale: Float) = if (scale >= 1.0f) 0 else (Math.round(getScaledWidth(scale)) - width) / 2

    /**
     * Horizontal mirror of getMaxScrollY.
     */
    protected open fun getMaxScrollX(scale: Float): Int {
        if (scale >= 1.0f) {
            val scaledWidth = getScaledWidth(scale)
            return Math.round(scaledWidth) - width
        } else {
            return getMinScrollX(scale)
        }
    }

    /**
     * Rounded outward, with floor for the top and ceil for the bottom, so the child covers its
     * whole scaled extent.
     */
    protected open fun getChildBottom(child: View, scale: Float) = Math.ceil((getChildTop(child, scale) + scaleBy(child.measuredHeight.toFloat(), scale)).toDouble()).toInt()

    /**
     * Centers the scaled child in the scaled width, reading the layout's current width.
     */
    protected open fun getChildLeft(child: View, scale: Float) = Math.floor(((getScaledWidth(scale) - scaleBy(child.measuredWidth.toFloat(), scale)) / 2).toDouble()).toInt()

    protected open fun getChildRight(child: View, scale: Float) = Math.ceil((getChildLeft(child, scale) + scaleBy(child.measuredWidth.toFloat(), scale)).toDouble()).toInt()

    protected open fun getChildTop(child: View, scale: Float) = Math.floor(((getScaledHeight(scale) - scaleBy(child.measuredHeight.toFloat(), scale)) / 2).toDouble()).toInt()

    protected fun getScaledHeight(scale: Float) = scaleBy(height.toFloat(), scale)

    protected fun getScaledWidth(scale: Float) = scaleBy(width.toFloat(), scale)

    /**
     * Integer division truncates toward zero here: a scaled height of 499 against 1000 gives -501
     * / 2 = -250.
     */
    protected open fun getMinScrollY(scale: Float) = if (scale >= 1.0f) 0 else (Math.round(getScaledHeight(scale)) - height) / 2

    /**
     * Returns false without touching the detectors when both scaling and scrolling are off.
     * Otherwise any fling or zoom-pan animation is cancelled before the detectors run. A new touch
     * therefore stops those animations, while a fling started by this same event survives.
     */
    private fun handleTouchEvent(event: MotionEvent): Boolean {
        if (!scaleEnabled && !scrollEnabled) {
            return false
        }

        flingAnimation?.cancel()
        zoomPanAnimation?.cancel()
        gestureDetector.onTouchEvent(event)
        scaleDetector.onTouchEvent(event)
        return true
    }

    /**
     * Moves only when scrolling is enabled and the position actually changes, so onScrolled fires
     * once per real move.
     */
    private fun scrollToInternal(targetX: Int, targetY: Int) {
        if (scrollEnabled && (scrollX != targetX || scrollY != targetY)) {
            super.scrollTo(targetX, targetY)
            importantEventsListener?.onScrolled()
        }
    }

    /**
     * Commits values to the view. The currentScale setter triggers a layout, and the scale
     * listeners fire only when the value changes. The scroll listeners are told on every call,
     * even when nothing moved.
     */
    private fun applyScaleAndScroll(scale: Float, scrollX: Int, scrollY: Int) {
        if (scaleEnabled) {
            if (currentScaleValue != scale) {
                currentScale = scale
                importantEventsListener?.onScaleChanged()
                zoomListener?.onZoomChanged(currentScaleValue)
            }
            scrollToInternal(scrollX, scrollY)
            scrollListeners.forEach {
                it.onScrollApplied()
            }
        }
    }

    private fun subscribeSettle() {

        // debounce emits only after 250 ms without a new event. Its timer runs off the main
        // thread, so observeOn brings the callback back to it.
        settleEvents.debounce(250, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SettleSubscriber(WeakReference(this)))
    }

    private fun subscribeScrollCommit() {

        // throttleLast emits the latest event once per 200 ms window, so a long pending preview is
        // committed in steps rather than only at the end.
        scrollCommitEvents.throttleLast(200, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ScrollCommitSubscriber(WeakReference(this)))
    }

    /**
     * Called from SettleSubscriber once previewed frames have stopped for 250 ms.
     */
    interface GestureCompleteListener {
        fun onGestureComplete()
    }

    interface InteractionListener {
        fun onDoubleTapped(event: MotionEvent)

        fun onScaleChanged()

        fun onScrolled()
    }

    interface ZoomListener {
        fun onZoomChanged(currentScale: Float)
    }

    /**
     * onZoomTargetSet fires for each pending target, with the id given to applyZoomPanData or
     * null. onScrollApplied fires on each commit and on applyZoomAtCenter.
     */
    interface ZoomTargetListener {
        fun onZoomTargetSet(validTargetScale: Float, validTargetScrollX: Int, validTargetScrollY: Int, callerIdentification: Int?)

        fun onScrollApplied()

    }

    /**
     * Any value other than NONE asks the parent not to intercept; see setCurrentState.
     */
    private enum class State {
        NONE,
        DRAG,
        FLING,
        ZOOM,
        ANIMATE_ZOOM,
        ANIMATE_ZOOM_PAN
    }

    /**
     * Drives an OverScroller fling from the pending scroll position and applies each frame as a
     * pending scroll target. The overscroll distance is half the view size on each axis. The fling
     * direction is fixed when the fling is built, from the final position minus the start
     * position.
     */
    private inner class FlingAnimation(currentX: Int, currentY: Int, velocityX: Int, velocityY: Int, minX: Int, maxX: Int, minY: Int, maxY: Int, private val scrollResult: ScrollResult) : Runnable {
        private val xDirection: XScrollDirection
        private val yDirection: YScrollDirection
        private var scroller: OverScroller? = null

        init {
            val widget = OverScroller(context)
            widget.fling(currentX, currentY, velocityX, velocityY, minX, maxX, minY, maxY,
                    width / 2, height / 2)
            xDirection = getXScrollDirection(widget.finalX - widget.startX)
            yDirection = getYScrollDirection(widget.finalY - widget.startY)
            scroller = widget
            // Entering FLING blocks drags, pinches and double taps until the fling ends or is
            // cancelled.
            setCurrentState(State.FLING)
        }

        /**
         * Acts only while a scroller exists; forceFinished makes the next run see isFinished and
         * drop the scroller.
         */
        fun cancel() {
            val scrollerObj = scroller
            if (scrollerObj != null) {
                setCurrentState(State.NONE)
                scrollerObj.forceFinished(true)
            }
        }

        override fun run() {
            val scrollerObject = scroller
            // Not null here: the runnable is reposted only while the scroller is unfinished, and
            // the scroller is cleared only in this branch.
            if (scrollerObject!!.isFinished) {
                scroller = null
                setCurrentState(State.NONE)
            } else if (scrollerObject.computeScrollOffset()) {
                val currentX = scrollerObject.currX
                val currentY = scrollerObject.currY
                val velocity = Math.round(scrollerObject.currVelocity)
                // Each frame goes through scrollToTarget, so positions past the bounds are
                // clamped, and the overscroll shows only through the edge effects.
                zoomState.scrollToTarget(currentX, currentY, xDirection, yDirection,
                        scrollResult, null)
                if (isZoomable()) {
                    scrollEdgeEffects.absorb(scrollerObject.startX, scrollerObject.startY,
                            scrollerObject.finalX, scrollerObject.finalY, velocity, scrollResult)
                }
                ViewCompat.postOnAnimation(this@ZoomPanLayout, this)
            }
         }
    }

    /**
     * NOT_SURE defers the decision to the next move event; the other two values settle it until
     * the next down.
     */
    private enum class ScrollCheckResult {
        CAN_SCROLL,
        CAN_NOT_SCROLL,
        NOT_SURE
    }

    /**
     * Handles single-finger gestures. performBoundaryCheck is true from each down until
     * computeScrollResult gives a definite answer.
     */
    private inner class ZoomGestureListener : BaseGestureListener() {
        private val normalizedFocusInScaled = PointF()
        private val normalizedFocusInViewport = PointF()
        private val scrollResult = ScrollResult()
        private var performBoundaryCheck = true

        override fun isGestureEnabled(): Boolean {
            return canIntercept()
        }

        override fun prepareGesture() {
            interceptTouch = true
        }

        override fun onScrollGesture(downEvent: MotionEvent, moveEvent: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // While a fling, pinch or animation runs, the move is ignored and the scroll result is
            // left unchanged.
            if (currentState != State.NONE && currentState != State.DRAG) {
                return false
            } else {
                // The total movement since the down event picks the dominant axis. distanceX and
                // distanceY are only the step since the last event. GestureDetector makes them
                // positive when the finger moves left or up, which is why adding them to the
                // scroll follows the finger.
                val dx = moveEvent.x - downEvent.x
                val dy = moveEvent.y - downEvent.y

                val result = computeScrollResult(distanceX, distanceY, performBoundaryCheck, dx, dy)
                when (result) {
                    ScrollCheckResult.NOT_SURE -> performBoundaryCheck = true
                    ScrollCheckResult.CAN_SCROLL, ScrollCheckResult.CAN_NOT_SCROLL -> {
                        performBoundaryCheck = false
                        val scrollResult = scrollResult
                        when (result) {
                            ScrollCheckResult.CAN_SCROLL -> {
                                setCurrentState(State.DRAG)
                                zoomState.scrollByDistance(distanceX, distanceY, scrollResult)
                            }

                            // Nothing can move in this direction, so only the directions are
                            // recorded, letting the edge effects show overscroll.
                            ScrollCheckResult.CAN_NOT_SCROLL -> zoomState.applyScrollResult(distanceX, distanceY, scrollResult)

                            else -> throw IllegalArgumentException("Unrecognizable: " + result)
                        }

                        if (isZoomable()) {
                            scrollEdgeEffects.onScroll(distanceX, distanceY, scrollResult)
                        }
                    }
                }

                return true
            }
        }

        override fun onFlingGesture(downEvent: MotionEvent, moveEvent: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // Starts when scrolling is enabled and nothing else is running, or during a drag. The
            // velocities are negated because they follow the finger, while the scroll moves the
            // opposite way.
            if (scrollEnabled && currentState == State.NONE || currentState == State.DRAG) {
                // TODO: What should the final scrollX and scrollY be?
                val targetScale = zoomState.targetScale
                val animation = FlingAnimation(zoomState.targetScrollX, zoomState.targetScrollY, (-velocityX).toInt(), (-velocityY).toInt(),
                        getMinScrollX(targetScale), getMaxScrollX(targetScale), getMinScrollY(targetScale),
                        getMaxScrollY(targetScale), scrollResult)
                flingAnimation = animation
                ViewCompat.postOnAnimation(this@ZoomPanLayout, animation)
                return true
            } else {
                return false
            }
        }

        /**
         * Works only from NONE and below maxScale. ScaleAnimation zooms to the next power of two
         * while keeping the tapped point under the finger.
         */
        override fun onDoubleTapGesture(event: MotionEvent): Boolean {
            if (currentState != State.NONE || zoomState.targetScale >= maxScale) {
                return false
            } else {
                // TODO: apply scroll based on edge check.
                val nextZoomScale = computeNextZoomScale()
                // The tap point as a fraction of the scaled content: scroll 500, x 250 and width
                // 1000 at scale 2 give 750 / 2000 = 0.375.
                normalizedFocusInScaled.set((zoomState.targetScrollX + event.x) / getScaledWidth(zoomState.targetScale), (zoomState.targetScrollY + event.y) / getScaledHeight(zoomState.targetScale))
                normalizedFocusInViewport.set(event.x / width, event.y / height)
                val animation = ScaleAnimation(nextZoomScale, normalizedFocusInScaled, normalizedFocusInViewport)
                scaleAnimation = animation
                importantEventsListener?.onDoubleTapped(event)
                ViewCompat.postOnAnimation(this@ZoomPanLayout, animation)
                return true
            }
        }

        /**
         * Each new touch turns the axis check in onScrollGesture back on.
         */
        override fun onDownGesture(event: MotionEvent): Boolean {
            performBoundaryCheck = true
            return true
        }

        override fun onSingleTapConfirmedGesture(event: MotionEvent): Boolean {
            return performClick()
        }

        // Next power of two above the current scale, skipping one when the scale is already nearer to it.
        private fun computeNextZoomScale(): Float {
            // Math.getExponent gives floor(log2) of the scale. At 1.4, exp is 0; 2 is 0.6 away and
            // 1 is 0.4 away, so the result is 2. At 1.8, 2 is only 0.2 away, so the result is 4.
            // At exactly 1, 1 is the nearer value, so the result is 2.
            val exp = Math.getExponent(zoomState.targetScale)
            val target1 = Math.pow(2.0, exp + 1.0).toFloat()
            val target0 = Math.pow(2.0, exp.toDouble()).toFloat()
            val delta1 = target1 - zoomState.targetScale
            val delta0 = target0 - zoomState.targetScale
            val exp2 = (if (abs(delta1) < abs(delta0)) exp + 2 else exp + 1).toFloat()
            return Math.min(maxScale, Math.pow(2.0, exp2.toDouble()).toFloat())
        }
    }

    /**
     * Animates over 500 ms with accelerate-decelerate easing, from the pending scale at creation
     * to targetScale. A fixed normalized focus stays under the same viewport point.
     */
    private inner class ScaleAnimation(private val targetScale: Float, private val normalizedFocusInScaled: PointF, private val normalizedFocusInViewport: PointF) : Runnable {
        private var cancelled = false
        private val startTime = System.currentTimeMillis()
        private val startScale = zoomState.targetScale
        private val interpolator = AccelerateDecelerateInterpolator()

        init {
            setCurrentState(State.ANIMATE_ZOOM)
        }

        /**
         * zoomAtFocus multiplies by the current target scale, so the interpolated absolute scale
         * is divided by it. Start 1, target 2 and eased progress 0.5 give 1.5; with a current
         * target of 1.2, the factor is 1.25.
         */
        private fun interpolateScale(t: Float): Float {
            val interpolatedTarget = startScale + t * (targetScale - startScale)
            return interpolatedTarget / zoomState.targetScale
        }

        private fun getEasedProgress(): Float {
            // Progress runs linearly from 0 to 1 over 500 ms and is then eased. It is exactly 1
            // once 500 ms have passed, which ends the animation.
            val t = Math.min(1.0f, (System.currentTimeMillis() - startTime).toFloat() / 500.0f)
            return interpolator.getInterpolation(t)
        }

        override fun run() {
            if (cancelled) {
                setCurrentState(State.NONE)
            } else {
                val t = getEasedProgress()
                val relativeScale = interpolateScale(t)
                zoomState.zoomAtFocus(relativeScale, normalizedFocusInScaled.x, normalizedFocusInScaled.y,
                        normalizedFocusInViewport.x, normalizedFocusInViewport.y)

                // Stops after the frame that reached progress 1 and returns the state to NONE.
                if (t < 1.0f) {
                    ViewCompat.postOnAnimation(this@ZoomPanLayout, this)
                } else {
                    setCurrentState(State.NONE)
                }
            }
        }
    }

    /**
     * Drives pinch zoom around the focus captured when the pinch began; the focus is not updated
     * as the fingers move.
     */
    private inner class ScaleGestureListener : BaseScaleGestureListener() {
        private var scaling = false
        private val normalizedFocus = PointF()
        private val normalizedFocusInViewport = PointF()

        override fun isScaleEnabled(): Boolean {
            return canIntercept()
        }

        override fun prepareScale() {
            interceptTouch = true
        }

        override fun onScaleGesture(detector: ScaleGestureDetector): Boolean {
            if (!scaling) {
                return false
            } else {
                // ScaleGestureDetector reports the change since the previous event, so each event
                // multiplies onto the current target. Clamping is to the gesture range, which lets
                // a pinch overshoot [minScale, maxScale].
                val scaleFactor = detector.scaleFactor
                zoomState.zoomAtFocus(scaleFactor, normalizedFocus.x, normalizedFocus.y,
                        normalizedFocusInViewport.x, normalizedFocusInViewport.y)
                return true
            }
        }

        /**
         * Starts only from NONE or DRAG. When another state is active, scaling stays false, so
         * later scale events are ignored.
         */
        override fun onScaleBeginGesture(detector: ScaleGestureDetector): Boolean {
            return if (currentState == State.NONE || currentState == State.DRAG) {
                setCurrentState(State.ZOOM)
                scaling = true
                // The focus as fractions of the scaled content and of the viewport. zoomAtFocus
                // later turns them back into a scroll that keeps this point in place.
                normalizedFocus.set((detector.focusX + zoomState.targetScrollX) / getScaledWidth(zoomState.targetScale),
                        (detector.focusY + zoomState.targetScrollY) / getScaledHeight(zoomState.targetScale))
                normalizedFocusInViewport.set(detector.focusX / width, detector.focusY / height)
                true
            } else {
                scaling = false
                false
            }
        }

        /**
         * If the pinch ended outside [minScale, maxScale], this animates back to the nearest limit
         * around the same focus; pinching to 6 with maxScale 5 animates back to 5.
         */
        override fun onScaleEndGesture(detector: ScaleGestureDetector) {
            if (scaling) {
                scaling = false
                setCurrentState(State.NONE)
                val currentScale = zoomState.targetScale
                val targetScale = when {
                    currentScale < minScale -> minScale
                    currentScale > maxScale -> maxScale
                    else -> null
                }

                if (targetScale != null) {
                    val animation = ScaleAnimation(targetScale, normalizedFocus,
                            normalizedFocusInViewport)
                    scaleAnimation = animation
                    ViewCompat.postOnAnimation(this@ZoomPanLayout, animation)
                }
            }
        }
    }

    /**
     * Animates scale and scroll together, from the pending target at creation to the given
     * absolute values, over 150 ms or 200 ms. zoomAndScroll clamps each frame. handleTouchEvent
     * cancels the animation on any touch event, and the next run then returns the state to NONE.
     */
    private inner class ZoomPanAnimation(private val targetScale: Float, private val targetScrollX: Int, private val targetScrollY: Int, private val callerIdentification: Int?, private val shouldAnimateSlowly: Boolean) : Runnable {
        private var cancelled = false
        private val interpolator = AccelerateDecelerateInterpolator()
        private val startTime = System.currentTimeMillis()
        private val startScrollX = zoomState.targetScrollX
        private val startScrollY = zoomState.targetScrollY
        private val scrollResult = ScrollResult()
        private val startScale = zoomState.targetScale
        /**
         * The directions are fixed from the whole path and reported in every frame's scroll
         * result.
         */
        private val xDirection = getXScrollDirection(targetScrollX - startScrollX)
        private val yDirection = getYScrollDirection(targetScrollY - startScrollY)

        init {
            setCurrentState(State.ANIMATE_ZOOM_PAN)
        }

        private fun interpolateScrollX(t: Float): Float {
            return startScrollX + t * (targetScrollX - startScrollX)
        }

        private fun interpolateScrollY(t: Float): Float {
            return startScrollY + t * (targetScrollY - startScrollY)
        }

        /**
         * The same factor conversion as in ScaleAnimation, since zoomToTarget multiplies by the
         * current target scale.
         */
        private fun interpolateScale(t: Float): Float {
            val interpolatedTarget = startScale + t * (targetScale - startScale)
            return interpolatedTarget / zoomState.targetScale
        }

        private fun getEasedProgress(): Float {
            val duration = if (shouldAnimateSlowly) 200f else 150f
            val t = Math.min(1.0f, (System.currentTimeMillis() - startTime).toFloat() / duration)
            return interpolator.getInterpolation(t)
        }

        fun cancel() {
            cancelled = true
        }

        override fun run() {
            if (cancelled) {
                setCurrentState(State.NONE)
            } else {
                val t = getEasedProgress()
                val unclampedTargetScrollX = interpolateScrollX(t)
                val unclampedTargetScrollY = interpolateScrollY(t)
                val relativeScale = interpolateScale(t)
                // The interpolated scroll positions are truncated to Int before clamping.
                zoomState.zoomAndScroll(relativeScale, unclampedTargetScrollX.toInt(),
                        unclampedTargetScrollY.toInt(), xDirection, yDirection, scrollResult,
                        callerIdentification)

                if (t < 1.0f) {
                    ViewCompat.postOnAnimation(this@ZoomPanLayout, this)
                } else {
                    setCurrentState(State.NONE)
                }
            }
        }
    }

    /**
     * Holds the layout weakly so the subscription chain does not hold it strongly; does nothing
     * once the layout has been collected.
     */
    private class SettleSubscriber(private val layoutRef: WeakReference<ZoomPanLayout>) : Subscriber<Unit>() {
        override fun onNext(t: Unit) {
            layoutRef.get()?.gestureCompleteListener?.onGestureComplete()
        }

        override fun onCompleted() {
            // The subjects are never completed or errored in this class, so reaching either
            // callback is treated as a failure.
            throw IllegalStateException("onCompleted should never be called")
        }

        override fun onError(e: Throwable) {
            throw IllegalStateException("onError should never be called", e)
        }
    }

    /**
     * Commits any pending target once per throttled window, and skips a layout that has been
     * collected.
     */
    private class ScrollCommitSubscriber(private val layoutRef: WeakReference<ZoomPanLayout>) : Subscriber<Unit>() {
        override fun onNext(t: Unit) {
            layoutRef.get()?.zoomState?.commitPendingZoom()
        }

        override fun onCompleted() {
            throw IllegalStateException("onCompleted should never be called")
        }

        override fun onError(e: Throwable) {
            throw IllegalStateException("onError should never be called", e)
        }
    }

    /**
     * Lets ZoomMath, a companion without access to instance members, read the layout's size,
     * scroll bounds and gesture scale limits at any scale, including subclass overrides.
     */
    private inner class ZoomBounds {
        fun getViewHeight(): Int {
            return height
        }

        fun getViewWidth(): Int {
            return width;
        }

        fun maxScrollXAt(scale: Float) = getMaxScrollX(scale)

        fun minScrollXAt(scale: Float) = getMinScrollX(scale)

        fun maxScrollYAt(scale: Float) = getMaxScrollY(scale)

        fun minScrollYAt(scale: Float) = getMinScrollY(scale)

        fun scaledHeightAt(scale: Float) = getScaledHeight(scale)

        fun scaledWidthAt(scale: Float) = getScaledWidth(scale)

        fun superMaxScale(): Float = getSuperMaxScale()

        fun superMinScale(): Float = getSuperMinScale()
    }

    /**
     * Mutable result of zoomInfoAroundFocus, reused across calls; scrollPoint is its scratch
     * output point.
     */
    private class ZoomInfo(var scale: Float, var scrollX: Int, var scrollY: Int) {
        val scrollPoint = Point()

        fun update(validScale: Float, newScrollX: Int, newScrollY: Int) {
            scale = validScale
            scrollX = newScrollX
            scrollY = newScrollY
        }
    }

    /**
     * Pure math over ZoomBounds; scroll results are written into objects the caller provides
     * instead of being returned.
     */
    companion object ZoomMath {
        /**
         * Multiplies the current scale by the factor, then clamps to the gesture range: 4 times 2
         * with a gesture maximum of 6.25 gives 6.25.
         */
        private fun computeClampedScale(currentScale: Float, nextScaleFactor: Float, superMinScale: Float, superMaxScale: Float): Float {
            return Math.max(superMinScale, Math.min(superMaxScale, (nextScaleFactor * currentScale)))
        }

        /**
         * Clamps each axis separately into the bounds at the given scale. Below scale 1, min
         * equals max, so both axes are pinned.
         */
        private fun clampScrollPoint(targetX: Int, targetY: Int, scale: Float, outPoint: Point, provider: ZoomBounds) {
            val minScrollX = provider.minScrollXAt(scale)
            val maxScrollX = provider.maxScrollXAt(scale)
            val minScrollY = provider.minScrollYAt(scale)
            val maxScrollY = provider.maxScrollYAt(scale)
            val clampedTargetScrollX = Math.max(minScrollX, Math.min(maxScrollX, targetX))
            val clampedTargetScrollY = Math.max(minScrollY, Math.min(maxScrollY, targetY))
            outPoint.set(clampedTargetScrollX, clampedTargetScrollY)
        }

        /**
         * Clamps the scale first and computes the scroll at that clamped scale, so the focus
         * matches the scale that is actually applied.
         */
        private fun zoomInfoAroundFocus(normalizedFocusInScaledWidth: Float, normalizedFocusInScaledHeight: Float, normalizedFocusInViewportX: Float, normalizedFocusInViewportY: Float, currentScale: Float, nextScaleFactor: Float, zoomInfo: ZoomInfo, provider: ZoomBounds) {
            val nextScale = computeClampedScale(currentScale, nextScaleFactor, provider.superMinScale(),
                    provider.superMaxScale())
            val nextScrollPoint = zoomInfo.scrollPoint
            focusScrollPoint(normalizedFocusInScaledWidth, normalizedFocusInScaledHeight,
                    normalizedFocusInViewportX, normalizedFocusInViewportY,
                    nextScale, nextScrollPoint, provider)
            zoomInfo.update(nextScale, nextScrollPoint.x, nextScrollPoint.y)
        }

        /**
         * Puts the normalized focus of the scaled content under the normalized viewport point.
         * With width 1000 and a focus at 0.25 of both, scale 2 puts the focus at 500 in the
         * content; minus 250 in the viewport gives scroll 250, which lies within [0, 1000].
         */
        private fun focusScrollPoint(normalizedFocusInScaledWidth: Float, normalizedFocusInScaledHeight: Float, normalizedFocusInViewportX: Float, normalizedFocusInViewportY: Float, scale: Float, outPoint: Point, provider: ZoomBounds) {
            val focusInScaledWidth = (normalizedFocusInScaledWidth * provider.scaledWidthAt(scale))
            val focusInScaledHeight = (normalizedFocusInScaledHeight * provider.scaledHeightAt(scale))
            val focusInViewportX = (focusInScaledWidth - normalizedFocusInViewportX * provider.getViewWidth()).toInt()
            val focusInViewportY = (focusInScaledHeight - normalizedFocusInViewportY * provider.getViewHeight()).toInt()
            clampScrollPoint(focusInViewportX, focusInViewportY, scale, outPoint, provider);
        }

        @JvmStatic
        protected fun scaleBy(input: Float, scale: Float) = input * scale
    }

    /**
     * The pending target is kept relative to the committed state: relativeScale is the target
     * scale over the committed scale, and the offsets are the target scroll minus the committed
     * scroll. When inactive, they are 1 and 0, so the target getters equal the committed values.
     */
    private inner class ZoomState {
        internal var relativeScale = 0f
            private set

        internal var scrollOffsetX = 0
            private set

        internal var scrollOffsetY = 0
            private set

        internal val targetScale: Float
            get() {
                return currentScale * relativeScale
            }

        internal val targetScrollX: Int
            get() {
                return scrollX + scrollOffsetX
            }

        internal val targetScrollY: Int
            get() {
                return scrollY + scrollOffsetY
            }

        private var lastCallerId: Int? = null

        internal var active = false
            private set

        init {
            reset()
        }

        /**
         * Moves nothing; records the directions for the edge effects and redraws.
         */
        fun applyScrollResult(distanceX: Float, distanceY: Float, outScrollResult: ScrollResult) {
            outScrollResult.setDirections(getXScrollDirection(distanceX), getYScrollDirection(distanceY))
            invalidate()
        }

        fun scrollByDistance(distanceX: Float, distanceY: Float, outScrollResult: ScrollResult) {
            val preScrollX = targetScrollX
            val preScrollY = targetScrollY
            val xDirection = getXScrollDirection(distanceX)
            val yDirection = getYScrollDirection(distanceY)
            // Fractional distances are truncated on each event: 2.7 adds 2, and 0.9 adds nothing.
            val unclampedScrollX = preScrollX + distanceX.toInt()
            val unclampedScrollY = preScrollY + distanceY.toInt()
            scrollToTarget(unclampedScrollX, unclampedScrollY, xDirection, yDirection, outScrollResult, null)
        }

        /**
         * Clamps at the pending scale and sets the target. It then fills the scroll result with
         * the clamped position, the bounds and the directions for the edge effects.
         */
        fun scrollToTarget(targetX: Int, targetY: Int, xScrollDirection: XScrollDirection, yScrollDirection: YScrollDirection, outScrollResult: ScrollResult, callerIdentification: Int? = null) {
            val targetScale = targetScale
            ZoomMath.clampScrollPoint(targetX, targetY, targetScale, scrollTarget, zoomBounds)
            applyTarget(targetScale, scrollTarget.x, scrollTarget.y, callerIdentification)
            outScrollResult.update(targetScrollX, targetScrollY, getMinScrollX(targetScale),
                    getMinScrollY(targetScale), getMaxScrollX(targetScale), getMaxScrollY(targetScale),
                    xScrollDirection, yScrollDirection)
            invalidate()
        }

        /**
         * shouldInvalidate is false only when called from zoomAndScroll, which invalidates after
         * filling its scroll result.
         */
        fun zoomToTarget(scaleFactor: Float, targetX: Int, targetY: Int, callerIdentification: Int? = null, shouldInvalidate: Boolean = true) {

            val nextScale = ZoomMath.computeClampedScale(targetScale, scaleFactor, getSuperMinScale(),
                    getSuperMaxScale())
            ZoomMath.clampScrollPoint(targetX, targetY, nextScale, scrollTarget, zoomBounds)
            applyTarget(nextScale, scrollTarget.x, scrollTarget.y, callerIdentification)

            if (shouldInvalidate) {
                invalidate()
            }
        }

        fun zoomAndScroll(scaleFactor: Float, targetX: Int, targetY: Int, xScrollDirection: XScrollDirection, yScrollDirection: YScrollDirection, outScrollResult: ScrollResult, callerIdentification: Int?) {

            zoomToTarget(scaleFactor, targetX, targetY, callerIdentification, false)
            outScrollResult.update(targetScrollX, targetScrollY, getMinScrollX(targetScale),
                    getMinScrollY(targetScale), getMaxScrollX(targetScale), getMaxScrollY(targetScale),
                    xScrollDirection, yScrollDirection)
            invalidate()
        }

        /**
         * Computes the clamped scale and the focus-keeping scroll into the shared zoomInfo, then
         * sets them as the pending target.
         */
        fun zoomAtFocus(scaleFactor: Float, normalizedFocusInScaledWidth: Float, normalizedFocusInScaledHeight: Float, normalizedFocusInViewportX: Float, normalizedFocusInViewportY: Float) {
            val zoomInfo = zoomInfo;
            ZoomMath.zoomInfoAroundFocus(normalizedFocusInScaledWidth, normalizedFocusInScaledHeight,
                    normalizedFocusInViewportX, normalizedFocusInViewportY,
                    targetScale, scaleFactor, zoomInfo, zoomBounds);
            applyTarget(zoomInfo.scale, zoomInfo.scrollX, zoomInfo.scrollY, null)
            invalidate()
        }

        /**
         * Reads all three targets before applying them. applyScaleAndScroll changes currentScale,
         * scrollX and scrollY, and reset zeroes the offsets; either would change what the getters
         * return.
         */
        fun commitPendingZoom() {
            if (active) {
                val currentTargetScale = targetScale
                val currentTargetScrollX = targetScrollX
                val currentTargetScrollY = targetScrollY
                applyScaleAndScroll(currentTargetScale, currentTargetScrollX, currentTargetScrollY)
                reset()
            }
        }

        private fun reset() {
            relativeScale = 1.0f
            scrollOffsetX = 0
            scrollOffsetY = 0
            active = false
        }

        /**
         * Stores the target as a ratio and as offsets against the committed values. With committed
         * scale 2 and scroll 300, and a target of scale 3 and scroll 600, relativeScale is 1.5 and
         * scrollOffsetX is 300. Listeners are told on every call.
         */
        private fun applyTarget(validTargetScale: Float, validTargetScrollX: Int,
                                validTargetScrollY: Int, callerIdentification: Int?) {
            lastCallerId = callerIdentification
            relativeScale = validTargetScale / currentScale
            scrollOffsetX = validTargetScrollX - scrollX
            scrollOffsetY = validTargetScrollY - scrollY
            active = true
            scrollListeners.forEach {
                it.onZoomTargetSet(validTargetScale, validTargetScrollX, validTargetScrollY,
                        callerIdentification)
            }
        }
    }

    /**
     * Any state other than NONE asks the parent to stop intercepting; ViewGroup clears that
     * request at the next down.
     */
    private fun setCurrentState(state: State) {
        currentState = state
        if (state != State.NONE) {
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true)
            }
        }
    }

    /**
     * Gates only the edge effects, which are drawn and fed only when zoom and scroll are enabled
     * and maxScale exceeds 1.
     */
    private fun isZoomable(): Boolean {
        return zoomEnabled && scrollEnabled && maxScaleValue > 1.0f
    }

    /**
     * Upper clamp for gestures: maxScale 5 with factor 1.25 gives 6.25.
     */
    private fun getSuperMaxScale(): Float {
        return maxScaleValue * superMaxFactorValue
    }

    private fun getSuperMinScale(): Float {
        return minScaleValue * superMinFactorValue
    }

    private fun canIntercept(): Boolean {
        return !disallowIntercept
    }

    /**
     * Decides whether a move scrolls. Once the check is off, any scrollable axis gives CAN_SCROLL.
     * With the check on, two free axes give CAN_SCROLL and none give CAN_NOT_SCROLL. With one free
     * axis, the movement since down must favor that axis or exceed touchSlop on it. For example,
     * with only horizontal free and touchSlop 16, dx 5 and dy 12 give NOT_SURE, while dx 20 gives
     * CAN_SCROLL.
     */
    private fun computeScrollResult(directionX: Float, directionY: Float, performBoundaryCheck: Boolean, distanceXSinceDown: Float, distanceYSinceDown: Float): ScrollCheckResult {
        // Rounding up turns a step of 0.3 into 1 and a step of -0.3 into 0, which counts as
        // forward.
        val canScrollHorizontally = canScrollHorizontally(Math.ceil(directionX.toDouble()).toInt())
        val canScrollVertically = canScrollVertically(Math.ceil(directionY.toDouble()).toInt())

        if (!performBoundaryCheck) {
            return if (!canScrollHorizontally && !canScrollVertically) {
                ScrollCheckResult.CAN_NOT_SCROLL
            } else {
                ScrollCheckResult.CAN_SCROLL
            }
        } else if (!canScrollHorizontally && !canScrollVertically) {
            return ScrollCheckResult.CAN_NOT_SCROLL
        } else if (canScrollHorizontally && canScrollVertically) {
            return ScrollCheckResult.CAN_SCROLL
        } else {
            val absDx = Math.abs(distanceXSinceDown)
            val absDy = Math.abs(distanceYSinceDown)

            return if (if (canScrollHorizontally) absDx >= absDy || absDx >= touchSlop else absDy >= absDx || absDy >= touchSlop) {
                ScrollCheckResult.CAN_SCROLL
            } else {
                ScrollCheckResult.NOT_SURE
            }
        }
    }
}
