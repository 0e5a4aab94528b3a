/*
 * Hosts a zoomable photo with two overlays stacked above it: a view of placed inlayables and a
 * markup drawing pad. It turns their touch results into pixel positions for a Listener. The chosen
 * tool decides which overlay reacts. Move and trash put the inlayables view into edit or delete
 * mode, while drawing tools hand the pad an artist builder. A private State, together with the
 * inlayables view's own state, drives point choosing. Normalized positions are scaled by
 * containerDimensions, which keeps INVALID_DIMENSIONS until defaultContainerDimensions accepts a
 * size. The overlays stay hidden until setBubbleImage runs.
 */
package net.cydalio.widgets.views.bubblePhotoView

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.view.View
import android.widget.ImageView
import dimensions.ChunkSizes
import app.canvas.widgets.MagnifierHelper
import app.canvas.widgets.MarkupEditListener
import java.util.UUID
import net.cydalio.customViews.R
import net.cydalio.geo.GeoData
import net.cydalio.settings.MagnifierSettings
import net.cydalio.widgets.components.MarkupInlayable
import net.cydalio.widgets.layouts.RestrictiveZoomPanLayout
import net.cydalio.widgets.lib.LocatedItem
import net.cydalio.widgets.lib.SizeProvider
import net.cydalio.widgets.views.MarkupView
import net.cydalio.widgets.views.MarkupsEditingPad
import app.markup.shapes.Annotation2
import app.ui.viewext.showSnackbar
import net.cydalio.widgets.views.sheetView.TextTool

