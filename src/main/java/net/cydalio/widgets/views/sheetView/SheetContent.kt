/*
 * Stacks a sheet's thumbnail, the low- and high-resolution tile grids, an inlayables layer, a
 * markup drawing pad and, while a markup is edited, a temporary editing pad inside a zoomable,
 * pannable layout. setMarker picks a tool and drives setState, which decides whether touches go to
 * the drawing pad, to the inlayables layer or to neither. The private listener classes turn
 * child-view events into SheetContentCallback calls, first converting relative positions into
 * content pixels through defaultDimensions. Scroll and scale events recompute which
 * high-resolution tiles are in view, and that result also decides whether the low-resolution layer
 * draws. setDefaultContainerDimensions must run before any markup can be edited, and setPaint must
 * run before the tile layers are created for the paint to reach them.
 */
package net.cydalio.widgets.views.sheetView

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import com.google.android.material.snackbar.Snackbar

import java.util.UUID

import kotlin.math.ceil
import kotlin.math.floor

import net.cydalio.customViews.R
import net.cydalio.geo.GeoData
import net.cydalio.geo.PointF2D
import net.cydalio.settings.MagnifierSettings
import app.ui.viewext.ViewUtils
import app.markup.shapes.Annotation2 as MarkupDrawingPadArtist
import app.markup.shapes.StrokeStateListener as MultiSegmentMarkupListener
import dimensions.ChunkSizes
import net.cydalio.widgets.components.Inlayable
import net.cydalio.widgets.layouts.RestrictiveZoomPanLayout
import net.cydalio.widgets.layouts.ZoomPanLayout
import net.cydalio.widgets.lib.CoordinateFormatter
import net.cydalio.widgets.lib.LocatedItem
import net.cydalio.widgets.lib.NoOpPointsRenderer
import net.cydalio.widgets.lib.NoOpPathRenderer
import net.cydalio.widgets.lib.LabelFormatter
import net.cydalio.widgets.lib.SizeProvider
import net.cydalio.widgets.views.MarkupView as MarkupsDrawingPad
import net.cydalio.widgets.views.MarkupsEditingPad
import app.canvas.widgets.GeoDataImpl
import app.canvas.widgets.MarkupEditListener
import app.canvas.widgets.MagnifierHelper

