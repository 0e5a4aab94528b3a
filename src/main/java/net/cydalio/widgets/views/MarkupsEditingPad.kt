/*
 * Lets the user reshape one markup by touch: dragging a single point, dragging a bounding-box
 * corner to rescale all points, or dragging inside the box to translate them. The first scroll of
 * a gesture picks a Mover at the down position, trying points first, then corners, then the box
 * interior. Later scrolls give that mover the total displacement since the down position. Each
 * mover builds candidate points from its own copies, asks the Artist through ArtistBridge to
 * accept them, and reverts if they are refused. Lifting the finger stores the mover's points in
 * coordinatesInCs, and a confirmed single tap or finishEditing reports them once through Callback.
 */
package net.cydalio.widgets.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import java.util.UUID
import kotlin.math.abs
import kotlin.math.floor
import net.cydalio.geo.ImmutablePointF2D
import net.cydalio.geo.MutablePointF2D
import net.cydalio.geo.PointF2D
import net.cydalio.logger.Lumber
import app.ui.DensityUtils as AndroidUtils
import markup.artists.Artist
import net.cydalio.widgets.geometry.PointGeometry
import net.cydalio.widgets.geometry.ScaleMath
import net.cydalio.widgets.lib.MarkupScale as CanvasScale
import net.cydalio.widgets.lib.FixedSize
import net.cydalio.widgets.lib.SizeProvider as Size
import app.canvas.widgets.ExtraSpaces as Padding

/**
 * All point coordinates are in content units (Cs). The default container size is the area that
 * drags are clamped to, and box and corner drags also subtract the nonHlEsInCs insets from it.
 * minDistance is used as the grid step for corner drags.
 */