@SuppressLint("ViewConstructor")
class BubblePhotoContent(
    context: Context,
    private val callback: Listener,
) : RestrictiveZoomPanLayout(context), BubblePhotoInlayablesView.Listener, MarkupView.MarkupCallback {
    /**
     * MAX_SCALE caps the zoom in init. pointTools lists the tools whose drag gestures show the
     * magnifier in onGestureMove.
     */
    companion object {
        private val INVALID_DIMENSIONS = ChunkSizes.INVALID_DIMENSIONS
        private val MAX_SCALE = 8F
        private val pointTools: List<MiscTool> = listOf(MiscTool.ARROW, MiscTool.MEASUREMENT)
    }

    /**
     * Position results reach the listener in container pixels, converted from the overlays'
     * normalized 0..1 values.
     */
    interface Listener {
        fun onPointChosen(posX: Int, posY: Int)
        fun onMarkupGeometryChanged(markupId: UUID, newGeometry: GeoData.Geometry)
        fun onMarkupEditStarted()
        fun onEditingCancelled()
        fun onPointChoiceCancelled()
        fun onGeoDataSelected(geoData: GeoData)
        fun onTextLengthLimits(minValidTextLength: Int, maxValidTextLength: Int)
        fun onInlayableMoved(inlayableId: UUID, translateX: Int, translateY: Int)
    }

    /**
     * Which overlay owns interaction. applyState makes the pad interactable only for
     * INTERACTING_WITH_DRAWING_PAD, though setTool can also enable it directly without touching
     * this state.
     */
    private enum class State {
        NONE,
        INTERACTING_WITH_INLAYABLES_LAYOUT,
        INTERACTING_WITH_DRAWING_PAD,
    }

    /**
     * The markup edit pad opened by onMarkupGeometryChanged, or null. It is cleared when that pad
     * reports a geometry change.
     */
    private var editingPad: MarkupsEditingPad? = null
    private var currentTool: BubblePhotoTool? = null
    private val artistsBuilder = BubblePhotoMarkupsDrawingPadArtistsBuilder()
    private val bubbleImage: ImageView
    private val inlayablesView: BubblePhotoInlayablesView
    private val drawingPad: MarkupView
    private var containerDimensions: SizeProvider = INVALID_DIMENSIONS
    private var state = State.NONE
    /**
     * Reused by onPointChosen so no Point is allocated per tap; its values are overwritten on each
     * call.
     */
    private val touchPoint = Point()
    /**
     * Stays null when the magnifier setting is off, which turns every magnifier call in this class
     * into a no-op.
     */
    private var magnifier: MagnifierHelper? = null

    init {
        maxScale = MAX_SCALE
        // magnifier setup
        if (MagnifierSettings.isEnabled(context)) {
            magnifier = MagnifierHelper(this)
        }

        bubbleImage = ImageView(context)
        bubbleImage.scaleType = ImageView.ScaleType.FIT_XY
        inlayablesView = BubblePhotoInlayablesView(context, this)
        drawingPad = MarkupView(context, this)
        // The indices fix the drawing order: photo at the bottom, inlayables above it, drawing pad
        // on top. captureBitmap paints the layers in the same order.
        addViewInLayout(bubbleImage, 0, null, true)
        addViewInLayout(inlayablesView, 1, null, true)
        addViewInLayout(drawingPad, 2, null, true)
        // The overlays stay gone until setBubbleImage calls showLayers, so they cannot be touched
        // before a photo is set.
        hideOverlays()
    }

    /**
     * The scale is read inside build, not when the builder is created, so each new artist gets the
     * pad's zoom at the moment the pad calls build.
     */
    private fun createArrowBuilder(color: Int): MarkupView.ArtistBuilder {
        return object : MarkupView.ArtistBuilder {
            override fun build(): Annotation2? {
                return artistsBuilder.createArrowArtist(color, drawingPad.currentScale)
            }
        }
    }

    /**
     * Maps a drawing tool to a builder; the five text tools differ only in font size. Any other
     * tool, for example MOVE or TRASH, gets null, and setTool then leaves the pad's builder
     * unchanged.
     */
    private fun createBuilderForTool(bubblePhotoTool: BubblePhotoTool, color: Int): MarkupView.ArtistBuilder? {
        when (bubblePhotoTool) {
            MiscTool.ARROW -> {
                return createArrowBuilder(color)
            }
            MiscTool.FREEHAND -> {
                return createFreehandBuilder(color)
            }
            MiscTool.MEASUREMENT -> {
                return createMeasurementBuilder(color)
            }
            TextTool.TEXT_EXTRA_SMALL -> {
                return createTextBuilder(color, BubblePhotoMarkupsDrawingPadArtistsBuilder.FontSize.EXTRA_SMALL)
            }
            TextTool.TEXT_SMALL -> {
                return createTextBuilder(color, BubblePhotoMarkupsDrawingPadArtistsBuilder.FontSize.SMALL)
            }
            TextTool.TEXT_MEDIUM -> {
                return createTextBuilder(color, BubblePhotoMarkupsDrawingPadArtistsBuilder.FontSize.MEDIUM)
            }
            TextTool.TEXT_LARGE -> {
                return createTextBuilder(color, BubblePhotoMarkupsDrawingPadArtistsBuilder.FontSize.LARGE)
            }
            TextTool.TEXT_EXTRA_LARGE -> {
                return createTextBuilder(color, BubblePhotoMarkupsDrawingPadArtistsBuilder.FontSize.EXTRA_LARGE)
            }
        }
        return null
    }

    private fun createFreehandBuilder(color: Int): MarkupView.ArtistBuilder {
        return object : MarkupView.ArtistBuilder {
            override fun build(): Annotation2? {
                return artistsBuilder.createFreehandArtist(color, drawingPad.currentScale)
            }
        }
    }

    private fun createMeasurementBuilder(color: Int): MarkupView.ArtistBuilder {
        return object : MarkupView.ArtistBuilder {
            override fun build(): Annotation2? {
                return artistsBuilder.createMeasurementArtist(color, drawingPad.currentScale)
            }
        }
    }

    private fun createTextBuilder(
        color: Int,
        fontSize: BubblePhotoMarkupsDrawingPadArtistsBuilder.FontSize,
    ): MarkupView.ArtistBuilder {
        return object : MarkupView.ArtistBuilder {
            override fun build(): Annotation2? {
                return artistsBuilder.createTextArtist(color, drawingPad.currentScale, fontSize)
            }
        }
    }

    /**
     * Scales 0..1 coordinates to container pixels. For example, (0.5, 0.25) in an 800x600
     * container gives (400, 150). The passed Point is mutated and returned.
     */
    private fun normalizedToPoint(normX: Float, normY: Float, point: Point): Point {
        return point.apply {
            set(Math.round(normX * containerDimensions.width), Math.round(normY * containerDimensions.height))
        }
    }

    private fun showLayers() {
        bubbleImage.visibility = View.VISIBLE
        inlayablesView.visibility = View.VISIBLE
        drawingPad.visibility = View.VISIBLE
    }

    private fun hideOverlays() {
        inlayablesView.visibility = View.GONE
        drawingPad.visibility = View.GONE
    }

    private fun clearInlayablesInteraction() {
        if (state == State.INTERACTING_WITH_INLAYABLES_LAYOUT) {
            applyState(State.NONE, dismissPointChoosingFlowIfPresent = false)
        }
    }

    /**
     * Cancels a running point choice first when asked, then records the state. Any state other
     * than inlayables interaction also resets the inlayables view to NONE.
     */
    private fun applyState(state: State, dismissPointChoosingFlowIfPresent: Boolean) {
        if (dismissPointChoosingFlowIfPresent) {
            cancelPointChoice()
        }
        this.state = state
        drawingPad.interactable = state == State.INTERACTING_WITH_DRAWING_PAD
        if (state != State.INTERACTING_WITH_INLAYABLES_LAYOUT) {
            inlayablesView.inlayablesState = BubblePhotoInlayablesView.State.NONE
        }
    }

    /**
     * Order matters: applyState with this state leaves inlayablesState alone, so the CHOOSE_POINT
     * set afterwards survives. The drawing pad is disabled meanwhile.
     */
    fun startChoosingPoint() {
        applyState(State.INTERACTING_WITH_INLAYABLES_LAYOUT, dismissPointChoosingFlowIfPresent = false)
        inlayablesView.inlayablesState = BubblePhotoInlayablesView.State.CHOOSE_POINT
    }

    /**
     * Acts only while a point is being chosen. The listener hears the cancel even if state had
     * already moved away from inlayables interaction.
     */
    fun cancelPointChoice() {
        if (inlayablesView.inlayablesState == BubblePhotoInlayablesView.State.CHOOSE_POINT) {
            clearInlayablesInteraction()
            callback.onPointChoiceCancelled()
        }
    }

    /**
     * The bitmap takes the photo view's size, so calling this before layout, with zero width or
     * height, makes createBitmap throw. Only the three fixed layers are painted, in z-order.
     */
    fun captureBitmap(): Bitmap {
        val bitmap = Bitmap.createBitmap(bubbleImage.width, bubbleImage.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        bubbleImage.draw(canvas)
        inlayablesView.draw(canvas)
        drawingPad.draw(canvas)
        return bitmap
    }

    fun setMarkupText(text: String) {
        drawingPad.setTextForCurrentArtistIfPossible(text)
    }

    var defaultContainerDimensions: SizeProvider
        get() {
            return containerDimensions
        }
        set(dimensions) {
            // Negative sizes are ignored and the previous dimensions kept; zero passes. The size
            // goes to the zoom layout and the drawing pad together so they agree.
            if (dimensions.width >= 0 && dimensions.height >= 0) {
                containerDimensions = dimensions
                setOriginalSize(dimensions.width, dimensions.height)
                drawingPad.defaultContainerDimensions = dimensions
            }
        }

    fun setTool(bubblePhotoTool: BubblePhotoTool, color: Int) {
        // Clearing first drops the previous tool's mode, so switching from MOVE to a drawing tool
        // does not leave inlayables editable.
        clearTool()
        currentTool = bubblePhotoTool
        if (bubblePhotoTool == MiscTool.MOVE || bubblePhotoTool == MiscTool.TRASH) {
            inlayablesView.inlayablesState =
                if (bubblePhotoTool == MiscTool.MOVE) {
                    BubblePhotoInlayablesView.State.EDIT_INLAYABLES
                } else if (bubblePhotoTool == MiscTool.TRASH) {
                    BubblePhotoInlayablesView.State.DELETE_INLAYABLES
                } else {
                    BubblePhotoInlayablesView.State.NONE
                }
        } else {
            val artistBuilder = createBuilderForTool(bubblePhotoTool, color)
            if (artistBuilder != null) {
                drawingPad.interactable = true
                drawingPad.setMarkupArtistBuilder(artistBuilder)
            }
        }
    }

    fun clearTool() {
        currentTool = null
        drawingPad.interactable = false
        inlayablesView.inlayablesState = BubblePhotoInlayablesView.State.NONE
    }

    fun finishDrawing() {
        drawingPad.cancelArtist()
    }

    /**
     * Unlike cancelPointChoice, this also finishes an open markup edit pad, even when no point is
     * being chosen.
     */
    fun dismissPointChoice() {
        editingPad?.finishEditing()
        if (inlayablesView.inlayablesState == BubblePhotoInlayablesView.State.CHOOSE_POINT) {
            if (state == State.INTERACTING_WITH_INLAYABLES_LAYOUT) {
                applyState(State.NONE, dismissPointChoosingFlowIfPresent = false)
            }
            callback.onPointChoiceCancelled()
        }
    }

    override fun onMarkupGeometryChanged(
        markupId: UUID,
        geoData: GeoData,
    ) {
        // containerDimensions still holds its initial value until the setter has accepted a size,
        // and editing is refused in that case.
        if (containerDimensions == INVALID_DIMENSIONS) {
            showSnackbar(R.string.custom_views_markup_not_editable)
            return
        }
        // Declared before the listener so the listener's callback can remove the pad once it is
        // assigned below.
        var view: MarkupsEditingPad? = null
        val markupEditListener = object : MarkupEditListener {
            override fun onEditingFinished() {
                magnifier?.dismiss()
            }

            override fun onMoved(
                x: Float,
                y: Float,
                moverType: MarkupsEditingPad.MoverType,
            ) {
                // The magnifier follows only single-point drags, not moves of the whole markup.
                magnifier?.let { magnifier ->
                    if (moverType == MarkupsEditingPad.MoverType.INDIVIDUAL_POINTS_MOVER) {
                        updateMagnifier(x, y, magnifier)
                    }
                }
            }

            override fun onGeometryChanged(
                editedMarkupId: UUID,
                newGeometry: GeoData.Geometry,
                rotation: Float?,
                geometryEditExplicitlyFinishedByUser: Boolean,
            ) {
                // reported under the id of the markup this pad was opened for
                callback.onMarkupGeometryChanged(markupId, newGeometry)
                // Removes the pad from the layout and forgets it after the first reported change.
                view?.let {
                    removeView(it)
                    editingPad = null
                }
            }
        }
        view = BubblePhotoMarkupEditor(context, markupId, geoData, containerDimensions, markupEditListener).createPad()
            ?: run {
                showSnackbar(R.string.custom_views_markup_not_editable)
                return
            }

        // Any earlier pad is finished before the new one is added and recorded as editingPad.
        dismissEditingPad()
        addView(view)
        editingPad = view
        callback.onMarkupEditStarted()
    }

    private fun dismissEditingPad() {
        editingPad?.finishEditing()
    }

    override fun onPointChosen(
        normalizedTouchXOfInlayableLayout: Float,
        normalizedTouchYOfInlayableLayout: Float,
    ) {
        // Converts to container pixels and reports them, then clears the choose-point mode so
        // later taps are not consumed. onPointChoiceCancelled is not sent on this path.
        val point = normalizedToPoint(normalizedTouchXOfInlayableLayout, normalizedTouchYOfInlayableLayout, touchPoint)
        callback.onPointChosen(point.x, point.y)
        clearInlayablesInteraction()
    }

    override fun onInlayableTranslated(
        inlayableId: UUID,
        normalizedTranslateX: Float,
        normalizedTranslateY: Float,
    ) {
        // Rounds to the nearest pixel. For example, 0.1 of an 800-pixel-wide container becomes 80.
        callback.onInlayableMoved(
            inlayableId,
            Math.round(normalizedTranslateX * containerDimensions.width),
            Math.round(normalizedTranslateY * containerDimensions.height),
        )
    }

    override fun onMoveCancelled() {
        callback.onEditingCancelled()
    }

    override fun onTextLengthRange(
        minValidTextLength: Int,
        maxValidTextLength: Int,
    ) {
        callback.onTextLengthLimits(minValidTextLength, maxValidTextLength)
    }

    override fun onGestureEnd() {
        magnifier?.dismiss()
    }

    override fun onGestureMove(x: Float, y: Float) {
        val magnifier = magnifier
        // A null currentTool is not in pointTools, so with no tool set the magnifier never
        // appears.
        if (magnifier != null && pointTools.contains(currentTool)) {
            updateMagnifier(x, y, magnifier)
        }
    }

    /**
     * Shifts x and y by the content's left and top offset at the current scale, minus the scroll,
     * to place the magnifier relative to this view.
     */
    private fun updateMagnifier(x: Float, y: Float, magnifier: MagnifierHelper) {
        magnifier.show(
            this.getContentLeft(currentScale) - this.scrollX + x,
            this.getContentTop(currentScale) - this.scrollY + y,
        )
    }

    override fun onArtistCommitted(
        geoData: GeoData,
        builderUsed: MarkupView.ArtistBuilder,
    ) {
        callback.onGeoDataSelected(geoData)
    }

    /**
     * Showing the layers here is what makes the overlays usable after init hid them.
     */
    fun setBubbleImage(bubbleImage: Bitmap) {
        this.bubbleImage.setImageBitmap(bubbleImage)
        showLayers()
    }

    fun setMarkupChunks(chunks: List<LocatedItem<out MarkupInlayable>>) {
        inlayablesView.setChunks(chunks)
    }
}