@SuppressLint("ViewConstructor")
internal class SheetContent(
    context: Context,
    private val callback: SheetContentCallback
) : RestrictiveZoomPanLayout(context) {

    /**
     * Stays null until setPaint runs; createLayer reads it only when a layer is built, so a later
     * setPaint does not reach layers that already exist.
     */
    private var paint: Paint? = null

    private var sheetTool: Marker? = null

    /**
     * Each setter rebuilds its layer: the previous view is removed and a new TileGridView is
     * inserted at the same child index.
     */
    private var lowResTiles: TileGridView? = null
    private var highResTiles: TileGridView? = null

    private var editingPad: MarkupsEditingPad? = null

    fun getOffsetTop(scale: Float) = getContentTop(scale)

    fun getOffsetLeft(scale: Float) = getContentLeft(scale)

    /**
     * Setting this does not refresh the children on its own; it takes effect at the next
     * updateChildVisibility, which setSheetThumbImage, setShowDrawingPad and
     * onRestrictedChildAdded trigger.
     */
    var showNonThumbViews = false
    /**
     * When true, updateVisibleTiles lets the low-resolution layer draw only while no
     * high-resolution tiles are being drawn.
     */
    private var showEitherLowResOrHighRes = false

    /**
     * Read by InvalidationListener as the draw switch for the low-resolution layer, so every
     * low-resolution tile draws or none does.
     */
    private var highResTilesVisible = false

    /**
     * Gates computeVisibleTiles; while it is false the visible-tile rectangle stays empty and the
     * high-resolution layer draws nothing.
     */
    private var thumbDrawingEnabled = false

    private val artistsBuilder = SheetMarkupsDrawingPadArtistsBuilder()

    /**
     * Records which child currently owns input; setState is the only place it changes.
     */
    private var state = State.NONE
    /**
     * The formatter defaults are used until setMeasurers runs; builders and editing pads read the
     * current values when they are created.
     */
    private var lineMeasurer: LabelFormatter = NoOpPathRenderer
    private var areaMeasurer: CoordinateFormatter = NoOpPointsRenderer

    private val invalidationListener = InvalidationListener()

    private val visibleTilesTracker = VisibleTilesTracker()

    private var showDrawingPad = true

    /**
     * While this still equals INVALID_DIMENSIONS, any attempt to open an editing pad shows a
     * snackbar instead, and toLocalPoint scales by whatever that sentinel holds.
     */
    private var defaultDimensions: SizeProvider = INVALID_DIMENSIONS

    /**
     * Computed on first use and cached; only the multi-segment builders pass it to the artist
     * factory.
     */
    private val displayDensityDpi by lazy {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        displayMetrics.densityDpi
    }

    /**
     * One listener is shared by every multi-segment builder, so its notified flag covers whichever
     * multi-segment markup is currently being drawn.
     */
    private val multiSegmentMarkupStateListener by lazy {
        MultiSegmentStateListener()
    }

    /**
     * Created on first use; the view is not a child of this layout but is handed to the callback's
     * addChildView and removeChildView.
     */
    private val sheetMultiSegmentMarkupDrawingControllerView by lazy {
        MultiSegmentControllerView(context, MarkerCallback())
    }

    private var viewLayoutHelper: MagnifierHelper? = null

    /**
     * Property initializers and init blocks run in declaration order, so this block runs before
     * thumbImage and the other child views exist. The maximum zoom starts at 8 and rises to 16
     * once high-resolution tiles are supplied.
     */
    init {
        setClipChildren(false)
        setClipToPadding(false)
        if (MagnifierSettings.isEnabled(context)) {
            viewLayoutHelper = MagnifierHelper(this)
        }
        maxScale = 8f
    }

    private val thumbImage = ImageView(context).apply {
        scaleType = ImageView.ScaleType.FIT_XY
    }

    private val inlayablesView = SheetInlayablesView(context, InlayablesListener())

    private val drawingPadView = MarkupsDrawingPad(context, DrawingPadListener())

    /**
     * Fixes the base stacking order as thumbnail, inlayables, drawing pad. The tile layers are
     * later inserted at indices 1 and 2; when low-res is set first, the result is thumbnail,
     * low-res, high-res, inlayables, drawing pad.
     */
    init {
        addViewInLayout(thumbImage, 0, null, true)
        addViewInLayout(inlayablesView, 1, null, true)
        addViewInLayout(drawingPadView, 2, null, true)
        importantEventsListener = ZoomPanListener()
    }

    /**
     * Reapplies the visibility rules so that a newly added child gets the same shown or hidden
     * state as its siblings.
     */
    override fun onRestrictedChildAdded(child: View) {
        super.onRestrictedChildAdded(child)
        updateChildVisibility()
    }

    /**
     * Negative sizes are ignored and keep the previous dimensions, while zero is accepted. The
     * size is pushed both to the zoom layout and to the drawing pad so that both share one
     * coordinate space.
     */
    fun setDefaultContainerDimensions(dimensions: SizeProvider) {
        if (dimensions.width < 0 || dimensions.height < 0) return
        defaultDimensions = dimensions
        setOriginalSize(dimensions.width, dimensions.height)
        drawingPadView.defaultContainerDimensions = dimensions
    }

    fun setBackgroundOutsideChildrenVisibility(isVisible: Boolean) {
        drawBackgroundOutsideChildren = isVisible
    }

    fun setSheetThumbImage(sheetImage: Bitmap?) {
        thumbImage.setImageBitmap(sheetImage)

        updateChildVisibility()
    }

    /**
     * The chunk for the markup open in the editing pad is dropped so it is not drawn twice. For
     * example, with chunks [A, B, C] while B is being edited, the layer receives [A, C]. Only the
     * first matching chunk is removed.
     */
    fun setInlayableChunks(chunks: List<LocatedItem<out Inlayable>>) {
        val selectedId = editingPad?.markupId
        // Leave out the markup that is currently being edited
        val sheetSpecificChunks = if (selectedId != null) {
            val indexToDelete = chunks.indexOfFirst { chunk -> chunk.component.markupId == selectedId }
            if (indexToDelete >= 0) {
                // The list is copied before removal, so the caller's list is left unchanged.
                ArrayList(chunks).apply { removeAt(indexToDelete) }
            } else {
                chunks
            }
        } else {
            chunks
        }
        inlayablesView.setChunks(sheetSpecificChunks)
    }

    /**
     * The low-resolution layer uses InvalidationListener, so its drawing is switched on or off as
     * a whole by highResTilesVisible.
     */
    fun setLowResTiles(info: TileLayout, tilesBitmapProvider: TilesBitmapProvider) {
        lowResTiles = createLayer(this, lowResTiles, 1, info, paint, invalidationListener, tilesBitmapProvider)
    }

    fun setHighResTiles(info: TileLayout, tilesBitmapProvider: TilesBitmapProvider) {
        // Raising the zoom limit only once high-resolution tiles exist lets the user zoom in
        // further when there is detail to show.
        maxScale = 16f
        // The tracker needs the layout before the new layer first asks it which tiles to draw.
        visibleTilesTracker.info = info
        highResTiles = createLayer(this, highResTiles, 2, info, paint, visibleTilesTracker, tilesBitmapProvider)
    }

    /**
     * Only stores the flag; the next updateVisibleTiles applies it.
     */
    fun setShowEitherLowResOrHighResAtATime(showEitherLowResOrHighResAtATime: Boolean) {
        this.showEitherLowResOrHighRes = showEitherLowResOrHighResAtATime
    }

    fun setShowDrawingPad(show: Boolean) {
        showDrawingPad = show
        updateChildVisibility()
    }

    fun setInlayablesConfig(inlayablesConfig: InlayablesConfig) {
        inlayablesView.setInlayablesConfig(inlayablesConfig)
    }

    fun setMeasurers(lineMeasurer: LabelFormatter, areaMeasurer: CoordinateFormatter) {
        this.lineMeasurer = lineMeasurer
        this.areaMeasurer = areaMeasurer
    }

    /**
     * The editing pad is finished before any pending point choice is committed, so its geometry is
     * reported first.
     */
    fun cancelEditing() {
        closeEditingPadView()

        commitChoosePoint()
    }

    /**
     * Hands the inlayables layer a state chosen outside the toolbar, e.g. placing a symbol.
     */
    fun updateInlayableState(inlayableState: SheetInlayablesView.State) {
        // setState can clear inlayablesState through commitChoosePoint, so the new state is
        // assigned afterwards so it is not overwritten.
        setState(State.INTERACTING_WITH_INLAYABLES_LAYOUT, commitIfInteracting = true)

        inlayablesView.inlayablesState = inlayableState
    }

    /**
     * Passing false keeps setState from dismissing a point choice that is already pending. The
     * Idle state set here is the marker that commitChoosePoint later looks for.
     */
    fun startChoosingPoint() {
        setState(State.INTERACTING_WITH_INLAYABLES_LAYOUT, commitIfInteracting = false)

        inlayablesView.inlayablesState = SheetInlayablesView.State.Idle
    }

    /**
     * Acts only while a point is being chosen, meaning the inlayables state is Idle: it returns to
     * State.NONE and then calls onDismiss2. Any other inlayables state is left untouched.
     */
    fun commitChoosePoint() {
        if (inlayablesView.inlayablesState == SheetInlayablesView.State.Idle) {
            clearInlayableStateIfNeeded()

            callback.onDismiss2()
        }
    }

    fun setTextForCurrentArtist(text: String) {
        drawingPadView.setTextForCurrentArtistIfPossible(text)
    }

    fun finishDrawing() {
        drawingPadView.finishArtist()
    }

    fun resetEditing() {
        cancelEditing()
    }

    /**
     * Goes to NONE without committing, so a pending point choice is discarded by nulling the
     * inlayables state, and onDismiss2 is not called.
     */
    fun clearTool() {
        sheetTool = null
        setState(State.NONE, commitIfInteracting = false)
    }

    /**
     * The callback hears about the tool first. Then any open editing pad and pending point choice
     * are closed, and only after that is input routed to the layer that the tool needs.
     */
    fun setMarker(sheetTool: Marker, color: Int) {
        callback.onToolSelected(sheetTool)
        this.sheetTool = sheetTool

        resetEditing()

        when (sheetTool) {
            MiscTool.MOVE, MiscTool.PIN,
            MiscTool.TRASH, is LinkTool -> {
                setState(State.INTERACTING_WITH_INLAYABLES_LAYOUT, commitIfInteracting = true)

                // LinkTool values not listed here leave the inlayables layer with a null state, so
                // taps produce no create or action.
                inlayablesView.inlayablesState = when (sheetTool) {
                    MiscTool.PIN -> SheetInlayablesView.State.CreateState(SheetInlayablesView.State.Creatable.Pin)
                    LinkTool.PLAN -> SheetInlayablesView.State.CreateState(SheetInlayablesView.State.Creatable.PlanLink)
                    LinkTool.PHOTOS -> SheetInlayablesView.State.CreateState(SheetInlayablesView.State.Creatable.PhotosLink)
                    LinkTool.FILE -> SheetInlayablesView.State.CreateState(SheetInlayablesView.State.Creatable.FileLink2)
                    LinkTool.FORM -> SheetInlayablesView.State.CreateState(SheetInlayablesView.State.Creatable.FormLink)
                    MiscTool.MOVE -> SheetInlayablesView.State.ActionState(SheetInlayablesView.State.Actions.EDIT)
                    MiscTool.TRASH -> SheetInlayablesView.State.ActionState(SheetInlayablesView.State.Actions.DELETE)
                    else -> null
                }
            }

            is LineTool, is MeasurementTool, is ShapeTool, is TextTool -> {
                // createArtistBuilder returns null for line, measurement, shape and text tools it
                // does not map, and that null goes to the drawing pad unchanged.
                setState(State.INTERACTING_WITH_DRAWING_PAD, commitIfInteracting = true)

                drawingPadView.setMarkupArtistBuilder(createArtistBuilder(sheetTool, color))
            }

            // The symbol tool opens the symbol menu; the symbol picked is placed through the inlayables layer.
            MiscTool.MARKUP_SYMBOL -> {
                setState(State.NONE, commitIfInteracting = true)
                callback.onGestureComplete()
            }

            else -> {
                setState(State.NONE, commitIfInteracting = true)
            }
        }
    }

    /**
     * Maps a tool to a factory for drawing-pad artists. The factory is called later, when drawing
     * starts, not here. Tools without a case yield null.
     */
    private fun createArtistBuilder(sheetTool: Marker, color: Int): MarkupsDrawingPad.ArtistBuilder? {

        return when (sheetTool) {
            LineTool.LINE -> createLineBuilder(color)
            LineTool.MULTI_LINE -> createMultiLineBuilder(color)
            LineTool.ARROW -> createArrowBuilder(color)
            LineTool.STROKE -> createStrokeBuilder(color)

            LineTool.HIGHLIGHT_THIN ->
                createHighlighterBuilder(color, SheetMarkupsDrawingPadArtistsBuilder.HighlighterType.THIN)

            LineTool.HIGHLIGHT_THICK ->
                createHighlighterBuilder(color, SheetMarkupsDrawingPadArtistsBuilder.HighlighterType.THICK)

            MeasurementTool.CALIBRATE -> createCalibrateBuilder(color)
            MeasurementTool.MEASUREMENT_LINE -> createLineMeasurementBuilder(color)
            MeasurementTool.MEASUREMENT_POLYGON -> createPolygonMeasurementBuilder(color)

            ShapeTool.CLOUD -> createCloudBuilder(color)
            ShapeTool.TRIANGLE -> createTriangleBuilder(color)
            ShapeTool.RECTANGLE -> createRectangleBuilder(color)
            ShapeTool.POLYGON -> createPolygonBuilder(color)
            ShapeTool.ELLIPSE -> createEllipseBuilder(color)

            TextTool.TEXT_EXTRA_SMALL -> {
                createTextBuilder(color, SheetMarkupsDrawingPadArtistsBuilder.FontSize.EXTRA_SMALL)
            }
            TextTool.TEXT_SMALL -> {
                createTextBuilder(color, SheetMarkupsDrawingPadArtistsBuilder.FontSize.SMALL)
            }
            TextTool.TEXT_MEDIUM -> {
                createTextBuilder(color, SheetMarkupsDrawingPadArtistsBuilder.FontSize.MEDIUM)
            }
            TextTool.TEXT_LARGE -> {
                createTextBuilder(color, SheetMarkupsDrawingPadArtistsBuilder.FontSize.LARGE)
            }
            TextTool.TEXT_EXTRA_LARGE -> {
                createTextBuilder(color, SheetMarkupsDrawingPadArtistsBuilder.FontSize.EXTRA_LARGE)
            }

            else -> {
                null
            }
        }
    }

    /**
     * Each build() reads drawingPadView.currentScale when it is called, so an artist matches the
     * zoom at the moment drawing begins, not the zoom at tool selection.
     */
    private fun createArrowBuilder(color: Int): MarkupsDrawingPad.ArtistBuilder {
        return object : MarkupsDrawingPad.ArtistBuilder {
            override fun build(): MarkupDrawingPadArtist {
                return artistsBuilder.createSolidStyle(color, drawingPadView.currentScale)
            }
        }
    }

    private fun createCalibrateBuilder(color: Int): MarkupsDrawingPad.ArtistBuilder {
        return ColorArtistFactory(color)
    }

    private fun createCloudBuilder(color: Int): MarkupsDrawingPad.ArtistBuilder {
        return object : MarkupsDrawingPad.ArtistBuilder {
            override fun build(): MarkupDrawingPadArtist {
                return artistsBuilder.createDashedStyle(color, drawingPadView.currentScale)
            }
        }
    }

    private fun createEllipseBuilder(color: Int): MarkupsDrawingPad.ArtistBuilder {
        return object : MarkupsDrawingPad.ArtistBuilder {
            override fun build(): MarkupDrawingPadArtist {
                return artistsBuilder.createDottedStyle(color, drawingPadView.currentScale)
            }
        }
    }

    private fun createLineBuilder(color: Int): MarkupsDrawingPad.ArtistBuilder {
        return object : MarkupsDrawingPad.ArtistBuilder {
            override fun build(): MarkupDrawingPadArtist {
                return artistsBuilder.createHatchStyle(color, drawingPadView.currentScale)
            }
        }
    }

    /**
     * A marker interface: onArtistCommitted calls callback.onReset for any builder that implements
     * it, which here means the multi-segment builders and ColorArtistFactory.
     */
    private interface ArtistBuilderFactory : MarkupsDrawingPad.ArtistBuilder

    /**
     * Together with the multi-line and polygon builders, this is a multi-segment builder: it
     * passes the display density and the shared state listener, which shows and updates the accept
     * and undo controller.
     */
    private fun createPolygonMeasurementBuilder(color: Int): MarkupsDrawingPad.ArtistBuilder {
        return object : ArtistBuilderFactory {
            override fun build(): MarkupDrawingPadArtist {
                return artistsBuilder.createArrowStyle(
                    color,
                    drawingPadView.currentScale,
                    displayDensityDpi,
                    multiSegmentMarkupStateListener
                )
            }
        }
    }

    private fun createLineMeasurementBuilder(color: Int): MarkupsDrawingPad.ArtistBuilder {
        return object : MarkupsDrawingPad.ArtistBuilder {
            override fun build(): MarkupDrawingPadArtist {
                return artistsBuilder.createMeasuredLineStyleFor(
                    color,
                    lineMeasurer,
                    drawingPadView.currentScale
                )
            }
        }
    }

    private fun createMultiLineBuilder(color: Int): MarkupsDrawingPad.ArtistBuilder {
        return object : ArtistBuilderFactory {
            override fun build(): MarkupDrawingPadArtist {
                return artistsBuilder.createPointStyle(
                    color,
                    drawingPadView.currentScale,
                    displayDensityDpi,
                    multiSegmentMarkupStateListener
                )
            }
        }
    }

    private fun createTriangleBuilder(color: Int): MarkupsDrawingPad.ArtistBuilder {
        return object : MarkupsDrawingPad.ArtistBuilder {
            override fun build(): MarkupDrawingPadArtist {
                return artistsBuilder.createCalloutStyle(color, drawingPadView.currentScale)
            }
        }
    }

    private fun createPolygonBuilder(color: Int): MarkupsDrawingPad.ArtistBuilder {
        return object : ArtistBuilderFactory {
            override fun build(): MarkupDrawingPadArtist {
                return artistsBuilder.createDimensionStyle(
                    color,
                    drawingPadView.currentScale,
                    displayDensityDpi,
                    multiSegmentMarkupStateListener
                )
            }
        }
    }

    private fun createRectangleBuilder(color: Int): MarkupsDrawingPad.ArtistBuilder {
        return object : MarkupsDrawingPad.ArtistBuilder {
            override fun build(): MarkupDrawingPadArtist {
                return artistsBuilder.createCircleStyle(
                    color,
                    drawingPadView.currentScale
                )
            }
        }
    }

    private fun createStrokeBuilder(color: Int): MarkupsDrawingPad.ArtistBuilder {
        return object : MarkupsDrawingPad.ArtistBuilder {
            override fun build(): MarkupDrawingPadArtist {
                return artistsBuilder.createDrawingStyle(color, drawingPadView.currentScale)
            }
        }
    }

    private fun createTextBuilder(
        color: Int,
        fontSize: SheetMarkupsDrawingPadArtistsBuilder.FontSize
    ): MarkupsDrawingPad.ArtistBuilder {
        return object : MarkupsDrawingPad.ArtistBuilder {
            override fun build(): MarkupDrawingPadArtist {
                return artistsBuilder.createTextStyle(color, drawingPadView.currentScale, fontSize)
            }
        }
    }

    private fun createHighlighterBuilder(
        color: Int,
        highlighterType: SheetMarkupsDrawingPadArtistsBuilder.HighlighterType
    ): MarkupsDrawingPad.ArtistBuilder {

        return object : MarkupsDrawingPad.ArtistBuilder {
            override fun build(): MarkupDrawingPadArtist {
                return artistsBuilder.createHighlighterStyle(
                    color,
                    drawingPadView.currentScale,
                    highlighterType
                )
            }
        }
    }

    /**
     * Only the low-resolution layer depends on this flag, so only that layer is invalidated.
     */
    fun setHighResTilesVisible(visible: Boolean) {
        highResTilesVisible = visible
        invalidationListener.invalidatePad()
    }

    /**
     * Recomputes the visible tiles at once, so enabling or disabling takes effect without waiting
     * for a scroll or zoom.
     */
    fun setThumbDrawingEnabled(enabled: Boolean) {
        thumbDrawingEnabled = enabled
        visibleTilesTracker.updateVisibleTiles()
    }

    /**
     * Takes effect only for tile layers created after this call.
     */
    fun setPaint(paint: Paint) {
        this.paint = paint
    }

    /**
     * A commit, when asked for, runs before the state changes, so commitChoosePoint still sees the
     * old inlayables state. The drawing pad accepts touches only in INTERACTING_WITH_DRAWING_PAD.
     * Leaving the inlayables state always clears that layer's state, so no stale create or action
     * mode remains.
     */
    private fun setState(newState: State, commitIfInteracting: Boolean) {
        if (commitIfInteracting) {
            commitChoosePoint()
        }
        state = newState
        drawingPadView.interactable = newState == State.INTERACTING_WITH_DRAWING_PAD
        if (newState != State.INTERACTING_WITH_INLAYABLES_LAYOUT) {
            inlayablesView.inlayablesState = null
        }
    }

    /**
     * Positions passed through this interface are content pixels from toLocalPoint, rounded to the
     * nearest integer.
     */
    interface SheetContentCallback {
        fun onCancel3()
        fun onDismiss2()
        fun onInlayableMoved(inlayableId: UUID, translateX: Int, translateY: Int)
        fun onInlayableCreated(posX: Int, posY: Int, creatable: SheetInlayablesView.State.Creatable)
        fun onReset()
        fun onGeoDataSelected(geoData: GeoData)
        fun onGeoDataChanged(geoData: GeoData)
        fun onGeometryChanged(markupId: UUID, newGeometry: GeoData.Geometry, rotation: Float?)
        fun onPositionTapped(posX: Int, posY: Int)
        fun onTextLengthChanged(minValidTextLength: Int, maxValidTextLength: Int)
        fun onToolSelected(sheetTool: Marker)
        fun onGestureComplete()
        fun removeChildView(view: View)
        fun addChildView(view: View)
    }

    /**
     * Only finishes the pad. Its removal and the reset of editingPad happen in the pad's
     * onGeometryChanged handler.
     */
    private fun closeEditingPadView() {
        editingPad?.finishEditing()
    }

    /**
     * Passes false so this cannot call back into commitChoosePoint and loop.
     */
    private fun clearInlayableStateIfNeeded() {
        if (state == State.INTERACTING_WITH_INLAYABLES_LAYOUT) {
            setState(State.NONE, commitIfInteracting = false)
        }
    }

    // Only the thumbnail stays visible unless the other layers are enabled
    private fun updateChildVisibility() {
        // The thumbnail is always visible. The other children are visible only when
        // showNonThumbViews is true, and even then the drawing pad is hidden while showDrawingPad
        // is false. INVISIBLE is used rather than GONE, and ViewUtils is called for each child,
        // including an open editing pad.
        for (i in 0 until childCount) {
            val childAt = getChildAt(i)
            ViewUtils.setVisibilityIfChanged(
                childAt, when {
                    childAt == thumbImage -> View.VISIBLE
                    showNonThumbViews -> when {
                        childAt == drawingPadView -> if (showDrawingPad) View.VISIBLE else View.INVISIBLE
                        else -> View.VISIBLE
                    }
                    else -> View.INVISIBLE
                }
            )
        }
    }

    /**
     * Converts a content position into a point in view coordinates for the magnifier. For example,
     * with a content left of 40 at the current scale, scrollX of 100 and x of 300, the magnifier's
     * x is 40 − 100 + 300 = 240.
     */
    private fun applyPointerOffset(x: Float, y: Float, layoutHelper: MagnifierHelper) {
        layoutHelper.show(
            getOffsetLeft(currentScale) - scrollX + x,
            getOffsetTop(currentScale) - scrollY + y
        )
    }

    /**
     * The calibrate tool's factory. onArtistCommitted recognises it by type and opens an editing
     * pad on the result instead of reporting a selection.
     */
    private inner class ColorArtistFactory(private val color: Int) : ArtistBuilderFactory {
        override fun build(): MarkupDrawingPadArtist {
            return artistsBuilder.createMeasuredStyle(color, drawingPadView.currentScale)
        }
    }

    /**
     * Every path except undo removes the controller view and resets the notified flag first, so
     * the next multi-segment markup can show the controller again.
     */
    private inner class MarkerCallback : MultiSegmentControllerView.Callback {
        override fun onReject() {
            resetTool()

            drawingPadView.cancelArtist()
        }

        override fun onUndo() {
            drawingPadView.discardUnfinished()
        }

        override fun onAccept() {
            resetTool()

            drawingPadView.finishArtist()
        }

        /**
         * Resetting the flag is what lets notifyOnce add the controller view again for the next
         * markup.
         */
        private fun resetTool() {
            callback.removeChildView(sheetMultiSegmentMarkupDrawingControllerView)
            multiSegmentMarkupStateListener.setNotified(false)
        }
    }

    /**
     * Keeps the accept and undo controls in step with the points of the markup being drawn. Every
     * event first makes sure the controller view has been handed to the callback.
     */
    private inner class MultiSegmentStateListener : MultiSegmentMarkupListener {

        private var notified = false

        fun setNotified(value: Boolean) {
            notified = value
        }

        override fun onValid() {
            notifyOnce()

            sheetMultiSegmentMarkupDrawingControllerView.enableAccept()
        }

        override fun onPointsChanged() {
            notifyOnce()

            sheetMultiSegmentMarkupDrawingControllerView.enableUndo()
        }

        override fun onPointsCleared() {
            notifyOnce()

            sheetMultiSegmentMarkupDrawingControllerView.disableUndo()
        }

        override fun onEmpty() {
            notifyOnce()

            sheetMultiSegmentMarkupDrawingControllerView.disableAccept()
        }

        /**
         * The controller is added at most once until MarkerCallback.resetTool clears the flag, so
         * repeated point events never add the view twice.
         */
        private fun notifyOnce() {
            if (!notified) {
                notified = true

                callback.addChildView(sheetMultiSegmentMarkupDrawingControllerView)
            }
        }
    }

    /**
     * Relays events from the inlayables layer and opens an editing pad when a markup's geometry is
     * picked for editing.
     */
    private inner class InlayablesListener : SheetInlayablesView.SheetInlayablesCallback {

        override fun onMoveCancelled() {
            callback.onCancel3()
        }

        /**
         * Translation arrives as fractions of the sheet and leaves as content pixels.
         */
        override fun onInlayableTranslated(inlayableId: UUID, x: Float, y: Float) {
            val point = toLocalPoint(x, y)

            callback.onInlayableMoved(inlayableId, point.x, point.y)
        }

        override fun onMarkupGeometryChanged(markupId: UUID, geoData: GeoData) {
            // Without valid container dimensions an editing pad cannot be sized, so a snackbar is
            // shown instead and nothing else changes.
            if (defaultDimensions == INVALID_DIMENSIONS) {
                Snackbar.make(
                    this@SheetContent,
                    R.string.custom_views_markup_not_editable,
                    Snackbar.LENGTH_SHORT
                ).show()

                return
            }

            // The variable is declared first so the listener can capture it. It holds null until
            // buildMarkupsEditingPad returns, so an onGeometryChanged fired during building would
            // skip the removal.
            var markupsEditingPadView: MarkupsEditingPad? = null
            markupsEditingPadView = MarkupShapeFactory(
                context,
                markupId,
                geoData,
                defaultDimensions,
                lineMeasurer,
                areaMeasurer,
                object : MarkupEditListener {
                    override fun onEditingFinished() {
                        viewLayoutHelper?.dismiss()
                    }

                    override fun onMoved(x: Float, y: Float, moverType: MarkupsEditingPad.MoverType) {
                        viewLayoutHelper?.let {
                            // The magnifier follows a single-point drag every time, follows other
                            // non-whole-markup movers only for RECTANGLE and CLOUD styles, and
                            // never follows a move of the whole markup.
                            if (moverType != MarkupsEditingPad.MoverType.MARKUP_MOVER) {
                                when (moverType) {
                                    MarkupsEditingPad.MoverType.INDIVIDUAL_POINTS_MOVER -> {
                                        applyPointerOffset(x, y, it)
                                    }
                                    else -> {
                                        if (FILLABLE_STYLES.contains(geoData.properties.style)) {
                                            applyPointerOffset(x, y, it)
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The new geometry is reported whether or not it changed, and the pad then
                    // removes itself and clears editingPad.
                    override fun onGeometryChanged(id: UUID, newGeometry: GeoData.Geometry, rotation: Float?, changed: Boolean) {
                        callback.onGeometryChanged(markupId, newGeometry, rotation)

                        markupsEditingPadView?.let {
                            removeView(it)

                            editingPad = null
                        }
                    }
                }
            ).buildMarkupsEditingPad()

            // buildMarkupsEditingPad can return null for a markup it cannot edit, and the user
            // sees the same snackbar as for missing dimensions.
            if (markupsEditingPadView == null) {
                Snackbar.make(
                    this@SheetContent,
                    R.string.custom_views_markup_not_editable,
                    Snackbar.LENGTH_SHORT
                ).show()

                return
            }

            // Any previous pad is finished before the new one is added, so at most one pad is
            // being edited and editingPad refers to the newest.
            closeEditingPadView()

            addView(markupsEditingPadView)
            editingPad = markupsEditingPadView
            callback.onReset()
        }

        /**
         * The tap is always reported; onReset follows only while the inlayables layer owns input.
         */
        override fun onInlayableTapped(x: Float, y: Float) {
            val point = toLocalPoint(x, y)

            callback.onPositionTapped(point.x, point.y)

            notifyIfChoosingPoint()
        }

        /**
         * A pending creatable placed by a tap; only a creatable that retains its state (the symbol)
         * keeps the create mode for further taps.
         */
        override fun onCreatableTapped(x: Float, y: Float, creatable: SheetInlayablesView.State.Creatable) {
            val point = toLocalPoint(x, y)

            callback.onInlayableCreated(point.x, point.y, creatable)

            // A creatable without retainState returns to State.NONE after one placement, so the
            // next tap is not another create.
            if (!creatable.retainState) {
                clearInlayableStateIfNeeded()
            }
        }

        private fun notifyIfChoosingPoint() {
            if (state == State.INTERACTING_WITH_INLAYABLES_LAYOUT) {
                callback.onReset()
            }
        }

        /**
         * Reused on every call, so the Point that toLocalPoint returns is overwritten by the next
         * conversion and must be read at once.
         */
        private val tmpPoint = Point()

        /**
         * Scales fractions of the sheet by the container dimensions and rounds them. For example,
         * (0.25, 0.5) on a 2000 × 1000 sheet becomes (500, 500).
         */
        private fun toLocalPoint(relativeX: Float, relativeY: Float): Point {
            val x = defaultDimensions.width
            val y = defaultDimensions.height

            return tmpPoint.apply {
                set(
                    Math.round(relativeX * x),
                    Math.round(relativeY * y)
                )
            }
        }
    }

    /**
     * Relays drawing-pad gestures to the magnifier and to the callback, and decides what happens
     * to a finished markup.
     */
    private inner class DrawingPadListener : MarkupsDrawingPad.MarkupCallback {

        override fun onGestureEnd() {
            viewLayoutHelper?.dismiss()
        }

        override fun onGestureMove(x: Float, y: Float) {
            viewLayoutHelper?.let {
                // The magnifier follows the finger only for the line, multi-line and arrow tools
                // and for every measurement tool; a null tool never matches.
                if (lineAndMeasurementTools.contains(sheetTool)) {
                    applyPointerOffset(x, y, it)
                }
            }
        }

        override fun onTextLengthRange(minValidTextLength: Int, maxValidTextLength: Int) {
            callback.onTextLengthChanged(minValidTextLength, maxValidTextLength)
        }

        /**
         * For every builder except calibrate, the finished geometry goes straight to
         * onGeoDataSelected. The artist is cleared at the end in every case, including when the
         * editing pad fails to open.
         */
        override fun onArtistCommitted(geoData: GeoData, builderUsed: MarkupsDrawingPad.ArtistBuilder) {
            when (builderUsed) {
                !is ColorArtistFactory -> {
                    callback.onGeoDataSelected(geoData)
                }
                else -> {
                    val markupId = UUID.randomUUID()
                    if (defaultDimensions == INVALID_DIMENSIONS) {
                        Snackbar.make(
                            this@SheetContent,
                            R.string.custom_views_markup_not_editable,
                            Snackbar.LENGTH_SHORT
                        ).show()
                    } else {
                        var markupsEditingPadView: MarkupsEditingPad? = null
                        // The calibrate pad gets NoOpLineMeasurer, so its segment labels read "?"
                        // rather than a measured length, while area labels still use areaMeasurer.
                        markupsEditingPadView = MarkupShapeFactory(
                            context,
                            markupId,
                            geoData,
                            defaultDimensions,
                            NoOpLineMeasurer(),
                            areaMeasurer,
                            object : MarkupEditListener {
                                override fun onEditingFinished() {
                                    viewLayoutHelper?.dismiss()
                                }

                                override fun onMoved(x: Float, y: Float, moverType: MarkupsEditingPad.MoverType) {
                                    viewLayoutHelper?.let {
                                        if (moverType != MarkupsEditingPad.MoverType.MARKUP_MOVER) {
                                            when (moverType) {
                                                MarkupsEditingPad.MoverType.INDIVIDUAL_POINTS_MOVER -> {
                                                    applyPointerOffset(x, y, it)
                                                }
                                                else -> {
                                                    if (FILLABLE_STYLES.contains(geoData.properties.style)) {
                                                        applyPointerOffset(x, y, it)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                override fun onGeometryChanged(id: UUID, newGeometry: GeoData.Geometry, rotation: Float?, changed: Boolean) {
                                    // Unlike the inlayables editing path, changes here are
                                    // reported only when the geometry actually changed, and the
                                    // original properties are combined with the new geometry.
                                    if (changed) {
                                        callback.onGeoDataChanged(
                                            GeoDataImpl(
                                                geoData.properties,
                                                newGeometry
                                            )
                                        )
                                    }

                                    markupsEditingPadView?.let {
                                        removeView(it)

                                        editingPad = null
                                    }
                                }
                            }
                        ).buildMarkupsEditingPad()

                        if (markupsEditingPadView == null) {
                            Snackbar.make(
                                this@SheetContent,
                                R.string.custom_views_markup_not_editable,
                                Snackbar.LENGTH_SHORT
                            ).show()
                        } else {
                            closeEditingPadView()

                            addView(markupsEditingPadView)
                            editingPad = markupsEditingPadView
                            callback.onReset()
                        }
                    }
                }
            }

            // Calibrate and multi-segment builders trigger onReset here. For calibrate, this comes
            // in addition to the onReset that follows a successfully opened pad.
            if (builderUsed is ArtistBuilderFactory) {
                callback.onReset()
            }

            drawingPadView.clearArtist()
        }
    }

    /**
     * Scrolling and zooming change which high-resolution tiles are in view, so both recompute
     * them.
     */
    private inner class ZoomPanListener : ZoomPanLayout.InteractionListener {
        override fun onScrolled() {
            notifyEventChanged()
        }

        override fun onScaleChanged() {
            notifyEventChanged()
        }

        private fun notifyEventChanged() {
            visibleTilesTracker.updateVisibleTiles()
        }

        /**
         * Double taps are deliberately ignored here; any handling belongs to the base layout.
         */
        override fun onDoubleTapped(event: MotionEvent) {
        }
    }

    /**
     * Acts as the draw controller for the high-resolution layer. A tile draws only if its column
     * and row fall inside visibleRect, which holds tile indices rather than pixels.
     */
    private inner class VisibleTilesTracker : TileGridView.DrawController {

        var info: TileLayout? = null

        private val visibleRect = Rect()

        /**
         * An empty rectangle means that no high-resolution tile draws. In either-or mode, the
         * low-resolution flag is set to the opposite of the high-resolution result.
         */
        fun updateVisibleTiles() {
            val set: Boolean
            if (thumbDrawingEnabled && computeVisibleTiles()) {
                set = true
            } else {
                visibleRect.setEmpty()
                set = false
            }

            if (showEitherLowResOrHighRes) {
                setHighResTilesVisible(!set)
            }

            // The layer is invalidated even when the rectangle is unchanged, so the view redraws
            // against the latest scroll position.
            highResTiles?.invalidate()
        }

        // Marks the high-res tiles in view, as long as there are few enough of them
        private fun computeVisibleTiles(): Boolean {
            val tilesInfo = info

            val currentScale = this@SheetContent.currentScale
            // Below the zoom threshold from resources, or without a tile layout, no
            // high-resolution tiles are chosen.
            if (tilesInfo != null && currentScale >= getMaxZoomForHighRes(context)) {
                val contentWidth = scaledContentWidth(currentScale)
                val contentHeight = scaledContentHeight(currentScale)

                // scaleX and scaleY are fractions of the scaled content that one tile covers. For
                // example, 0.25 of 4000 px content gives tiles 1000 px wide.
                val highResTileWidth = tilesInfo.scaleX * contentWidth
                val highResTileHeight = tilesInfo.scaleY * contentHeight

                val visibleContentWidth = kotlin.math.min(width.toFloat(), contentWidth)

                // One extra row and column cover a partly scrolled edge. For example, 1920 px tall
                // with 750 px tiles gives ceil(2.56) + 1 = 4 rows, and 1080 px wide with 1000 px
                // tiles gives ceil(1.08) + 1 = 3 columns, so 12 tiles.
                val tileCountY = ceil((kotlin.math.min(height.toFloat(), contentHeight) / highResTileHeight).toDouble()).toInt() + 1
                val tileCountX = ceil((visibleContentWidth / highResTileWidth).toDouble()).toInt() + 1

                // If more tiles would be in view than the cache may hold, nothing high-res is
                // drawn at all.
                if (tileCountY * tileCountX <= tilesInfo.maxCachedTiles) {
                    // firstIndexX is the first row, from scrollY, and firstIndexY is the first
                    // column, from scrollX; scrolling before the content is clamped to 0. For
                    // example, scrollY 1600 with 750 px tiles gives row 2.
                    val firstIndexX = floor(((scrollY - getContentTop(currentScale)) / highResTileHeight).coerceAtLeast(0f).toDouble()).toInt()
                    val firstIndexY = floor(((scrollX - getContentLeft(currentScale)) / highResTileWidth).coerceAtLeast(0f).toDouble()).toInt()

                    // Left and right are columns, top and bottom are rows. With the 3 × 4 example
                    // starting at column 2 and row 2, this gives Rect(2, 2, 5, 6), and
                    // Rect.contains excludes the right and bottom edges.
                    visibleRect.set(firstIndexY, firstIndexX, firstIndexY + tileCountX, firstIndexX + tileCountY)

                    return true
                }
            }

            return false
        }

        override fun isDrawing(): Boolean {
            return !visibleRect.isEmpty
        }

        override fun shouldDrawTile(row: Int, column: Int): Boolean {
            return visibleRect.contains(column, row)
        }
    }

    /**
     * Every label reads "?"; it is used when a calibrate line is edited so that no measured length
     * is shown for it.
     */
    class NoOpLineMeasurer : LabelFormatter {
        override fun formatSegmentLabel(origin: PointF2D, destination: PointF2D, drawnAtScale: Float) = "?"
        override fun formatPathLabel(points: List<PointF2D>, drawnAtScale: Float) = "?"
    }

    /**
     * NONE means neither child layer takes input; each of the other values gives input to one
     * layer.
     */
    private enum class State {
        NONE,
        INTERACTING_WITH_INLAYABLES_LAYOUT,
        INTERACTING_WITH_DRAWING_PAD
    }

    /**
     * The draw controller for the low-resolution layer: a single flag switches all of its tiles on
     * or off together.
     */
    private inner class InvalidationListener : TileGridView.DrawController {
        override fun isDrawing() = highResTilesVisible

        override fun shouldDrawTile(row: Int, column: Int) = highResTilesVisible

        fun invalidatePad() {
            lowResTiles?.invalidate()
        }
    }

    companion object {

        /**
         * A sentinel compared by equality to tell whether setDefaultContainerDimensions has
         * supplied real dimensions.
         */
        private val INVALID_DIMENSIONS = ChunkSizes.INVALID

        /**
         * Builds a tile layer from the layout and inserts it without requesting a layout pass.
         * Removing the old layer first, then inserting at the same index, keeps the stacking order
         * when a layer is replaced.
         */
        private fun createLayer(
            sheetContent: SheetContent,
            tiles: TileGridView?,
            index: Int,
            info: TileLayout,
            paint: Paint?,
            listener: TileGridView.DrawController,
            tileProvider: TilesBitmapProvider
        ): TileGridView {
            tiles?.let {
                sheetContent.removeView(it)
            }

            val tilesView = TileGridView(
                sheetContent.context,
                info.rowCount,
                info.columnCount,
                info.originalTileSize,
                info.originalFileWidth,
                info.originalFileHeight,
                listener,
                tileProvider,
                paint
            )

            sheetContent.addViewInLayout(tilesView, index, null)

            return tilesView
        }

        /**
         * The tools for which the magnifier follows the finger while drawing.
         */
        private val lineAndMeasurementTools =
            arrayListOf<Marker>().apply {
                add(LineTool.LINE)
                add(LineTool.MULTI_LINE)
                add(LineTool.ARROW)
                addAll(MeasurementTool.values())
            }

        /**
         * Markup styles for which moves other than whole-markup and single-point moves still show
         * the magnifier.
         */
        private val FILLABLE_STYLES = listOf(
            GeoData.Properties.Style.RECTANGLE,
            GeoData.Properties.Style.CLOUD
        )

        /**
         * Read from resources as a float each time it is called; computeVisibleTiles compares it
         * with the current scale.
         */
        fun getMaxZoomForHighRes(context: Context): Float {
            val typedValue = TypedValue()
            context.resources.getValue(
                R.integer.fw_max_zoom_after_which_show_high_res,
                typedValue,
                true
            )
            return typedValue.float
        }
    }
}
