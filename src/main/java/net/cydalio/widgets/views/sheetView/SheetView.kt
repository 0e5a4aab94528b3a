/*
 * A RelativeLayout that stacks a full-size SheetContent under a SheetToolbar pinned to the bottom
 * right. Most public methods forward to one of these two children. The view also serves as the
 * callback for the content, the toolbar and the zoom events. Some events go between the two
 * children, for example a toolbar tool choice reaches the content together with the toolbar's
 * color. Other events go out through `callback` or `zoomListener`, and an event is dropped while
 * that field is null. Extra views passed to addChildView sit at the top right and hide the toolbar
 * until removeChildView shows it again.
 */
package net.cydalio.widgets.views.sheetView

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.RelativeLayout
import app.ui.DensityUtils
import app.ui.DeviceCheck
import app.ui.viewext.ViewUtils
import net.cydalio.geo.GeoData
import net.cydalio.widgets.components.Inlayable
import net.cydalio.widgets.layouts.RestrictiveZoomPanLayout
import net.cydalio.widgets.layouts.ZoomPanLayout
import net.cydalio.widgets.lib.LocatedItem
import net.cydalio.widgets.lib.SizeProvider
import net.cydalio.widgets.lib.ZoomPanData
import net.cydalio.widgets.views.ToolbarUi
import java.util.UUID

class SheetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
)
    : RelativeLayout(context, attrs, defStyleAttr)
    , SheetContent.SheetContentCallback
    , SheetToolbar.Callback
    , ZoomPanLayout.ZoomListener
{

    companion object {
        /**
         * Builds params that wrap the width, match the parent's height, align to the top right and
         * use the same margin on all four sides. addChildView uses them for the views it adds.
         */
        private fun createTopRightParams(margin: Int): RelativeLayout.LayoutParams {
            val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
            params.setMargins(margin, margin, margin, margin)
            return params
        }

        /**
         * Same shape as createTopRightParams, but aligned to the bottom right; used only for the
         * toolbar.
         */
        private fun createBottomRightParams(margin: Int): RelativeLayout.LayoutParams {
            val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
            params.setMargins(margin, margin, margin, margin)
            return params
        }
    }

    // The content gets this view as its callback at construction, so its events arrive at the
    // override methods below.
    private val contentView = SheetContent(context, this)
    private val toolbarView = SheetToolbar(context)

    // The dp spacing converted to pixels once. It is the margin for both the toolbar and any view
    // added through addChildView.
    private val toolbarMargin = DensityUtils.dpToPixels(context, ToolbarUi.spacing)

    // Receives the events relayed outward; each relay uses ?., so nothing happens while this is
    // null.
    var callback: SheetViewCallback? = null

    // Told of every scale change through onZoomChanged; it may be null.
    var zoomListener: ZoomListener? = null

    // Wires the toolbar and zoom callbacks before the children are added, so both are in place by
    // the time construction ends.
    init {
        toolbarView.callback = this
        contentView.zoomListener = this
        addChildViews()
    }

    // True only when the orientation is landscape and DeviceCheck does not report a tablet. The
    // result is read only in setSheetViewConfig, so it reflects the orientation at the moment that
    // method is called.
    private fun isLandscapeNonTablet(): Boolean
    {
        val configuration = context.resources.configuration
        if ( configuration.orientation == Configuration.ORIENTATION_LANDSCAPE ) {
            if ( !DeviceCheck.isTablet(context) ) {
                return true
            }
        }

        return false
    }

    private fun addChildViews() {
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Index 0 keeps the content under the toolbar at index 1, so the toolbar draws on top.
        addViewInLayout(contentView, 0, params, true)
        addViewInLayout(toolbarView, 1, createBottomRightParams(toolbarMargin), true)
    }

    @Suppress("unused")
    fun zoomIn() {
        // Doubles the scale, e.g. 1.5 becomes 3.0, capped at maxScale by zoomBy.
        zoomBy(2f)
    }

    @Suppress("unused")
    fun zoomOut() {
        // Halves the scale, e.g. 3.0 becomes 1.5, but never below minScale.
        zoomBy(0.5f)
    }

    // Keeps the scroll position and animates to the scale times the factor, within the scale limits.
    private fun zoomBy(factor: Float) {
        val data = contentView.getZoomPanData()
        // Worked example: a scale of 3 with a factor of 2 and a maxScale of 4 gives 6, which is
        // coerced to 4. coerceIn throws if minScale is greater than maxScale.
        val scale = (data.scale * factor).coerceIn(contentView.minScale, contentView.maxScale)
        // Passes no caller identification, animates, and uses the normal speed rather than the
        // slow one.
        contentView.applyZoomPanData(ZoomPanData(scale, data.scrollX, data.scrollY), null, true, false)
    }

    // Multiplies by the content's ratio and rounds; scaleToSheetPixels divides instead. With a
    // ratio of 1.5, 10 becomes 15 and 15 goes back to 10. Rounding can make a round trip differ by
    // one pixel.
    fun scaleToViewportPixels(scale: Float): Int = Math.round(scale * contentView.sheetViewDimenToViewportScale)
    fun scaleToSheetPixels(scale: Float): Int = Math.round(scale / contentView.sheetViewDimenToViewportScale)

    fun resetSelection() {
        contentView.clearTool()
    }

    fun setTextContent(text: String) {
        contentView.setTextForCurrentArtist(text)
    }

    fun refreshContent() {
        contentView.invalidate()
    }


    // The content always gets the new state. The toolbar shows a component preview only for a
    // CreateState whose creatable is MarkupSymbol2; other states leave the current preview as it
    // is.
    fun updateInlayableState(inlayableState: SheetInlayablesView.State) {
        contentView.updateInlayableState(inlayableState)
        if (inlayableState is SheetInlayablesView.State.CreateState) {
            val creatable = inlayableState.creatable
            if (creatable is SheetInlayablesView.State.Creatable.MarkupSymbol2) {
                toolbarView.showComponentPreview(creatable.uiComponent)
            }
        }
    }

    @Suppress("unused")
    fun addZoomPanListener(listener: ZoomPanLayout.ZoomTargetListener) {
        contentView.addScrollListener(listener)
    }

    @Suppress("unused")
    fun removeZoomPanListener(listener: ZoomPanLayout.ZoomTargetListener) {
        contentView.removeScrollListener(listener)
    }

    // Where the content starts at the given scale, as the content reports it.
    fun getOffsetLeft(scale: Float) = contentView.getOffsetLeft(scale)
    fun getOffsetTop(scale: Float) = contentView.getOffsetTop(scale)

    // Full image: the low-res layer yields to the high-res one; high-res tiles: the high-res
    // layer marks and draws the visible tiles.
    fun setShowFullImage(show: Boolean) = contentView.setHighResTilesVisible(show)
    fun setShowHighResTiles(show: Boolean) = contentView.setThumbDrawingEnabled(show)

    // Closes a running edit and point choice.
    fun stopInteractions() = contentView.cancelEditing()

    // Forwards to the toolbar, which later reports onToolbarHidden that is relayed as
    // callback.onHide.
    fun hideToolbar() {
        toolbarView.hideToolbar()
    }

    fun updateToolbar() {
        toolbarView.refreshToolbar()
    }

    fun enableEdgeEffects() {
        contentView.setEdgeEffectEnabled(true)
    }

    fun resetZoomState() {
        contentView.applyZoomAtCenter()
    }

    // The target is passed on unchanged with no clamping, unlike zoomBy, so the caller must supply
    // values that are already valid.
    fun zoomToTarget(validTargetScale: Float, validTargetScrollX: Int, validTargetScrollY: Int) {
        contentView.applyValidZoom(validTargetScale, validTargetScrollX, validTargetScrollY)
    }

    // By default the change has no caller identification and jumps without animation.
    fun applyZoomPanData(zoomPanData: ZoomPanData, callerIdentification: Int? = null, animate: Boolean = false, shouldAnimateSlowly: Boolean = false) {
        contentView.applyZoomPanData(zoomPanData, callerIdentification, animate, shouldAnimateSlowly)
    }

    // The high-res tiles and the thumbnails, in loadThumbnails, use the same layout and provider
    // types but go to separate layers of the content.
    fun loadTiles(info: TileLayout, tilesBitmapProvider: TilesBitmapProvider) {
        contentView.setHighResTiles(info, tilesBitmapProvider)
    }

    fun loadThumbnails(info: TileLayout, tilesBitmapProvider: TilesBitmapProvider) {
        contentView.setLowResTiles(info, tilesBitmapProvider)
    }

    fun setScrollEnabled(allow: Boolean) {
        contentView.setScrollEnabled(allow)
    }

    @Suppress("unused")
    fun setZoomEnabled(allow: Boolean) {
        // Maps the flag onto the two separate enable and disable calls.
        if (allow) contentView.enableZoomPan() else contentView.disableZoomPan()
    }

    @Suppress("unused")
    fun setRestrictionType(restrictionType: RestrictiveZoomPanLayout.RestrictionType) {
        contentView.setRestrictionType(restrictionType)
    }

    // Read-only here; minScale below can be changed, and zoomBy reads both as its limits.
    @Suppress("unused")
    val maxScale: Float get() = contentView.maxScale

    @Suppress("unused")
    var minScale: Float
        get() {
            return contentView.minScale
        }
        set(value) {
            contentView.minScale = value
        }

    // Read from the toolbar on each access, so it always shows the color currently selected there.
    val selectedColor: Int get() {
        return toolbarView.getSelectedColor()
    }

    val sheetViewDimenToViewportScale: Float get() {
        return contentView.sheetViewDimenToViewportScale
    }

    // Takes a View visibility constant. setSheetViewConfig also sets this value from the toolbar
    // config, so a later call to either one replaces the other's setting.
    fun setToolbarVisibility(visibility: Int) {
        toolbarView.visibility = visibility
    }


    fun onResetTools() {
        toolbarView.resetTools()
    }

    override fun onColorChanged(color: Int) {
        callback?.onColorSelected(color)
    }

    // Closing the toolbar panel commits the point choice that is in progress on the content.
    override fun onPanelClosed() {
        contentView.commitChoosePoint()
    }

    // Called by the content and relayed outward. This differs from onSheetToolSelected, which
    // comes from the toolbar and goes into the content.
    override fun onToolSelected(sheetTool: Marker) {
        callback?.onToolSelected(sheetTool)
    }

    override fun onGeometryChanged(markupId: UUID, newGeometry: GeoData.Geometry, rotation: Float?) {
        callback?.onGeometryChanged(markupId, newGeometry, rotation)
    }

    override fun onInlayableCreated(posX: Int, posY: Int, creatable: SheetInlayablesView.State.Creatable) {
        callback?.onInlayableCreated(posX, posY, creatable)
    }

    // Not part of any interface here, so outside code calls it directly to pass the rotation on to
    // the callback.
    fun onMarkupRotated(markupId: UUID, rotateByDegree: Int) {
        callback?.onMarkupRotated(markupId, rotateByDegree)
    }

    @Suppress("unused")
    var showNonThumbViews: Boolean
        get() = contentView.showNonThumbViews
        set(value) {
            contentView.showNonThumbViews = value
        }

    override fun onGestureComplete() {
        callback?.onGestureComplete()
    }

    override fun onInlayableMoved(inlayableId: UUID, translateX: Int, translateY: Int) {
        callback?.onInlayableMoved(inlayableId, translateX, translateY)
    }

    // Null when no callback is set or when the callback itself returns null.
    override val defaultColor: Int?
        get() = callback?.getDefaultColor()

    override fun onClosed() {
        contentView.clearTool()
    }

    val zoomPanData: ZoomPanData get() {
        return contentView.getZoomPanData()
    }

    // Removes the given view, then always makes the toolbar visible again, even if that view was
    // never added through addChildView.
    override fun removeChildView(view: View) {
        super.removeView(view)
        ViewUtils.setVisibilityIfChanged(toolbarView, View.VISIBLE)
    }


    // Delegations
    override fun onPositionTapped(posX: Int, posY: Int) {
        callback?.onPositionTapped(posX, posY)
    }

    override fun onGeoDataChanged(geoData: GeoData) {
        callback?.onGeoDataChanged(geoData)
    }

    override fun onToolbarHidden() {
        callback?.onHide()
    }

    fun onShowFullToolbarRequested() {
        toolbarView.showFullToolbar()
    }

    // Content scale changes go straight to zoomListener, if one is set.
    override fun onZoomChanged(currentScale: Float) { zoomListener?.onScaleChanged(currentScale) }

    override fun onTextLengthChanged(minValidTextLength: Int, maxValidTextLength: Int) {
        callback?.onTextLengthChanged(minValidTextLength, maxValidTextLength)
    }

    // The toolbar's choice goes to the content, paired with the color the toolbar has selected at
    // that moment.
    override fun onSheetToolSelected(sheetTool: Marker) {
        contentView.setMarker(sheetTool, toolbarView.getSelectedColor())
    }

    override fun onReset() {
        callback?.onReset()
    }

    override fun onCancel3() {
        callback?.onCancel3()
    }

    override fun onDismiss2() {
        callback?.onDismiss2()
    }

    // There are three cases. A view with no parent is appended (index -1) at the top right, layout
    // is requested, and the toolbar is made INVISIBLE, which keeps its space. A view already in
    // this layout is left alone, and the toolbar is not touched. A view with any other parent
    // causes an exception.
    override fun addChildView(view: View) {
        val parent: ViewParent? = view.getParent()
        when {
            parent == null -> {
                addViewInLayout(view, -1, createTopRightParams(toolbarMargin), false)
                requestLayout()
                ViewUtils.setVisibilityIfChanged(toolbarView, View.INVISIBLE)
            }

            parent !== this -> {
                throw IllegalArgumentException("$view is already added to some other parent: $parent")
            }
        }
    }

    override fun onGeoDataSelected(geoData: GeoData) {
        callback?.onGeoDataSelected(geoData)
    }

    @Suppress("unused")
    fun setBackgroundOutsideChildrenVisibility(isVisible: Boolean) {
        contentView.setBackgroundOutsideChildrenVisibility(isVisible)
    }

    @Suppress("unused")
    fun setDefaultContainerDimensions(containerDimensions: SizeProvider) {
        // The dimensions are passed on only when both are zero or more. For example, a width of -1
        // is ignored without any error, and the content keeps its earlier default.
        if (containerDimensions.width >= 0 && containerDimensions.height >= 0) {
            contentView.setDefaultContainerDimensions(containerDimensions)
        }
    }

    @Suppress("unused")
    fun setEdgeEffectEnabled(enabled: Boolean) {
        // Both branches pass the same flag through, so this works like
        // setEdgeEffectEnabled(enabled) on the content.
        if (enabled) {
            contentView.setEdgeEffectEnabled(true)
        } else {
            contentView.setEdgeEffectEnabled(false)
        }
    }

    @Suppress("unused")
    fun setInlayableChunks(chunks: List<LocatedItem<out Inlayable>>) {
        contentView.setInlayableChunks(chunks)
    }

    @Suppress("unused")
    fun setOnGestureCompleteListener(onGestureCompleteListener: ZoomPanLayout.GestureCompleteListener?) {
        contentView.setOnGestureCompleteListener(onGestureCompleteListener)
    }

    @Suppress("unused")
    fun setPaintForComparingSheets(paint: Paint) {
        contentView.setPaint(paint)
    }

    @Suppress("unused")
    fun setRestrictedChildrenSizeChangeListener(listener: RestrictiveZoomPanLayout.SizeChangeListener) {
        contentView.setRestrictedChildrenSizeChangeListener(listener)
    }

    @Suppress("unused")
    fun setScrollPlugin(scrollPlugin: RestrictiveZoomPanLayout.ScrollLimitPlugin?) {
        contentView.setScrollPlugin(scrollPlugin)
    }

    @Suppress("unused")
    fun setSheetThumbImage(sheetThumbImage: Bitmap?) {
        contentView.setSheetThumbImage(sheetThumbImage)
    }

    // Applies one SheetViewConfig to both children. showToolbar controls both the toolbar's
    // visibility and whether the content shows its drawing pad. The markup symbol tool is hidden
    // based on the orientation at this call, so a rotation does not change it until this method
    // runs again.
    fun setSheetViewConfig(config: SheetViewConfig) {
        val measurementsConfig = config.measurementsConfig
        val toolbarConfig = config.toolbarConfig
        toolbarView.visibility = ViewUtils.visibilityFor(visible = toolbarConfig.showToolbar)
        toolbarView.setSheetCalibrated(measurementsConfig.isSheetCalibrated)
        toolbarView.setLinkToolsEnabled(enableFormLinkTool = toolbarConfig.showFormLinkTool, enablePhotoLinkTool = toolbarConfig.showPhotoLinkTool)
        toolbarView.setTaskToolEnabled(enableTaskTool = toolbarConfig.showTaskPinTool)
        toolbarView.setRestrictedMode( onlyRestrictedTools = toolbarConfig.enableOnlyRestrictedTools )
        toolbarView.setMarkupSymbolHidden(shouldHideMarkupSymbolTool = isLandscapeNonTablet())
        contentView.setShowDrawingPad(show = toolbarConfig.showToolbar)
        contentView.setInlayablesConfig(inlayablesConfig = config.inlayablesConfig)
        contentView.setMeasurers(measurementsConfig.lineMeasurer, measurementsConfig.areaMeasurer)
    }

    @Suppress("unused")
    fun setShowEitherLowResOrHighResAtATime(showEitherLowResOrHighResAtATime: Boolean) {
        contentView.setShowEitherLowResOrHighResAtATime(showEitherLowResOrHighResAtATime)
    }

    // Implemented by the owner of this view to receive the content and toolbar events relayed
    // above. getDefaultColor is the only method that returns a value, and its result backs
    // defaultColor.
    interface SheetViewCallback {
        @Suppress("unused")
        fun onReset()

        fun onPositionTapped(posX: Int, posY: Int)
        fun onGeoDataChanged(geoData: GeoData)
        fun onToolSelected(sheetTool: Marker)
        fun onGeometryChanged(markupId: UUID, newGeometry: GeoData.Geometry, rotation: Float?)
        fun onInlayableCreated(posX: Int, posY: Int, creatable: SheetInlayablesView.State.Creatable)
        fun onInlayableMoved(inlayableId: UUID, translateX: Int, translateY: Int)
        fun onMarkupRotated(markupId: UUID, rotateByDegree: Int)
        fun onColorSelected(@Suppress("UNUSED_PARAMETER") selectedColor: Int)
        fun onGestureComplete()
        fun onTextLengthChanged(minValidTextLength: Int, maxValidTextLength: Int)
        fun onDismiss2()
        fun onCancel3()
        fun onGeoDataSelected(geoData: GeoData)
        @Suppress("unused")
        fun onHide()
        fun getDefaultColor(): Int?
    }

    // Receives the current scale after each zoom change of the content.
    interface ZoomListener {
        fun onScaleChanged(currentScale: Float)
    }
}
