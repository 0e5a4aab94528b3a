/*
 * Draws an inlayable chunk while it is being moved or rotated over its container, and reports how
 * far it went. The chunk's bounds are computed for the container size and handed to a
 * BoundedDragController. dragTo updates that controller, and draw, getMoveInfo and resize read
 * from it. Each draw works on a saved canvas state and restores it afterwards, so the rotation,
 * clip and translation do not reach later drawing.
 */
package net.cydalio.widgets.views.lib

import android.graphics.Canvas
import app.canvas.widgets.BoundedDragController
import java.util.UUID
import net.cydalio.geo.MutableRectF
import net.cydalio.widgets.components.Inlayable
import net.cydalio.widgets.lib.VisibleLocatedItem
import net.cydalio.widgets.views.ChunkView

class InlayableMover(containerWidth: Int, containerHeight: Int,
                     inlayableChunkToMove: VisibleLocatedItem<out Inlayable>, private val inlayableAnchor: InlayableAnchor?,
                     private val transformType: TransformType) {

    /**
     * Use the MoveInfo properties to know how much the Markup was moved
     */
    data class MoveInfo(val inlayableId: UUID, val transformType: TransformType, val normTranslateX: Float,
        val normTranslateY: Float, val degreesRotated: Int?)

    enum class TransformType {
        Move, Rotate
    }

    private val chunk = inlayableChunkToMove

    /**
     * Only resize overwrites this object after construction, so it reflects the latest container
     * size.
     */
    private val bounds = MutableRectF().also {
        ChunkView.InlayableBoundsUtil.computeBounds(inlayableChunkToMove, containerWidth, containerHeight, it)
    }

    private val transform = BoundedDragController(containerWidth, containerHeight).also {
        it.bounds.set(bounds)
    }

    /**
     * If there's a default rotation in the [inlayableAnchor], use it on the first draw frame
     */
    private var needsInitialRotation = true

    fun draw(canvas: Canvas) {
        transform.apply {
            val save = canvas.save()
            when (transformType) {
                TransformType.Rotate -> {
                    val px = bounds.centerX
                    val py = bounds.centerY
                    // The first frame shows the anchor's default rotation, if there is one. Later
                    // frames use the controller's snapAngle, and a null angle draws unrotated.
                    // Both pivot on the center of the unmoved bounds.
                    if (needsInitialRotation) {
                        inlayableAnchor?.defaultRotation?.let {
                            canvas.rotate(it, px, py)
                        }
                        needsInitialRotation = false
                    } else {
                        snapAngle?.let { rotation ->
                            canvas.rotate(rotation.toFloat(), px, py)
                        }
                    }
                    // The canvas is already rotated here, so the anchor is told not to add its
                    // default rotation again.
                    inlayableAnchor?.drawAnchor(canvas, bounds.left, bounds.top, bounds.right, bounds.bottom, rotateByDefaultRotation = false)
                    canvas.translate(bounds.left, bounds.top)
                    chunk.component.apply {
                        // The component is drawn as unselected and then left selected, whatever
                        // its earlier state.
                        isSelected = false
                        draw(canvas)
                        isSelected = true
                    }
                }

                TransformType.Move -> {
                    inlayableAnchor?.drawAnchor(canvas, left, top, right, bottom)
                    // Only unpinned chunks are clipped to the dragged rectangle; pinned ones may
                    // draw past it.
                    if (!chunk.isPinned)
                        canvas.clipRect(left, top, right, bottom)
                    // Shifts the origin so the component draws in its own coordinates at the
                    // dragged position.
                    canvas.translate(left, top)
                    chunk.component.draw(canvas)
                }
            }
            canvas.restoreToCount(save)
        }
    }

    fun getInlayableId() = chunk.component.markupId

    /**
     * Returns the current translation and rotation of the moved inlayable
     */
    fun getMoveInfo() = MoveInfo(getInlayableId(), transformType, transform.relativeX, transform.relativeY, transform.snapAngle)

    fun dragTo(originX: Float, originY: Float, currX: Float, currY: Float) {
        transform.dragTo(originX, originY, currX, currY)
    }

    /**
     * Call whenever the container size changes
     */
    fun resize(scaleFactor: Float, newContainerWidth: Int, newContainerHeight: Int) {
        ChunkView.InlayableBoundsUtil.computeBounds(chunk, newContainerWidth, newContainerHeight, bounds)
        // Bounds are recomputed for the new size and handed to the controller before it rescales,
        // so its offsets are clamped against the new bounds.
        transform.bounds.set(bounds)
        transform.rescale(scaleFactor, newContainerWidth, newContainerHeight)
    }
}