@SuppressLint("ViewConstructor")
class MarkupsEditingPad(context: Context, val markupId: UUID, coordinatesInCs: List<PointF2D>, artist: Artist,
                               private val draggablePoints: DraggablePoints, private val cornersShown: Boolean,
                               private val defaultContainerDimensions: Size, private val minDistance: Float,
                               private val nonHlEsInCs: Padding, private val backgroundColor: Int,
                               private val callback: Callback) : View(context) {
    /**
     * Every point update goes through this bridge, so each one gets the scale-and-restore done in
     * tryApplyPoints.
     */
    private val artistBridge = ArtistBridge(artist)
    /**
     * Kept as a field because onTouchEvent calls resetDrag on it directly.
     */
    private val gestureListener = DragGestureListener()
    private val gestureDetector = GestureDetector(context, gestureListener)

    /**
     * Set only between the first scroll that hit something and the next up or cancel. While it is
     * set, drawing and resizing use its points instead of coordinatesInCs.
     */
    private var mover: Mover? = null
    /**
     * Set once by commitMarkup and never cleared, so after a commit no drag can start and any
     * later commit is ignored.
     */
    private var committed = false

    private val isEditable: Boolean
        get() = !committed

    // Point circles are hidden while a touch gesture is in progress.
    private var pointsVisible = true

    /**
     * Last accepted points in content units. resetDrag replaces it with the active mover's list,
     * and it is what gets reported on commit.
     */
    private var coordinatesInCs: List<PointF2D>
    /**
     * Reused scratch rectangle for point bounds. It first holds the initial extent used to build
     * canvasScale, then is refilled on every draw.
     */
    private val clipBounds = RectF()
    private val paint = Paint()
    /**
     * Handle radius in pixels. Divided by displayScale, it is also the half-size of the square hit
     * area around a point or corner.
     */
    private val pointRadius = AndroidUtils.dpToPxFloat(context, 16)
    private val canvasScale: CanvasScale

    /**
     * Rejects a zero or negative container size before any other state is set up.
     */
    init {
        if (defaultContainerDimensions.width <= 0) {
            throw IllegalArgumentException("Container width should be > 0")
        }
        if (defaultContainerDimensions.height <= 0) {
            throw IllegalArgumentException("Container height should be > 0")
        }

        this.coordinatesInCs = coordinatesInCs

        PointGeometry.bounds(coordinatesInCs, clipBounds)
        // canvasScale is built from the initial point extent cut to whole units, so bounds 120.7
        // wide give 120.
        canvasScale = CanvasScale(clipBounds.width().toInt(), clipBounds.height().toInt())

        paint.isAntiAlias = true
    }

    /**
     * Commits with closedShape false, unlike a confirmed single tap, which commits with true. Does
     * nothing if the markup is already committed.
     */
    fun finishEditing() {
        commitMarkup(false)
    }

    /**
     * Rejects any external touch listener, so every touch reaches onTouchEvent and the gesture
     * detector.
     */
    override fun setOnTouchListener(l: OnTouchListener) {
        throw UnsupportedOperationException("No can do!")
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Fits the default container into the actual view size, or uses 1 while the view has no
        // area. It then pushes the current points to the artist again so the artist renders at the
        // new scale.
        canvasScale.setScale(if (width > 0 && height > 0) ScaleMath.fitScale(defaultContainerDimensions.width, defaultContainerDimensions.height, width, height) else 1f)
        // A fresh copy is passed so the in-place scaling cannot touch coordinatesInCs or the
        // mover's list. Whether the artist accepts or refuses is ignored here.
        artistBridge.tryApplyPoints((if (mover == null) coordinatesInCs else mover!!.points)
                .map { MutablePointF2D(it.x, it.y) })
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The detector sees every event first, so onDown and onScroll run before the up handling
        // below resets the drag.
        gestureDetector.onTouchEvent(event)

        when (event?.actionMasked) {
            // Ends the drag on every up or cancel, even when there is no mover. onEditEnded is
            // reported each time, whether or not the markup was committed.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                gestureListener.resetDrag()
                pointsVisible = true
                callback.onEditEnded()
                invalidate()
            }
            // Handles are hidden from the moment a finger touches down until it lifts.
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> pointsVisible = false
        }

        // Always consumes the event so this view keeps receiving the rest of the gesture.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Draws the mover's candidate points during a drag and the stored points otherwise. An
        // empty list draws nothing, not even the background.
        val points = if (mover == null) coordinatesInCs else mover!!.points
        if (points.isEmpty()) {
            return
        }
        val originalState = canvas.save()
        // Everything below is drawn on a canvas scaled by overflowScale. Point coordinates are
        // turned into canvas units with baseScale.
        canvas.scale(canvasScale.overflowScale, canvasScale.overflowScale)

        // Bounds are recomputed from the drawn points on every frame, so the background box
        // follows a drag in progress.
        PointGeometry.bounds(points, clipBounds)
        val left = clipBounds.left * canvasScale.baseScale
        val top = clipBounds.top * canvasScale.baseScale
        val right = clipBounds.right * canvasScale.baseScale
        val bottom = clipBounds.bottom * canvasScale.baseScale

        // Order matters: the background goes first, the artist draws over it, and the handles go
        // on top.
        clipCanvas(canvas, left, top, right, bottom)
        artistBridge.drawArtist(canvas)
        drawCorners(canvas, left, top, right, bottom)
        drawPoints(canvas, points)

        canvas.restoreToCount(originalState)
    }

    /**
     * Save and restore limit the clip to the background fill, so the artist and the handles can
     * still draw outside the box.
     */
    private fun clipCanvas(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float) {
        val originalState = canvas.save()
        canvas.clipRect(left, top, right, bottom)
        canvas.drawColor(backgroundColor)
        canvas.restoreToCount(originalState)
    }

    /**
     * The corner handles sit on the same box as the background, in the order top-left, top-right,
     * bottom-right, bottom-left.
     */
    private fun drawCorners(canvas: Canvas, left: Float, top: Float, right: Float, bottom: Float) {
        if (cornersShown) {
            drawPointCircle(canvas, left, top)
            drawPointCircle(canvas, right, top)
            drawPointCircle(canvas, right, bottom)
            drawPointCircle(canvas, left, bottom)
        }
    }

    /**
     * NONE has no branch and draws no point handles. With END_POINTS and a single point, the same
     * handle is drawn twice.
     */
    private fun drawPoints(canvas: Canvas, points: List<PointF2D>) {
        when {
            draggablePoints == DraggablePoints.END_POINTS -> {
                points.firstOrNull()?.let { drawPoint(canvas, it) }
                points.lastOrNull()?.let { drawPoint(canvas, it) }
            }
            draggablePoints == DraggablePoints.ALL -> {
                points.forEach { drawPoint(canvas, it) }
            }
        }
    }

    private fun drawPoint(canvas: Canvas, point: PointF2D) {
        drawPointCircle(canvas, point.x * canvasScale.baseScale, point.y * canvasScale.baseScale)
    }

    /**
     * Skips drawing while handles are hidden during a touch, which hides the corner handles as
     * well.
     */
    private fun drawPointCircle(canvas: Canvas, x: Float, y: Float) {
        if (!pointsVisible) {
            return
        }

        // Dividing by overflowScale cancels the canvas scale, so circles stay pointRadius pixels
        // wide with a 4-pixel outline at any zoom. For example, overflowScale 2 gives a radius of
        // pointRadius / 2 in canvas units.
        val radius = pointRadius / canvasScale.overflowScale
        val strokeWidth = 4 / canvasScale.overflowScale

        // The shared paint is reused for both circles, so its color and style are set before each
        // draw: white fill first, then a grey outline.
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL
        canvas.drawCircle(x, y, radius, paint)

        paint.color = Color.rgb(125, 125, 125)
        paint.strokeWidth = strokeWidth
        paint.style = Paint.Style.STROKE
        canvas.drawCircle(x, y, radius, paint)
    }

    /**
     * Stops the parent from intercepting touches, so the parent cannot take over a drag that has
     * started.
     */
    private fun requestParentNoIntercept(noIntercept: Boolean) {
        parent?.requestDisallowInterceptTouchEvent(noIntercept)
    }

    /**
     * Reports coordinatesInCs only once. Points from a drag still in progress are not included,
     * because they reach coordinatesInCs only in resetDrag.
     */
    private fun commitMarkup(closedShape: Boolean) {
        if (!committed) {
            committed = true
            callback.onMarkupCommitted(markupId, coordinatesInCs, closedShape)
        }
    }

    /**
     * Converts screen pixels to content units; for example, 160 px at displayScale 2 gives 80.
     */
    private fun toContentUnits(value: Float) = value / canvasScale.displayScale

    private inner class ArtistBridge(private val artist: Artist) {
        /**
         * Scales the given points in place by baseScale and lets the artist accept or refuse them.
         * The finally block divides them back even if the artist throws, so the caller gets its
         * list back in content units, up to float rounding. Returns the artist's verdict.
         */
        fun tryApplyPoints(pointsInCs: List<MutablePointF2D>): Boolean {
            val scale = canvasScale.baseScale
            PointGeometry.scale(pointsInCs, scale)
            return try {
                artist.updateIfValid(pointsInCs, scale)
            } finally {
                PointGeometry.scale(pointsInCs, 1 / scale)
            }
        }

        fun drawArtist(visualScaledCanvas: Canvas) {
            artist.draw(visualScaledCanvas)
        }
    }

    /**
     * Turns detector callbacks into drag steps: onDown arms selection, the first onScroll selects
     * a mover at the down position, and later scrolls move it.
     */
    private inner class DragGestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Screen position of the down event that selected the mover. All displacements are
         * measured from it, not from the previous step. resetDrag clears it.
         */
        private var startX = Float.MIN_VALUE
        private var startY = Float.MIN_VALUE
        /**
         * Screen position of the last applied step, used only by hasMovedEnough.
         */
        private var lastX = Float.MIN_VALUE
        private var lastY = Float.MIN_VALUE
        /**
         * True between a down and the first scroll, marking the scroll that must choose a mover.
         */
        private var dragStarted = false

        /**
         * Returning false once committed tells the detector the gesture is not wanted; onScroll
         * checks isEditable again on its own.
         */
        override fun onDown(event: MotionEvent): Boolean {
            dragStarted = true
            return isEditable
        }

        /**
         * A confirmed tap anywhere commits the markup as a closed shape, whether or not it hit a
         * point.
         */
        override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
            commitMarkup(true)
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (!isEditable) {
                return false
            }

            return when {
                // The first scroll only selects a mover, using the down event's position, and
                // moves nothing. With more than one pointer no mover is picked, so the rest of
                // that gesture moves nothing.
                dragStarted -> {
                    dragStarted = false
                    if (e2.pointerCount == 1) beginOrUpdateDrag(e1!!.x, e1.y) else false
                }
                else -> {
                    // Every scroll after the first becomes a move step.
                    moveDrag(e2.x, e2.y)
                    true
                }
            }
        }

        /**
         * Called on every up or cancel. The mover's candidate points become the stored points
         * here, which is the only place a drag's result is kept.
         */
        fun resetDrag() {
            mover?.let {
                coordinatesInCs = it.points
                mover = null
            }
            startX = Float.MIN_VALUE
            startY = Float.MIN_VALUE
            lastX = Float.MIN_VALUE
            lastY = Float.MIN_VALUE
        }

        /**
         * Tries point handles, then corner handles, then the box interior, so a point lying on a
         * corner is dragged as a point. The position is converted to content units first, because
         * all hit tests and bounds use content units.
         */
        private fun beginOrUpdateDrag(x: Float, y: Float): Boolean {
            startX = x
            startY = y
            val contentX = toContentUnits(x)
            val contentY = toContentUnits(y)

            mover = findPointMover(contentX, contentY)

            if (mover == null) {
                mover = findCornerMover(contentX, contentY)
            }
            if (mover == null) {
                mover = findMarkupMover(contentX, contentY)
            }

            // Only a successful pick blocks parent interception and triggers a redraw. If nothing
            // is hit, the gesture does nothing further.
            return (mover!=null).also {
                if(it) {
                    requestParentNoIntercept(true)
                    invalidate()
                }
            }

        }

        /**
         * Applies a step only when either coordinate has changed by at least one pixel since the
         * last applied step. For example, moving from lastX 100 to 100.4 with y unchanged is
         * skipped.
         */
        private fun moveDrag(x: Float, y: Float) {
            if (!hasMovedEnough(x, y)) {
                return
            }

            mover?.let {
                // onMoveStarted is reported on every applied step, with the raw screen position
                // and the kind of mover.
                callback.onMoveStarted(x, y, when (it) {
                    is MarkupMover -> MoverType.MARKUP_MOVER
                    is CornerMover -> MoverType.CORNER_MOVER
                    else -> MoverType.INDIVIDUAL_POINTS_MOVER
                })
                // Passes the total displacement from the down position in content units. For
                // example, startX 100, x 160 and displayScale 2 give dx = 80 - 50 = 30.
                it.moveBy(toContentUnits(x) - toContentUnits(startX), toContentUnits(y) - toContentUnits(startY))
            }

            lastX = x
            lastY = y
            invalidate()
        }

        /**
         * Returns a mover for the handle under the touch, or null when points are not draggable or
         * none is hit.
         */
        private fun findPointMover(x: Float, y: Float): Mover? {
            if (draggablePoints == DraggablePoints.NONE) {
                return null
            }

            // The NONE branch is here only so the when is exhaustive; that case has already
            // returned.
            val points = when (draggablePoints) {
                DraggablePoints.NONE -> emptyList<PointF2D>()
                DraggablePoints.ALL -> coordinatesInCs
                DraggablePoints.END_POINTS -> mutableListOf<PointF2D>().apply {
                    coordinatesInCs.firstOrNull()?.let { add(it) }
                    coordinatesInCs.lastOrNull()?.let { add(it) }
                }
            }

            val selectedPointIndex = findNearestPointIndex(points, x, y)
            if (selectedPointIndex == -1) {
                return null
            }

            // A single point may go anywhere inside the container, in absolute content
            // coordinates. The nonHlEsInCs insets are not applied here.
            val draggableArea = Rect(0, 0, defaultContainerDimensions.width, defaultContainerDimensions.height)
            // If draggablePoints == DraggablePoints.END_POINTS then 'points' is a list with up to two elements,
            // that reference the corresponding list item in 'coordinatesInCs' (i.e. if 'coordinatesInCs[0]' is
            // semantically the same as 'points.firstOrNull()', then they still hold the same reference). But from
            // now on the code will use only 'coordinatesInCs', therefore it's more convenient to adjust the position
            // of 'selectedPointIndex' to be correct for the 'coordinatesInCs' list.
            val correctedSelectedIndex = if (draggablePoints == DraggablePoints.END_POINTS) {
                if (selectedPointIndex == 0) 0 else coordinatesInCs.lastIndex
            } else {
                selectedPointIndex
            }

            // The mover receives coordinatesInCs itself and works on copies of it.
            return PointsMover(coordinatesInCs, correctedSelectedIndex, draggableArea, artistBridge)
        }

        private fun findCornerMover(x: Float, y: Float): Mover? {
            if (!cornersShown) {
                return null
            }

            var cornerMover: CornerMover? = null
            // Corners come from the bounding box of the stored points, listed clockwise from
            // top-left. The list order must match the index-to-Corner mapping below.
            val contentBounds = boundsInCs
            val topLeftInCs = ImmutablePointF2D(contentBounds.left, contentBounds.top)
            val topRightInCs = ImmutablePointF2D(contentBounds.right, contentBounds.top)
            val bottomLeftInCs = ImmutablePointF2D(contentBounds.left, contentBounds.bottom)
            val bottomRightInCs = ImmutablePointF2D(contentBounds.right, contentBounds.bottom)

            val cornersInCs = listOf(topLeftInCs, topRightInCs, bottomRightInCs, bottomLeftInCs)
            val tappedCornerIndex = findNearestPointIndex(cornersInCs, x, y)
            val corner = when (tappedCornerIndex) {
                0 -> CornerMover.Corner.TOP_LEFT
                1 -> CornerMover.Corner.TOP_RIGHT
                2 -> CornerMover.Corner.BOTTOM_RIGHT
                3 -> CornerMover.Corner.BOTTOM_LEFT
                else -> null
            }

            if (corner != null) {
                val cornerPoint = cornersInCs[tappedCornerIndex]
                // These bounds limit the corner's total displacement so it stays inside the
                // container minus the insets. For example, container width 1000, corner x 900,
                // left inset 10 and right inset 20 give dx from -890 to 80.
                val boundsForTotalDisplacementInCs = Rect(
                        -cornerPoint.x.toInt() + nonHlEsInCs.left,
                        -cornerPoint.y.toInt() + nonHlEsInCs.top,
                        (defaultContainerDimensions.width - cornerPoint.x).toInt() - nonHlEsInCs.right,
                        (defaultContainerDimensions.height - cornerPoint.y).toInt() - nonHlEsInCs.bottom)
                // minDistance is passed as the grid step. A zero minimum size leaves zero as the
                // only floor on the scale ratios.
                cornerMover = CornerMover(coordinatesInCs, corner, topLeftInCs, topRightInCs,
                        bottomRightInCs, bottomLeftInCs, boundsForTotalDisplacementInCs, minDistance,
                        FixedSize(0, 0), artistBridge)
            }

            return cornerMover
        }

        private fun findMarkupMover(x: Float, y: Float): Mover? {
            val contentBounds = boundsInCs
            // Android's RectF.contains excludes the right and bottom edges, and never matches a
            // box with zero width or height.
            return if (!contentBounds.contains(x, y)) {
                null
            } else {
                // These bounds keep the whole box inside the container minus the insets. For
                // example, box left 50, right 300, container width 1000 and no insets allow dx
                // from -50 to 700.
                val boundsForTotalDisplacementInCs = Rect(
                        -contentBounds.left.toInt() + nonHlEsInCs.left,
                        -contentBounds.top.toInt() + nonHlEsInCs.top,
                        (defaultContainerDimensions.width - contentBounds.right).toInt() - nonHlEsInCs.right,
                        (defaultContainerDimensions.height - contentBounds.bottom).toInt() - nonHlEsInCs.bottom)
                MarkupMover(coordinatesInCs, boundsForTotalDisplacementInCs, artistBridge)
            }
        }

        // Searches from the end so that later points win where points overlap.
        private fun findNearestPointIndex(points: List<PointF2D>, x: Float, y: Float): Int {
            // The hit area is a square, not a circle: a point matches when both coordinates are
            // within one handle radius in content units. nextIndex() after previous() is the index
            // of the point just read, and -1 means nothing was hit.
            val tolerance = toContentUnits(pointRadius).toFloat()
            points.listIterator(points.size).run {
                while (hasPrevious()) {
                    val pointInCs = previous()
                    if (x >= pointInCs.x - tolerance && x <= pointInCs.x + tolerance && y >= pointInCs.y - tolerance &&
                            y <= pointInCs.y + tolerance) {
                        return nextIndex()
                    }
                }
            }
            return -1
        }

        private fun hasMovedEnough(x: Float, y: Float): Boolean {
            // Either axis alone reaching one pixel is enough to count as movement.
            return abs(x - lastX) >= 1 || abs(y - lastY) >= 1
        }

        /**
         * Recomputed from coordinatesInCs on each access, so it reflects the last finished drag,
         * not the one in progress.
         */
        private val boundsInCs: RectF
            get() {
                val contentBounds = RectF()
                PointGeometry.bounds(coordinatesInCs, contentBounds)
                return contentBounds
            }
    }

    /**
     * points is the live candidate list that the mover keeps editing. moveBy always receives the
     * total displacement since the drag started, so implementations recompute from their original
     * points rather than adding steps up.
     */
    private interface Mover {
        val points: List<PointF2D>
        fun moveBy(dx: Float, dy: Float)
    }

    /**
     * Translates every point by the same clamped offset.
     */
    private class MarkupMover(pointsInCs: List<PointF2D>, private val boundsForTotalDisplacementInCs: Rect,
                              private val artistBridge: ArtistBridge) : Mover {
        private val originalPoints: List<PointF2D> = pointsInCs
        /**
         * Editable copies, so the stored list stays untouched until resetDrag adopts this one.
         */
        private val movedPoints = originalPoints.map { MutablePointF2D(it.x, it.y) }.toMutableList()
        /**
         * Last offset the artist accepted, used to revert after a refusal.
         */
        private var offsetX = 0f
        private var offsetY = 0f

        override val points: List<PointF2D>
            get() = movedPoints

        /**
         * Clamps the offset, shifts every original point by it, and puts the points back at the
         * last accepted offset if the artist refuses. For example, an accepted (10, 0) followed by
         * a refused (25, 0) leaves the points at original + 10.
         */
        override fun moveBy(dx: Float, dy: Float) {
            val sharpDx = clampValue(dx, boundsForTotalDisplacementInCs.left, boundsForTotalDisplacementInCs.right)
            val sharpDy = clampValue(dy, boundsForTotalDisplacementInCs.top, boundsForTotalDisplacementInCs.bottom)

            originalPoints.forEachIndexed { index, point ->
                movedPoints[index].set(point.x + sharpDx, point.y + sharpDy)
            }

            if (artistBridge.tryApplyPoints(movedPoints)) {
                offsetX = sharpDx
                offsetY = sharpDy
            } else {
                originalPoints.forEachIndexed { index, point ->
                    movedPoints[index].set(point.x + offsetX, point.y + offsetY)
                }
            }
        }
    }

    /**
     * Moves the single point at pointIndex, keeping the other points fixed.
     */
    private class PointsMover(pointsInCs: List<PointF2D>, private val pointIndex: Int,
                              private val boundsForPointInCs: Rect, private val artistBridge: ArtistBridge) : Mover {
        private val originalPoint: PointF2D
        private val movedPoints: MutableList<MutablePointF2D>

        override val points: List<PointF2D>
            get() = movedPoints

        init {
            // originalPoint is read from the input list, not from the copies, so it stays the
            // drag's starting position.
            originalPoint = pointsInCs[pointIndex]
            movedPoints = pointsInCs.map { MutablePointF2D(it.x, it.y) }.toMutableList()
        }

        /**
         * Places the point at its start plus the total displacement, clamped to absolute bounds
         * rather than to a displacement range. If the artist refuses, the position from the
         * previous step is restored.
         */
        override fun moveBy(dx: Float, dy: Float) {
            val prevX = movedPoints[pointIndex].x
            val prevY = movedPoints[pointIndex].y
            movedPoints[pointIndex].set(
                    clampValue(originalPoint.x + dx, boundsForPointInCs.left, boundsForPointInCs.right),
                    clampValue(originalPoint.y + dy, boundsForPointInCs.top, boundsForPointInCs.bottom))
            if (!artistBridge.tryApplyPoints(movedPoints)) {
                movedPoints[pointIndex].set(prevX, prevY)
            }
        }
    }

    /**
     * Rescales all points about the corner opposite the dragged one, flipping the shape to the
     * other side of that corner when the drag crosses it.
     */
    private class CornerMover(
        pointsInCs: List<PointF2D>, cornerBeingMoved: Corner, private val topLeftCornerInCs: PointF2D,
        private val topRightCornerInCs: PointF2D, private val bottomRightCornerInCs: PointF2D,
        private val bottomLeftCornerInCs: PointF2D, private val boundsForTotalDisplacementInCs: Rect,
        private val gridStep: Float,
        minDistancesBetweenEdgesInCs: Size,
        private val artistBridge: ArtistBridge
    ) : Mover {
        private val originalPoints = pointsInCs
        private var scaleX = 1f
        private var scaleY = 1f
        /**
         * corner is the fixed corner opposite the dragged one, and scaling keeps it in place. For
         * example, dragging BOTTOM_RIGHT keeps TOP_LEFT fixed.
         */
        private val corner: Corner = when (cornerBeingMoved) {
            Corner.TOP_LEFT -> Corner.BOTTOM_RIGHT
            Corner.TOP_RIGHT -> Corner.BOTTOM_LEFT
            Corner.BOTTOM_RIGHT -> Corner.TOP_LEFT
            Corner.BOTTOM_LEFT -> Corner.TOP_RIGHT
        }
        private val originalBounds: RectF
        private val minScaleX: Float
        private val minScaleY: Float
        private val anchorStart: PointF2D
        private val anchorEnd: PointF2D
        private val movedPoints = originalPoints.map { MutablePointF2D(it.x, it.y) }.toMutableList()
        /**
         * Snapshot of the last result, restored when the artist refuses a step.
         */
        private val previousPoints = movedPoints.map { MutablePointF2D(it.x, it.y) }.toMutableList()

        override val points: List<PointF2D>
            get() = movedPoints

        /**
         * Checks that the four corners form an axis-aligned rectangle. Left corners must not be
         * right of right ones, top corners must not be below bottom ones, and matching edges must
         * agree within 0.01. Anything else throws, with all four corners in the message.
         */
        init {
            if (!(topLeftCornerInCs.x <= topRightCornerInCs.x)) throw IllegalArgumentException(describeCorners())
            if (!(topLeftCornerInCs.x <= bottomRightCornerInCs.x)) throw IllegalArgumentException(describeCorners())
            if (!(topLeftCornerInCs.y <= bottomLeftCornerInCs.y)) throw IllegalArgumentException(describeCorners())
            if (!(topLeftCornerInCs.y <= bottomRightCornerInCs.y)) throw IllegalArgumentException(describeCorners())
            if (!(topRightCornerInCs.y <= bottomLeftCornerInCs.y)) throw IllegalArgumentException(describeCorners())
            if (!(topRightCornerInCs.y <= bottomRightCornerInCs.y)) throw IllegalArgumentException(describeCorners())
            if (!(bottomLeftCornerInCs.x <= topRightCornerInCs.x)) throw IllegalArgumentException(describeCorners())
            if (!(bottomLeftCornerInCs.x <= bottomRightCornerInCs.x)) throw IllegalArgumentException(describeCorners())
            if (!(abs(topLeftCornerInCs.x - bottomLeftCornerInCs.x) <= 0.01)) throw IllegalArgumentException(describeCorners())
            if (!(abs(topLeftCornerInCs.y - topRightCornerInCs.y) <= 0.01)) throw IllegalArgumentException(describeCorners())
            if (!(abs(topRightCornerInCs.x - bottomRightCornerInCs.x) <= 0.01)) throw IllegalArgumentException(describeCorners())
            if (!(abs(bottomLeftCornerInCs.y - bottomRightCornerInCs.y) <= 0.01)) throw IllegalArgumentException(describeCorners())

            originalBounds = RectF(topLeftCornerInCs.x, topLeftCornerInCs.y, bottomRightCornerInCs.x, bottomRightCornerInCs.y)
            // Minimum scale ratios come from the minimum size; for example, a minimum width of 20
            // on a box 100 wide gives 0.2.
            minScaleX = minDistancesBetweenEdgesInCs.width / originalBounds.width()
            minScaleY = minDistancesBetweenEdgesInCs.height / originalBounds.height()
            // anchorStart is the dragged corner and anchorEnd is the fixed one.
            anchorStart = getCornerPoint(cornerBeingMoved)
            anchorEnd = getCornerPoint(corner)
        }

        override fun moveBy(dx: Float, dy: Float) {
            // A box with zero width or height ignores every move, so the scale ratios are never
            // computed for it.
            if (originalBounds.width() == 0.0f || originalBounds.height() == 0.0f) {
                return
            }

            // Snapshots the current result for a possible revert, then restarts from the original
            // points. Each step therefore scales the original shape instead of compounding earlier
            // steps.
            movedPoints.forEachIndexed { index, point ->
                previousPoints[index].copyFrom(point)
                point.copyFrom(originalPoints[index])
            }

            // The displacement is snapped to the grid before it is clamped, so the clamp bounds
            // themselves need not lie on the grid.
            val sharpDx = clampValue(snapToGrid(dx), boundsForTotalDisplacementInCs.left, boundsForTotalDisplacementInCs.right)
            val sharpDy = clampValue(snapToGrid(dy), boundsForTotalDisplacementInCs.top, boundsForTotalDisplacementInCs.bottom)

            val originalXSpan = ScaleMath.span(anchorStart.x, anchorEnd.x)
            val originalYSpan = ScaleMath.span(anchorStart.y, anchorEnd.y)
            val actualXSpan = ScaleMath.span(anchorStart.x + sharpDx, anchorEnd.x)
            val actualYSpan = ScaleMath.span(anchorStart.y + sharpDy, anchorEnd.y)

            // Compares the span after moving the dragged corner with the original span. A negative
            // ratio is the case the code treats as an inverted corner.
            val ratioX = actualXSpan / originalXSpan
            val ratioY = actualYSpan / originalYSpan

            var dislocationX = 0f
            var dislocationY = 0f

            // A positive ratio is used as it is, floored at minScaleX.
            val appliedRatioX = if (ratioX >= 0) {
                ratioX.coerceAtLeast(minScaleX)
            } else {
                // Corner is inverted
                val invertedRatioX = abs(ratioX).coerceAtLeast(minScaleX)
                // When inverted, the shape is scaled by the ratio's magnitude around the fixed
                // corner, then shifted by its new span toward the fixed corner's growing
                // direction. For example, ratioX -0.5 with a span of 100 and a fixed TOP_LEFT
                // gives a scale of 0.5 and a shift of -50.
                dislocationX = abs(originalXSpan) * invertedRatioX
                if (corner.xGrowingDir == Corner.GrowingDir.NEGATIVE) {
                    dislocationX = -dislocationX
                }
                invertedRatioX
            }

            val appliedRatioY = if (ratioY >= 0) {
                ratioY.coerceAtLeast(minScaleY)
            } else {
                // Corner is inverted
                val invertedRatioY = abs(ratioY).coerceAtLeast(minScaleY)
                dislocationY = abs(originalYSpan) * invertedRatioY
                if (corner.yGrowingDir == Corner.GrowingDir.NEGATIVE) {
                    dislocationY = -dislocationY
                }
                invertedRatioY
            }

            // Scales about the fixed corner, so that corner stays where it was unless an inversion
            // shift moves it.
            scalePoints(anchorEnd, appliedRatioX, appliedRatioY, dislocationX, dislocationY, movedPoints)

            // The ratios are stored only when the artist accepts; a refusal restores the snapshot
            // taken at the start of this step.
            if (artistBridge.tryApplyPoints(movedPoints)) {
                scaleX = appliedRatioX
                scaleY = appliedRatioY
            } else {
                previousPoints.forEachIndexed { index, point ->
                    movedPoints[index].copyFrom(point)
                }
            }
        }

        /**
         * Rounds down toward negative infinity to a multiple of gridStep. For example, with step
         * 10, 27 becomes 20 and -3 becomes -10.
         */
        private fun snapToGrid(value: Float): Float{
            return (floor(value.toDouble() / gridStep) * gridStep).toFloat()

        }

        private fun describeCorners(): String {
            return "top-left: $topLeftCornerInCs; top-right: $topRightCornerInCs; bottom-left: $bottomLeftCornerInCs; bottom-right: $bottomRightCornerInCs"
        }

        private fun getCornerPoint(corner: Corner): PointF2D {
            return when (corner) {
                Corner.TOP_LEFT -> topLeftCornerInCs
                Corner.TOP_RIGHT -> topRightCornerInCs
                Corner.BOTTOM_RIGHT -> bottomRightCornerInCs
                Corner.BOTTOM_LEFT -> bottomLeftCornerInCs
            }
        }

        /**
         * The growing directions give, per axis, the way that leads outward from the box at that
         * corner. They are used only to sign the shift of an inverted shape.
         */
        enum class Corner(val xGrowingDir: GrowingDir, val yGrowingDir: GrowingDir) {
            TOP_LEFT(GrowingDir.NEGATIVE, GrowingDir.NEGATIVE),
            TOP_RIGHT(GrowingDir.POSITIVE, GrowingDir.NEGATIVE),
            BOTTOM_RIGHT(GrowingDir.POSITIVE, GrowingDir.POSITIVE),
            BOTTOM_LEFT(GrowingDir.NEGATIVE, GrowingDir.POSITIVE);

            enum class GrowingDir {NEGATIVE, POSITIVE}
        }

        companion object CornerMoverCompanion {
            /**
             * Scales each point about pivot only if either ratio differs from 1 by more than 0.01,
             * then always adds the shift. When scaling happens, both axes are scaled, even one
             * whose ratio is 1. For example, with pivot (100, 100) and ratios 2 and 1, (150, 120)
             * becomes (200, 120).
             */
            private fun scalePoints(pivot: PointF2D, scaleX: Float, scaleY: Float, dislocationX: Float,
                                            dislocationY: Float, pointsInOut: List<MutablePointF2D>) {
                val shouldScale = abs(1 - scaleX) > 0.01  || abs(1 - scaleY) > 0.01
                pointsInOut.forEach {
                    if (shouldScale) {
                        it.set(it.x - pivot.x, it.y - pivot.y)
                        it.set(it.x * scaleX, it.y * scaleY)
                        it.set(it.x + pivot.x, it.y + pivot.y)
                    }
                    it.set(it.x + dislocationX, it.y + dislocationY)
                }
            }
        }
    }

    companion object {
        /**
         * Clamps value to [min, max]. If min exceeds max, it logs and collapses max to min, so the
         * result is always min; for example, min 10 and max 5 return 10 for any value.
         */
        private fun clampValue(value: Float, min: Int, max: Int): Float {
            var localMax = max
            if (min > localMax) {
                Lumber.log("Min: $min > max: $localMax! Coercing max to be min")
                localMax = min
            }

            val minValue: Float = min.toFloat()
            return when {
                value < minValue -> minValue
                value > localMax -> localMax.toFloat()
                else -> value
            }
        }
    }

    /**
     * onMarkupCommitted fires at most once per pad, onMoveStarted fires on each applied drag step,
     * and onEditEnded fires on every up or cancel.
     */
    interface Callback {
        fun onMarkupCommitted(markupId: UUID, pointsInCs: List<PointF2D>, isClosedShape: Boolean)
        fun onMoveStarted(x: Float, y: Float, moverType: MoverType)
        fun onEditEnded()
    }

    /**
     * The kind of mover reported with onMoveStarted; PointsMover is reported as
     * INDIVIDUAL_POINTS_MOVER.
     */
    enum class MoverType { MARKUP_MOVER, INDIVIDUAL_POINTS_MOVER, CORNER_MOVER }

    /**
     * Which points get handles and can be dragged: only the first and last, all of them, or none.
     */
    enum class DraggablePoints {END_POINTS, ALL, NONE}
}
