/*
 * Keeps a list pairing each markup chunk with a RotationHandle anchor, and routes hit tests,
 * drawing, container resizes and removal through it. Entries are found by the component's markupId
 * with a linear scan that stops at the first match, so if the same chunk is added twice only the
 * earlier entry is hit-tested or removed. Lookups accept any Inlayable item because only the id is
 * compared.
 */
package net.cydalio.widgets.views.lib

import android.content.Context
import android.graphics.Canvas
import app.canvas.widgets.RotationHandle
import app.widgets.ShapeDrawables
import java.util.ArrayList
import java.util.UUID
import net.cydalio.geo.ImmutableDimensionF2D
import net.cydalio.widgets.components.Inlayable
import net.cydalio.widgets.components.MarkupInlayable
import net.cydalio.widgets.lib.VisibleLocatedItem

class AnchorRegistry<A : MarkupInlayable> {

    private val anchors = ArrayList<AnchorData<A>>()

    fun addChunk(chunk: VisibleLocatedItem<out A>, context: Context, containerWidth: Int, containerHeight: Int) {
        val anchorSize: ImmutableDimensionF2D = MarkupConstants.anchorSize()
        // The handle is given the current container size right away, so it is sized before any
        // resizeAll call.
        anchors.add(AnchorData(
                chunk,
                RotationHandle(
                    anchorSize,
                    chunk.geometry,
                    ShapeDrawables.getTinySpacing(context),
                    chunk.component.strokeWidth,
                    chunk.component.zOrder
                ).apply { onContainerResized(containerWidth, containerHeight) }
        ))
    }

    fun hitTest(chunk: VisibleLocatedItem<out Inlayable>, touchX: Float, touchY: Float): Boolean {
        val index = anchors.indexOfFirst {
            it.matchesChunk(chunk.component.markupId)
        }
        // Touch coordinates are truncated toward zero before the anchor check, so a touch at 10.9
        // is tested as 10. An unregistered chunk never counts as hit.
        return if (index >= 0) anchors[index].isTouchOn(touchX, touchY)
        else false
    }

    fun drawAll(canvas: Canvas) {
        anchors.forEach {
            val chunk = it.getChunk()
            // The anchor is drawn over the chunk's laid-out bounds in the view.
            it.getAnchor().drawAnchor(canvas, chunk.leftInView.toFloat(), chunk.topInView.toFloat(),
                    chunk.rightInView.toFloat(), chunk.bottomInView.toFloat())
        }
    }

    fun resizeAll(newContainerWidth: Int, newContainerHeight: Int) {
        anchors.forEach {
            it.getAnchor().onContainerResized(newContainerWidth, newContainerHeight)
        }
    }

    fun removeChunk(chunk: VisibleLocatedItem<out Inlayable>): InlayableAnchor? {
        val index = anchors.indexOfFirst {
            it.matchesChunk(chunk.component.markupId)
        }
        // Returns the removed anchor so the caller can keep using it, or null when the chunk was
        // never registered.
        return if (index >= 0) anchors.removeAt(index).takeAnchor()
        else null
    }

    private data class AnchorData<A : MarkupInlayable>(
            private val chunk: VisibleLocatedItem<A>,
            private val anchor: InlayableAnchor
    ) {
        fun getChunk(): VisibleLocatedItem<A> = chunk

        fun getAnchor(): InlayableAnchor = anchor

        fun matchesChunk(otherChunkId: UUID): Boolean = chunk.component.markupId == otherChunkId

        fun takeAnchor(): InlayableAnchor = anchor

        fun isTouchOn(touchX: Float, touchY: Float): Boolean {
            return anchor.containsPoint(touchX.toInt(), touchY.toInt())
        }
    }
}
