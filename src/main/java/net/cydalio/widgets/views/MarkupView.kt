/*
 * Custom view on which the user draws one annotation at a time by touch. An ArtistBuilder set from
 * outside makes each annotation, the view draws it, and finished valid ones are handed to
 * MarkupCallback as GeoData. The private TouchHandler acts only once container dimensions, a
 * positive scale, a builder and the interactable flag are all in place. The touch handler and the
 * public methods share the single ArtistHolder, and each ends by invalidating so onDraw shows its
 * current annotation.
 */
package net.cydalio.widgets.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import app.canvas.widgets.toGeoData
import app.markup.shapes.Annotation2
import app.markup.shapes.FinishableAnnotation
import app.markup.shapes.TextAnnotation
import dimensions.ChunkSizes
import app.widgets.GeometryMath
import net.cydalio.geo.GeoData
import net.cydalio.logger.Lumber
import net.cydalio.widgets.lib.SizeProvider
import kotlin.math.abs

@SuppressLint("ViewConstructor")
class MarkupView(context: Context, private val callback: MarkupCallback) : View(context) {
    companion object {
        private val INVALID_DIMENSIONS = ChunkSizes.INVALID
    }

    interface MarkupCallback {
        fun onGestureMove(x: Float, y: Float)
        fun onGestureEnd()
        fun onArtistCommitted(geoData: GeoData, builderUsed: ArtistBuilder)
        fun onTextLengthRange(minValidTextLength: Int, maxValidTextLength: Int)
    }

    interface ArtistBuilder {
        fun build(): Annotation2?
    }

    private class ArtistHolder(internal val builder: ArtistBuilder, internal var artist: Annotation2?) {

        internal fun removeArtist(): Boolean {
            return if (artist != null) {
                artist = null
                true
            } else {
                false
            }
        }

        /**
         * The builder must return a non-null annotation: the result is stored first, then the !!
         * throws on null.
         */
        internal fun buildArtist(): Annotation2 {
            val createdArtist: Annotation2? = builder.build()
            artist = createdArtist
            return createdArtist!!
        }
    }

    private var artistHolder: ArtistHolder? = null

    /**
     * Values with a negative width or height are ignored and the old value is kept; accepted
     * values recompute the scale at once.
     */
    var defaultContainerDimensions: SizeProvider = INVALID_DIMENSIONS
        set(value) {
            if (value.width >= 0 && value.height >= 0) {
                field = value
                updateScale()
            }
        }

    /**
     * Starts at -1 and becomes 0 while dimensions or view size are missing, so canDraw stays false
     * until a real ratio exists.
     */
    var currentScale = -1f
        private set

    var interactable = false

    private fun canDraw(): Boolean {
        return defaultContainerDimensions != INVALID_DIMENSIONS &&
                currentScale > 0 &&
                artistHolder != null &&
                interactable
    }

    /**
     * Only a valid annotation with its builder reaches the callback, but the annotation is cleared
     * either way, so an invalid one is dropped without notice.
     */
    private fun commitArtist() {
        val builder = artistHolder?.builder
        val artist = artistHolder?.artist
        if (builder != null && artist != null && artist.isValid()) {
            callback.onArtistCommitted(artist.toGeoData(), builder)
        }
        artistHolder?.removeArtist()
        invalidate()
    }

    /**
     * A text annotation being edited stays in place and passes its text length and cursor position
     * to onTextLengthRange. A text annotation not being edited is left as is. Any other annotation
     * is committed.
     */
    private fun handleTap() {
        when (val artist = artistHolder?.artist) {
            null -> {}
            is TextAnnotation -> {
                if (artist.isEditing()) {
                    callback.onTextLengthRange(artist.getTextLength(), artist.getCursorPosition())
                }
            }
            else -> commitArtist()
        }
    }

    private fun requestParentDisallowIntercept(disallow: Boolean) {
        parent?.requestDisallowInterceptTouchEvent(disallow)
    }

