package net.cydalio.widgets.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.PointF
import android.view.View
import java.util.LinkedList
import net.cydalio.geo.MutableRectF
import net.cydalio.widgets.components.ComponentSurface
import net.cydalio.widgets.lib.LocatedItem
import net.cydalio.widgets.lib.SizeProvider
import net.cydalio.widgets.lib.VisibleLocatedItem

/**
 * A view that lays out and draws chunks, each wrapping a [ComponentSurface], scaling them
 * from their default container to the size of this view.
 */
abstract class ChunkView<UC: ComponentSurface>(context: Context) : View(context),
        ComponentSurface.RedrawListener {

    /** A chunk as laid out in this view: its placement in the default container plus its
     * bounds in view coordinates */
    private class Chunk<UC: ComponentSurface>(
            override val widthInDefaultContainer: Int,
            override val heightInDefaultContainer: Int,
            override val anchorInDefaultContainer: Point,
            override val normalizedAnchorRelativeToSelf: PointF,
            override val maxDrawDimensions: SizeProvider?,
            override val defaultContainerDimensions: SizeProvider,
            override val allowToFlowOutsideChunkBounds: Boolean,
            override val allowToFlowOutsideParentBounds: Boolean,
            override val uiComponent: UC,
            override var leftInView: Int = 0,
            override var topInView: Int = 0,
            override var rightInView: Int = 0,
            override var bottomInView: Int = 0,
            /*
             * A chunk not visible will not be drawn. All chunks are initially visible by default.
             */
            override var isVisible: Boolean = true
    ) : VisibleLocatedItem<UC> {

        init {
            // Zero is allowed, so a chunk may be empty; negative sizes are rejected when the chunk
            // is built.
            if (widthInDefaultContainer < 0) {
                throw IllegalArgumentException("Width ($widthInDefaultContainer) should be >= 0")
            }
            if (heightInDefaultContainer < 0) {
                throw IllegalArgumentException("Height ($heightInDefaultContainer) should be >= 0")
            }
            if (maxDrawDimensions != null) {
                // The max draw size must be at least the default-container size.
                if (maxDrawDimensions.width < widthInDefaultContainer) {
                    throw IllegalArgumentException(
                            "Max width (${maxDrawDimensions.width}) " +
                                    "should be >= width ($widthInDefaultContainer) ")
                }
                if (maxDrawDimensions.height < heightInDefaultContainer) {
                    throw IllegalArgumentException(
                            "Max height (${maxDrawDimensions.height}) " +
                                    "should be >= height ($heightInDefaultContainer) ")
                }
            }
        }

        companion object Factory {
            fun <UC : ComponentSurface> create(chunk: LocatedItem<UC>) = Chunk(
                    widthInDefaultContainer = chunk.widthInDefaultContainer,
                    heightInDefaultContainer = chunk.heightInDefaultContainer,
                    anchorInDefaultContainer = chunk.anchorInDefaultContainer,
                    normalizedAnchorRelativeToSelf = chunk.normalizedAnchorRelativeToSelf,
                    maxDrawDimensions = chunk.maxDrawDimensions,
                    defaultContainerDimensions = chunk.defaultContainerDimensions,
                    allowToFlowOutsideChunkBounds = chunk.allowToFlowOutsideChunkBounds,
                    allowToFlowOutsideParentBounds = chunk.allowToFlowOutsideParentBounds,
                    uiComponent = chunk.uiComponent)
        }
    }

    /** Reused when computing the chunk layout */
    private val bounds = MutableRectF()
    private var chunks: MutableList<Chunk<UC>> = LinkedList()

    /**
     * Compute the chunk's bounds in this view and size its component accordingly.
     */
    private fun layoutChunk(chunk: Chunk<UC>) {
        val parentWidth = width
        val parentHeight = height
        // Bounds are written into the shared rect, so this must not run concurrently with another
        // layout of this view.
        Placement.computeBounds(chunk, parentWidth, parentHeight, bounds)
        chunk.leftInView = bounds.left.toInt()
        chunk.topInView = bounds.top.toInt()
        chunk.rightInView = bounds.right.toInt()
        chunk.bottomInView = bounds.bottom.toInt()
        // The component gets the rounded scaled size; the view-space edges above are truncated,
        // which can differ from it by a pixel.
        chunk.uiComponent.setSize(bounds.width.toInt(), bounds.height.toInt())
    }

    /**
     * Layout all the chunks in this view
     */
    private fun layoutChunks() {
        chunks.forEach { layoutChunk(it) }
    }

    final override fun onRedraw() {
        invalidate()
    }

    /**
     * Provides the current chunks
     */
    protected fun getChunks(): List<VisibleLocatedItem<UC>> = chunks

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        chunks.forEach { chunk ->
            if (chunk.isVisible) {
                // Save and restore keep each chunk's clip and translation from leaking into the
                // next chunk.
                val checkpoint = canvas.save()
                clipToChunk(canvas, chunk)
                canvas.translate(chunk.leftInView.toFloat(), chunk.topInView.toFloat())
                chunk.uiComponent.draw(canvas)
                canvas.restoreToCount(checkpoint)
            }
        }
    }

    /**
     * Re-layout this view
     */
    override fun onSizeChanged(newWidth: Int, newHeight: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight)
        // Chunks depend on the view size, so each size change recomputes every chunk's bounds.
        layoutChunks()
    }

    /**
     * Set the chunks
     */
    open fun setChunks(chunks: List<LocatedItem<UC>>) {
        // Registers this view as each component's redraw listener, so a component redraw
        // invalidates this view.
        this.chunks = chunks.mapTo(ArrayList(chunks.size)) {
            it.uiComponent.setListener(this)
            Chunk.create(it)
        }
        // Before the first size change width and height are 0, so chunks laid out here get empty
        // bounds until onSizeChanged runs.
        layoutChunks()
        invalidate()
    }

    /**
     * Remove a chunk and redraw
     */
    protected fun removeChunk(index: Int): LocatedItem<UC> {
        // The removed chunk stays registered as the component's listener, and its index shifts
        // later chunks down by one.
        val removed = chunks.removeAt(index)
        invalidate()
        return removed
    }

    /**
     * For each chunk, clip this chunk if desired
     */
    private fun clipToChunk(canvas: Canvas, chunk: Chunk<UC>) {
        // Drawing is always limited to half the view size beyond each edge, e.g. from -50 to 150
        // for a width of 100.
        canvas.clipRect(
                -width / 2, -height / 2,
                width + width / 2, height + height / 2)

        if (!chunk.allowToFlowOutsideParentBounds) {
            canvas.clipRect(
                    0, 0,
                    width, height)
        }

        // Clips compose as an intersection, so the chunk bounds narrow whatever the earlier clips
        // allowed.
        if (!chunk.allowToFlowOutsideChunkBounds) {
            canvas.clipRect(
                    chunk.leftInView, chunk.topInView,
                    chunk.rightInView, chunk.bottomInView)
        }
    }

    companion object Placement {
        /**
         * Project a distance defined in the default container frame into view coordinates.
         *
         * @return The value a point belonging to a chunk of [chunkMeasureInDefaultContainer]
         * defined within a container of [defaultContainerMeasure] should have when mapped to
         * a container of [viewMeasure].
         */
        private fun scaleToView(
                chunkMeasureInDefaultContainer: Int,
                defaultContainerMeasure: Int,
                viewMeasure: Int): Float {

            // Example: a measure of 50 in a container of 200 mapped to a view of 400 gives 100. A
            // zero container measure gives infinity or NaN.
            return chunkMeasureInDefaultContainer.toFloat() / defaultContainerMeasure * viewMeasure
        }

        /**
         * Offset of the chunk's origin in the view, so that its normalized anchor lands on
         * the scaled anchor.
         */
        private fun anchorOffset(
                chunkAnchorInDefaultContainer: Int,
                chunkDimensionInView: Float,
                defaultContainerDimension: Int,
                viewDimension: Int,
                chunkNormalizedAnchorToSelf: Float
        ): Int {
            // Example: an anchor at 100 of 200 in a 400 view maps to 200; with a normalized anchor
            // of 0.5 and a chunk width of 80, the origin is 200 - 40 = 160.
            return Math.round(scaleToView(
                    chunkAnchorInDefaultContainer,
                    defaultContainerDimension,
                    viewDimension) - chunkNormalizedAnchorToSelf * chunkDimensionInView)
        }

        /**
         * Compute the bounding box of the given chunk in view coordinates.
         */
        @JvmStatic
        fun <UC : ComponentSurface> computeBounds(
                chunk: LocatedItem<UC>,
                viewWidth: Int,
                viewHeight: Int,
                out: MutableRectF
        ) {

            val geometry = chunk.defaultContainerDimensions
            val chunkAnchorInDefaultContainer = chunk.anchorInDefaultContainer
            val customize = chunk.normalizedAnchorRelativeToSelf

            var chunkWidthInView = scaleToView(chunk.widthInDefaultContainer,
                    geometry.width,
                    viewWidth)
            var chunkHeightInView = scaleToView(chunk.heightInDefaultContainer,
                    geometry.height,
                    viewHeight)

            // Apply max draw dimensions
            chunk.maxDrawDimensions?.let {
                // The cap applies after scaling, so a chunk can shrink to its max but never grow
                // past it.
                chunkWidthInView = chunkWidthInView.coerceAtMost(it.width.toFloat())
                chunkHeightInView = chunkHeightInView.coerceAtMost(it.height.toFloat())
            }

            val offsetX = anchorOffset(
                    chunkAnchorInDefaultContainer.x,
                    chunkWidthInView,
                    geometry.width,
                    viewWidth,
                    customize.x)

            val offsetY = anchorOffset(
                    chunkAnchorInDefaultContainer.y,
                    chunkHeightInView,
                    geometry.height,
                    viewHeight,
                    customize.y)

            // Right and bottom come from the rounded size plus the origin, so the size survives
            // rounding of the origin.
            out.set(offsetX, offsetY,
                    Math.round(chunkWidthInView) + offsetX,
                    Math.round(chunkHeightInView) + offsetY)
        }

    }
}
