package net.cydalio.widgets.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import java.util.UUID
import net.cydalio.geo.GeoData
import net.cydalio.widgets.components.ComponentSurface
import net.cydalio.widgets.components.Inlayable
import net.cydalio.widgets.components.MarkupInlayable
import net.cydalio.widgets.lib.LocatedItem

/**
 * Draws inlayables (markups, pins, hyperlinks) over a sheet or photo and, depending on its [State], lets the
 * user drag them (reported as a translation normalized to this view's size), delete them, or blocks touches.
 * Subclasses may take taps first through [consumesTap].
 */
@SuppressLint("ViewConstructor")
open class InlayablesView(context: Context, private val callback: MarkupCallback) : View(context),
    ComponentSurface.RedrawListener {

    enum class State { NONE, BLOCK, CHILDREN_EDITABLE, CHILDREN_DELETABLE }

    interface MarkupCallback {
        /** A markup chosen for editing while children are editable; [geoData] is its current geometry. */
        fun onMarkupGeometryChanged(markupId: UUID, geoData: GeoData)

        /** An inlayable was dragged by the given fractions of this view's width and height. */
        fun onInlayableTranslated(inlayableId: UUID, normalizedTranslateX: Float, normalizedTranslateY: Float)

        fun onMoveCancelled()
    }

    /** One inlayable as shown here; hidden chunks are neither drawn nor touched. */
    class InlayableChunk(val item: LocatedItem<out Inlayable>) {
        val component: Inlayable get() = item.component
        var isVisible = true
            private set

        fun setVisible(visible: Boolean) {
            isVisible = visible
        }
    }

    protected var chunks: List<InlayableChunk> = emptyList()
        private set

    private var state = State.NONE
    private var dragged: InlayableChunk? = null
    private var downX = 0f
    private var downY = 0f
    private var moved = false

    private val markupListener = object : MarkupInlayable.Listener {
        override fun onMarkupAttached(markupId: UUID, geoData: GeoData) {
            if (state == State.CHILDREN_EDITABLE) callback.onMarkupGeometryChanged(markupId, geoData)
        }
    }

    fun setInlayablesState(state: State) {
        this.state = state
        chunks.forEach { it.component.setDeletable(state == State.CHILDREN_DELETABLE) }
        dragged = null
        invalidate()
    }

    open fun setChunks(chunks: List<LocatedItem<out Inlayable>>) {
        this.chunks.forEach { it.component.setListener(null as ComponentSurface.RedrawListener?) }
        this.chunks = chunks.sortedBy { it.rank }.map { InlayableChunk(it) }
        this.chunks.forEach {
            val component = it.component
            component.setListener(this as ComponentSurface.RedrawListener)
            (component as? MarkupInlayable)?.setListener(markupListener as MarkupInlayable.Listener)
            component.setDeletable(state == State.CHILDREN_DELETABLE)
            if (width > 0 && height > 0) component.setSize(width, height)
        }
        invalidate()
    }

    /** Lets a subclass handle a tap (view coordinates) before the inlayables do; true when it was handled. */
    protected open fun consumesTap(touchX: Float, touchY: Float): Boolean = false

    override fun onRedraw() = invalidate()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        chunks.forEach { it.component.setSize(w, h) }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        chunks.forEach { if (it.isVisible && !it.component.isHiddenByFilter()) it.component.draw2(canvas) }
    }

    private fun chunkAt(x: Float, y: Float): InlayableChunk? =
        chunks.lastOrNull { it.isVisible && !it.component.isHiddenByFilter() && it.component.onTouchDown(x, y) }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                moved = false
                dragged = if (state == State.CHILDREN_EDITABLE) chunkAt(event.x, event.y)?.takeIf { it.component.isEditable } else null
                // A down is always taken: a subclass may want the tap in any state.
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (Math.abs(event.x - downX) > touchSlop || Math.abs(event.y - downY) > touchSlop) moved = true
                return dragged != null || state != State.NONE
            }
            MotionEvent.ACTION_UP -> {
                val chunk = dragged
                dragged = null
                if (!moved && consumesTap(event.x, event.y)) return true
                if (chunk != null && moved && width > 0 && height > 0) {
                    callback.onInlayableTranslated(chunk.component.markupId, (event.x - downX) / width, (event.y - downY) / height)
                } else if (!moved && state != State.NONE) {
                    chunkAt(event.x, event.y)?.component?.onTouchSelect(event.x, event.y)
                }
                return state != State.NONE || chunk != null
            }
            MotionEvent.ACTION_CANCEL -> {
                if (dragged != null) callback.onMoveCancelled()
                dragged = null
                return false
            }
        }
        return false
    }

    private val touchSlop get() = android.view.ViewConfiguration.get(context).scaledTouchSlop
}