    private inner class TouchHandler : OnTouchListener {

        /**
         * -1 means no gesture is in progress; every event except ACTION_DOWN is declined while it
         * holds.
         */
        private var activePointerId = -1
        private var lastX = Int.MIN_VALUE.toFloat()
        private var lastY = Int.MIN_VALUE.toFloat()

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, ev: MotionEvent): Boolean {
            if (!canDraw()) return false

            val action = ev.actionMasked

            if (action != MotionEvent.ACTION_DOWN && activePointerId == -1) return false

            // Coordinates are clamped to the view; for example x = -5 becomes 0 and x = width + 10
            // becomes width.
            val touchX = clampX(ev.x)
            val touchY = clampY(ev.y)

            fun isNotMultiSegment(artist: Annotation2): Boolean = artist !is FinishableAnnotation

            fun moveArtistTo(artist: Annotation2, touchX: Float, touchY: Float) {
                artist.onTouchMove(touchX, touchY)
                lastX = touchX
                lastY = touchY
            }

            // A FinishableAnnotation left from an earlier gesture is continued rather than
            // replaced: finish() is called, then it moves to the new point. Any other leftover
            // annotation is logged and rebuilt.
            fun onDown(touchX: Float, touchY: Float) {
                val existingArtist = artistHolder?.artist
                when {
                    existingArtist is FinishableAnnotation -> {
                        existingArtist.finish()
                        moveArtistTo(existingArtist, touchX, touchY)
                    }
                    existingArtist != null -> {
                        Lumber.logger.warn("Multi-segment incapable artist is non-null on down: $existingArtist")
                        artistHolder?.removeArtist()
                        artistHolder?.buildArtist()
                        // The !! holds because canDraw already required a non-null holder, and
                        // buildArtist throws rather than leave the slot null.
                        artistHolder!!.artist!!.onTouchDown(touchX, touchY)
                        lastX = touchX
                        lastY = touchY
                    }
                    else -> {
                        artistHolder?.buildArtist()
                        artistHolder!!.artist!!.onTouchDown(touchX, touchY)
                        lastX = touchX
                        lastY = touchY
                    }
                }
            }

            fun onMove(touchX: Float, touchY: Float) {
                val artist = artistHolder?.artist
                // Moves of under one pixel on both axes since the last recorded point are dropped,
                // e.g. from (10, 10) to (10.5, 10.9).
                if (artist != null && hasMoved(touchX, touchY)) {
                    callback.onGestureMove(touchX, touchY)
                    moveArtistTo(artist, touchX, touchY)
                }
            }

            fun onUp() {
                callback.onGestureEnd()
                val artist = artistHolder?.artist
                // A FinishableAnnotation is left open on up so the next down can add a segment;
                // others are finished and then either committed or kept for text editing.
                if (artist != null && isNotMultiSegment(artist)) {
                    artist.finishDrawing()
                    handleTap()
                }
            }

            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    activePointerId = ev.getPointerId(ev.actionIndex)
                    onDown(touchX, touchY)
                    requestParentDisallowIntercept(true)
                }
                MotionEvent.ACTION_MOVE -> onMove(touchX, touchY)
                MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP -> {
                    // When a second finger lifts, the gesture ends only if it is the finger that
                    // started it; the reset id then makes later moves of the remaining fingers be
                    // ignored.
                    if (action != MotionEvent.ACTION_POINTER_UP || ev.getPointerId(ev.actionIndex) == activePointerId) {
                        onUp()
                        activePointerId = -1
                    }
                }
                MotionEvent.ACTION_CANCEL -> {
                    callback.onGestureEnd()
                    artistHolder?.removeArtist()
                    activePointerId = -1
                }
            }

            invalidate()

            // Claiming every processed event keeps the rest of the gesture coming to this
            // listener.
            return true
        }

        private fun hasMoved(touchX: Float, touchY: Float): Boolean {
            val xDiff = abs(touchX - lastX)
            val yDiff = abs(touchY - lastY)
            return xDiff >= 1 || yDiff >= 1
        }

        private fun clampX(x: Float): Float {
            return when {
                x < 0 -> 0f
                x > width -> width.toFloat()
                else -> x
            }
        }

        private fun clampY(y: Float): Float {
            return when {
                y < 0 -> 0f
                y > height -> height.toFloat()
                else -> y
            }
        }
    }

    init {
        super.setOnTouchListener(TouchHandler())
    }

    fun discardArtist() {
        artistHolder?.removeArtist()
        invalidate()
    }

    fun clearArtist() {
        artistHolder?.removeArtist()
        invalidate()
    }

    fun finishArtist() = commitArtist()

    fun cancelArtist() {
        artistHolder?.removeArtist()
        invalidate()
    }

    /**
     * Only an annotation that is not closed is dropped; a closed one stays for a later commit.
     */
    fun discardUnfinished() {
        val artist = artistHolder?.artist
        if (artist != null && !artist.isClosed()) {
            artistHolder?.removeArtist()
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        artistHolder?.artist?.draw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateScale()
    }

    private fun updateScale(): Boolean {
        val newScale = if (defaultContainerDimensions != INVALID_DIMENSIONS && width > 0 && height > 0) {
            GeometryMath.getDiagonalScaleRatio(
                defaultContainerDimensions.width.toFloat(),
                defaultContainerDimensions.height.toFloat(),
                width.toFloat(),
                height.toFloat()
            )
        } else {
            0f
        }

        return if (currentScale == newScale) false else {
            currentScale = newScale
            true
        }
    }

    // Touch input is handled internally; outside listeners are rejected.
    override fun setOnTouchListener(l: OnTouchListener) {
        throw UnsupportedOperationException("No can do!")
    }

    fun setTextForCurrentArtistIfPossible(text: String) {
        // Does nothing unless the current annotation is a TextAnnotation; after its text is set it
        // is committed, which also clears it.
        val textAnnotation = artistHolder?.artist as? TextAnnotation ?: return
        textAnnotation.setText(text)
        commitArtist()
    }

    fun setMarkupArtistBuilder(artistBuilder: ArtistBuilder?) {
        // Replacing the holder drops any annotation in progress without committing it; null
        // disables drawing through canDraw.
        artistHolder = if (artistBuilder != null) ArtistHolder(artistBuilder, null) else null
    }
}
