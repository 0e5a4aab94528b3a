/*
 * Wraps a SheetView and drives it from presenter calls: it picks which sheet image to load for the
 * current memory mode, sets up low- and high-resolution tile grids, applies zoom, and rebuilds the
 * ruler, palette and task-mode settings. Changes to the selected sheet, the active sheets or the
 * version all go through refreshSheet. It checks freshness and cache state, shows either the sheet
 * or a too-old message, notifies listeners, reloads the image and rebuilds the config. Most
 * setters skip their work while the current freshness is OLD. Zoom requests that arrive before the
 * sheet's file size is known are stored, and showSheetContent applies them once. Duplicating a
 * pin, link or markup keeps a pending item until a tap location arrives or the snackbar is
 * dismissed.
 */
package net.cydalio.app.ui.lib

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.StringRes

import com.google.android.material.snackbar.Snackbar

import java.lang.ref.WeakReference
import java.util.UUID

import net.cydalio.app.R
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.cache.exceptions.CacheException
import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.utils.UrlKeys
import net.cydalio.app.models.lib.WithBounds
import net.cydalio.app.ui.contracts.sheet.SheetMvpView
import net.cydalio.app.ui.dialogBuilders.InlayDialogBuilder
import net.cydalio.app.ui.imageLoading.SimpleImageLoaderCallback
import net.cydalio.app.ui.lib.SheetFreshnessAndVersionsManager.SheetFreshness
import net.cydalio.app.ui.models.SheetPin
import net.cydalio.widgets.lib.InlayableType
import net.cydalio.app.ui.mvpViews.BaseMvpView
import net.cydalio.app.ui.mvpViews.SheetOverlayView
import net.cydalio.app.ui.mvpViews.callbacks.FormView
import net.cydalio.dialog.confirm.ConfirmationDialog
import net.cydalio.dialog.model.DialogModel
import net.cydalio.geo.GeoData
import net.cydalio.models.AutomaticHyperlink
import net.cydalio.models.Hyperlink
import net.cydalio.models.Markup
import net.cydalio.models.MultiHyperlink
import net.cydalio.models.Project
import net.cydalio.models.Sheet
import net.cydalio.models.Task
import net.cydalio.models.lib.HyperlinkInfo
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.utils.android.HtmlText
import net.cydalio.widgets.layouts.RestrictiveZoomPanLayout
import net.cydalio.widgets.lib.FixedSize
import net.cydalio.widgets.lib.NoAreaFormat
import net.cydalio.widgets.lib.NoLengthFormat
import net.cydalio.widgets.lib.ZoomPanData
import net.cydalio.widgets.views.lib.MarkupConstants
import net.cydalio.widgets.views.sheetView.MeasurementConfig
import net.cydalio.widgets.views.sheetView.PaletteConfig
import net.cydalio.widgets.views.sheetView.SheetView
import net.cydalio.widgets.views.sheetView.SheetViewConfig
import net.cydalio.widgets.views.sheetView.TaskModeConfig
import net.cydalio.widgets.views.sheetView.TileGridInfo

import org.jetbrains.anko.dip

/**
 * Supports the SheetView in the app.  Wraps the SheetView, dealing with all of the async actions and pain points
 * of the Sheet View.
 *
 * @property context The context used to create this helper
 * @property views The views used by this sheet view
 * @property multiTouchEnabled Enables the edge effect of the sheet view
 * @property scrollPlugin The scroll plugin of the sheet view
 * @property watermarkDisplayer Displays the watermark of the applied view config
 */
class SheetMvpViewHelper(
    context: Context,
    private val projectId: Long,
    private val highResTilesCache: TilesCache,
    private val lowResTilesCache: TilesCache,
    private val views: Views,
    multiTouchEnabled: Boolean,
    scrollPlugin: RestrictiveZoomPanLayout.ScrollPlugin?,
    private val watermarkDisplayer: WatermarkDisplayer,
    private var sheetDisplayConfig: SheetViewOptions,
    private val freshnessManager: SheetFreshnessAndVersionsManager,
    private val appComponent: AppComponent,
    private val callback: FormView
) : BaseMvpView(context),
    SheetMvpView,
    FloorplanImageTask.Callback,
    TilePresenter.Callback,
    OverlayPresenter.Callback,
    SheetOverlayView,
    SheetView.ZoomListener {

    /**
     * Static helpers for cache checks and tile-grid arithmetic; none of them read instance state.
     */
    companion object {

        /**
         * The cache directory for the sheet thumb images
         */
        private val FLOORPLAN_DIRECTORY = CacheDirectory.FLOORPLAN

        /**
         * The same directory is passed to the image loader in loadImage and checked in
         * isSheetCached, so thumbs are looked up where they are loaded.
         */
        fun getDirectory() = FLOORPLAN_DIRECTORY

        /**
         * Rounds up so that a partial tile at the edge still gets its own row or column: 1200 /
         * 500 = 2.4 becomes 3.
         */
        private fun ceilToInt(value: Double): Int {
            return Math.ceil(value).toInt()
        }

        /**
         * Returns false only on a confirmed cache miss. A sheet with no thumb URL counts as
         * cached, and so does a lookup that throws CacheException. refreshSheet combines this with
         * FRESH to choose between the sheet content and the too-old message.
         */
        private fun isSheetCached(sheet: Sheet, levelCache: TwoLevelCache) = try {
            // The thumb URL is turned into a cache key before the lookup; a null URL skips the
            // lookup and falls through to true.
            sheet.thumbUrl?.let { url ->
                levelCache.contains(UrlKeys.urlToCacheKey(url), getDirectory())
            } ?: true
        } catch (e: CacheException) {
            // A failed lookup is treated as cached, so a cache error alone never shows the too-old
            // message.
            true
        }

    }

    /**
     * Bundles the views the helper drives. Only sheetView is required. loadImage starts a
     * FloorplanImageTask only when both the placeholder and the progress bar exist, and the
     * container and the too-old message are toggled by visibility when present.
     */
    data class Views(
        val sheetView: SheetView,
        val progressBar: ProgressBar?,
        val placeholderImageView: ImageView?,
        val sheetTooOldMessageView: TextView?,
        val sheetContainerView: ViewGroup?
    )

    /**
     * Receives the freshness manager's active ordered sheets each time refreshSheet runs with a
     * selected sheet and that list is non-null.
     */
    interface SheetsListener {

        fun onSheetsChanged(sheets: List<Sheet>)

    }

    /**
     * Notified from refreshSheet after the selected sheet's content or its too-old message has
     * been shown; a null listener skips the call.
     */
    interface SheetListener {

        fun onSheetChanged(sheet: Sheet)

    }

    /**
     * applyViewConfig calls this with true after the watermark, selection and zoom are applied; no
     * shown path passes false.
     */
    interface ConfigChangeListener {

        fun onConfigChanged(success: Boolean)

    }

    /**
     * Driven by onScaleChanged, which compares each new scale with the sheet view's minScale.
     */
    interface MinScaleListener {

        /**
         * Called on every scale change with whether the min scale is reached.
         */
        fun onMinScaleReached(reached: Boolean)

    }

    /**
     * The listener for when the sheet change (must be set)
     */
    private var sheetListener: SheetListener? = null

    /**
     * The listener for when the semi complex ui needs to redraw because the view
     * configuration changes
     */
    private var configListener: ConfigChangeListener? = null

    /**
     * The listener for when the minimum scale is reached
     */
    private var minScaleListener: MinScaleListener? = null

    /**
     * The listener for when all the sheets change (must be set)
     */
    private var sheetsListener: SheetsListener? = null

    /**
     * The current floor plan image loading task
     */
    private var floorplanImageTask: FloorplanImageTask? = null

    /**
     * A singleton snackbar
     */
    private var snackbar: Snackbar? = null

    /**
     * The sheet view shown by the helper
     */
    private val sheetView: SheetView

    /**
     * The sheet that is currently displayed
     */
    private var sheet: Sheet? = null

    /**
     * Cached zoom and pan data, which is applied to sheet once is loaded
     */
    private var zoomPanData: ZoomPanData? = null

    /**
     * The highlight zoom/pan.  The highlight is potentially scaled when the view size
     * becomes known
     */
    private var highlightZoomPanData: ZoomPanData? = null

    /**
     * Whether the initial zoom has been applied
     */
    private var initialZoomApplied = false

    /**
     * Decides which image loadImage requests. ULTR_LOW loads nothing and LOW loads the thumb.
     * NORMAL loads the thumb if nothing has loaded yet, then the full image.
     */
    enum class MemoryMode {

        /**
         * Show ultra low mem.  No images of the floor plan are displayed
         */
        ULTR_LOW,
        
        /**
         * Use a low memory raster version of the floor plan file
         */
        LOW,

        /**
         * Use the normal memory version of the floor plan file
         */
        NORMAL
    }

    /**
     * The mode which the memory is in.  This mode is used to enforce the memory limits
     * of the loading/application.
     */
    private var memoryMode = MemoryMode.ULTR_LOW

    /**
     * These four fields hold pending duplication items. showUndoSnackbar sets one,
     * applyPendingTapLocation duplicates every non-null one at the tapped point, and the
     * snackbar's dismissal clears it again.
     */
    private var task: Task? = null

    private var hyperlink: Hyperlink? = null

    private var multiHyperlink: MultiHyperlink? = null

    private var markup: Markup? = null

    /**
     * Receives pins, hyperlinks, markups, highlights, the user role, the container size and the
     * measurement formats from this helper; it is also handed to the TilePresenter.
     */
    private val overlayPresenter: OverlayPresenter

    /**
     * Set as the SheetView's callback in init, so the view reports its events to this presenter.
     */
    private val tilePresenter: TilePresenter

    /**
     * Starts as NOTHING and not loaded, and setThumbImage replaces it. loadImage reads it to tell
     * whether the requested type is already displayed, and useNormalMemory reads it to tell
     * whether any image has loaded.
     */
    private var imageDisplayInfo = ImageDisplayInfo(ImageDisplayInfo.Type.NOTHING, false)

    /**
     * Initializer block
     */
    init {

        // Taken from views before the presenters are built, because both presenters receive it.
        this.sheetView = views.sheetView

        // presenter
        this.overlayPresenter = OverlayPresenter(appComponent, this.sheetView, this)
        // Built after the overlay presenter, which it receives as its last argument.
        this.tilePresenter = TilePresenter(callback, appComponent, context, this.sheetView, this, projectId, this.overlayPresenter)

        this.sheetView.callback = tilePresenter
        this.sheetView.scrollPlugin = scrollPlugin
        // The edge effect follows the multiTouchEnabled flag.
        this.sheetView.edgeEffectEnabled = multiTouchEnabled
        // Registers this helper so onScaleChanged receives scale updates.
        this.sheetView.zoomListener = this

    }

    fun setSheetListener(sheetListener: SheetListener?) {
        this.sheetListener = sheetListener
    }

    fun setConfigListener(configListener: ConfigChangeListener?) {
        this.configListener = configListener
    }

    fun setMinScaleListener(minScaleListener: MinScaleListener?) {
        this.minScaleListener = minScaleListener
    }

    /**
     * A null listener means refreshSheet sends no sheets update.
     */
    fun setSheetsListener(sheetsListener: SheetsListener?) {
        this.sheetsListener = sheetsListener
    }

    /**
     * Written by setPlanName and returned by getPlanName; starts as UNKNOWN.
     */
    private var planName = Project.PlanName.UNKNOWN

    /**
     * Set by applyUserRole even for an OLD sheet. onMarkupSelected compares markup creators
     * against it, so it stays null until a role is applied.
     */
    private var currentUserId: Long? = null

    fun getPlanName(): Project.PlanName {
        return planName
    }

    /**
     * Only stores the sheet; onSheetSelected stores it and also refreshes the view.
     */
    fun setSheet(sheet: Sheet?) {
        this.sheet = sheet
    }

    override fun getSheet(): Sheet? {
        return this.sheet
    }

    /**
     * Null when no sheet is selected or the sheet has no scale; in that case updateSheetViewConfig
     * turns the ruler off.
     */
    override val metersPerPixel: Float?
        get() = this.sheet?.metersPerPixel

    override fun getViewZoomPanData(): ZoomPanData {
        return this.sheetView.zoomPanData
    }

    /**
     * The value is always cached. Before the initial zoom has run it is only stored.
     * showSheetContent applies it once the file size is known, and it then takes precedence over a
     * pending highlight.
     */
    override fun applyZoomPanData(zoomPanData: ZoomPanData) {
        this.zoomPanData = zoomPanData
        if (initialZoomApplied) {
            sheetView.zoomTo(zoomPanData)
        }
    }

    /**
     * Only the first highlight is kept; while highlightZoomPanData is set, later calls return at
     * once. The scale comes from an integer resource. scaleZoomPan converts the point only once
     * the view has its size; until then, showSheetContent converts it and animates to it later.
     */
    override fun onHighlightZoom(x: Int, y: Int) {
        if (this.highlightZoomPanData != null) return

        val scale = context.resources.getInteger(R.integer.fw_task_highlight_scale)
        val zoomPanData = ZoomPanData(scale.toFloat(), x, y)
        this.highlightZoomPanData = zoomPanData

        // only scale hight light by scale if size if defined
        if (initialZoomApplied) {
            sheetView.zoomTo(this.scaleZoomPan(zoomPanData), localAnimated = true, notifyListeners = true)
        }
    }

    override fun setHighlights(highlights: MutableCollection<WithBounds<Markup>>) {
        overlayPresenter.setHighlights(highlights)
    }

    /**
     * The mode is recorded even for an OLD sheet so that refreshSheet can reapply it later; only a
     * non-OLD sheet triggers a load, here of no image.
     */
    override fun useUltraLowMemory() {
        memoryMode = MemoryMode.ULTR_LOW
        if (freshnessManager.currentFreshness() != SheetFreshness.OLD) {
            this.loadImage(ImageDisplayInfo.Type.NOTHING)
        }
    }

    override fun useLowMemory() {
        memoryMode = MemoryMode.LOW
        if (freshnessManager.currentFreshness() != SheetFreshness.OLD) {
            this.loadImage(ImageDisplayInfo.Type.THUMB)
        }
    }

    /**
     * Loads the thumb first if no image has loaded yet, then requests the full image when a sheet
     * is selected; loadImage enables tiles only for FULL.
     */
    override fun useNormalMemory() {
        this.memoryMode = MemoryMode.NORMAL

        if (freshnessManager.currentFreshness() != SheetFreshness.OLD) {

            if (this.imageDisplayInfo.isLoaded() == false) {
                this.loadImage(ImageDisplayInfo.Type.THUMB)
            }

            if (this.getSheet() != null) {
                this.loadImage(ImageDisplayInfo.Type.FULL)
            }
        }
    }

    /**
     * Stores the options and rebuilds the view config at once, with no freshness check, unlike
     * most setters here.
     */
    override fun applySheetDisplayConfig(config: SheetViewOptions) {
        sheetDisplayConfig = config
        this@SheetMvpViewHelper.updateSheetViewConfig()
    }

    /**
     * Skipped entirely for an OLD sheet, including the listener call. A zoom reset takes
     * precedence over explicit zoom data, and when neither is given the current zoom is kept.
     */
    override fun applyViewConfig(config: SheetMvpViewConfig, localAnimated: Boolean) {
        if (freshnessManager.currentFreshness() != SheetFreshness.OLD) {
            config.watermark().let { watermarkData ->
                watermarkDisplayer.display(watermarkData)
            }
            if (config.selection().shouldClear()) {
                this.sheetView.clearSelection()
            }
            if (config.zoom().shouldReset()) {
                this.sheetView.resetZoom()
            } else {
                config.zoom().zoomPanData()?.let { zoomPanData: ZoomPanData ->
                    this.sheetView.zoomTo(zoomPanData)
                }
            }
            // The listener is told the config was applied successfully.
            configListener?.onConfigChanged(true)
        }
    }

    /**
     * Resets the view, then hideSheetView cancels any pending placement and its snackbar.
     */
    override fun resetSheetView() {
        if (freshnessManager.currentFreshness() != SheetFreshness.OLD) {
            sheetView.resetView()
            hideSheetView()
        }
    }

    override fun setPlanName(planName: Project.PlanName) {
        this.planName = planName
    }

    /**
     * The user id is stored even for an OLD sheet, but the presenter only gets the role otherwise.
     */
    override fun applyUserRole(userId: Long, role: ProjectUserRole) {
        this.currentUserId = userId
        if (freshnessManager.currentFreshness() != SheetFreshness.OLD) {
            overlayPresenter.setUserRole(userId, role)
        }
    }

    /**
     * Like the setters below it, this drops the data while the current freshness is OLD; nothing
     * here keeps it for later.
     */
    override fun setPins(pins: MutableCollection<SheetPin>) {
        if (freshnessManager.currentFreshness() != SheetFreshness.OLD) {
            overlayPresenter.setPins(pins)
        }
    }

    override fun setHyperlinkInfos(hyperlinkinfos: Collection<HyperlinkInfo>) {
        if (freshnessManager.currentFreshness() != SheetFreshness.OLD) {
            overlayPresenter.setHyperlinkInfos(hyperlinkinfos)
        }
    }

    override fun setMultiHyperlinks(multiHyperlinks: Collection<MultiHyperlink>) {
        if (freshnessManager.currentFreshness() != SheetFreshness.OLD) {
            overlayPresenter.setMultiHyperlinks(multiHyperlinks)
        }
    }

    override fun setAutomaticHyperlinks(automaticHyperlinks: Collection<AutomaticHyperlink>) {
        if (freshnessManager.currentFreshness() != SheetFreshness.OLD) {
            overlayPresenter.setAutomaticHyperlinks(automaticHyperlinks)
        }
    }

    override fun setMarkupsWithBounds(mwb: MutableCollection<WithBounds<Markup>>) {
        if (freshnessManager.currentFreshness() != SheetFreshness.OLD) {
            overlayPresenter.setMarkupsWithBounds(mwb)
        }
    }

    /**
     * The freshness manager is updated first so that refreshSheet judges the selected sheet
     * against the new list.
     */
    override fun setActiveSheets(activeOrderedSheets: List<Sheet>) {
        this.freshnessManager.updateActiveOrderedSheets(activeOrderedSheets)
        this@SheetMvpViewHelper.refreshSheet()
    }

    /**
     * The version is updated first so that refreshSheet's freshness check sees it.
     */
    override fun setSheetVersion(version: Int?) {
        this.freshnessManager.updateVersion(version)
        this@SheetMvpViewHelper.refreshSheet()
    }

    /**
     * Selecting a sheet both stores and refreshes it; setSheet alone does not refresh.
     */
    override fun onSheetSelected(sheet: Sheet) {
        this@SheetMvpViewHelper.setSheet(sheet)
        this@SheetMvpViewHelper.refreshSheet()
    }

    /**
     * Gets the display configuration of the sheet (precision, movement, grid, etc)
     */
    override fun getSheetDisplayConfig(): SheetViewOptions {
        return sheetDisplayConfig
    }

    override fun onSheetGeoSelected(sheetXPercentage: Float, geoData: GeoData, sheet: Sheet) {
        callback.onGeoLocationSelected(sheetXPercentage, geoData, sheet)
    }

    override fun showDialog2(dialog: DialogModel) {
        showDialog(dialog)
    }

    // Cancels Sheet View Snackbar
    override fun dismissSnackbar() {
        // Dismissing fires the snackbar's onDismissed callback, which runs the onDismiss lambda
        // given to showUndoSnackbar and clears the pending item.
        snackbar?.dismiss()

        // Cleared so that a later call does not dismiss a stale snackbar again.
        this@SheetMvpViewHelper.snackbar = null
    }

    /**
     * Applies a pending tap location
     */
    override fun applyPendingTapLocation(x: Int, y: Int) {
        // Needs a selected sheet; with none, the pending items and the snackbar stay as they are.
        // Each pending item that is set is duplicated at (x, y), so one tap can duplicate more
        // than one item. Markups also receive the sheet.
        getSheet()?.let { sheet ->
            task?.let {
                callback.duplicateTaskAt(it, x, y)
            }
            hyperlink?.let {
                callback.duplicateHyperlinkAt(it, x, y)
            }
            multiHyperlink?.let {
                callback.duplicateMultiHyperlinkAt(it, x, y)
            }
            markup?.let {
                callback.duplicateMarkupAt(it, x, y, sheet)
            }
            // Ends the pending state: dismissal clears the item through the snackbar callback.
            dismissSnackbar()
        }
    }

    /**
     * When an image is loaded (this could be a low res thumb image or the full image).
     */
    override fun setThumbImage(thumbImage: Bitmap?, displayInfo: ImageDisplayInfo) {
        // The bitmap may be null. The display info is stored either way, so later loads see what
        // is on screen.
        sheetView.sheetThumbImage = thumbImage
        this.imageDisplayInfo = displayInfo
    }

    /**
     * Runs after any change to the selected sheet, the active sheets or the version. It shows
     * content or the too-old message, notifies the listeners, reloads the image for the current
     * memory mode, then rebuilds the config. With no sheet, only the config step runs.
     */
    private fun refreshSheet() {
        val sheet = getSheet()

        if (sheet != null) {
            // A sheet is fresh only if its freshness is FRESH and its thumb counts as cached. For
            // example, a FRESH sheet whose thumb URL misses the cache is shown as too old.
            val isFresh = freshnessManager.freshnessOf(sheet) == SheetFreshness.FRESH && isSheetCached(sheet, appComponent.twoLevelCache())

            if (isFresh) {
                this@SheetMvpViewHelper.showSheetContent(sheet)
            } else if (!isFresh) {
                this@SheetMvpViewHelper.showVersionTooOld()
            }

            // Notify the new sheet has been loaded.
            sheetListener?.onSheetChanged(sheet)

            // Notify the sheets have been updated.
            freshnessManager.activeOrderedSheets()?.let { sheetList ->
                sheetsListener?.onSheetsChanged(sheetList)
            }

            // reload the image for the current memory mode
            when (this@SheetMvpViewHelper.memoryMode) {
                // Reapplying the current mode reloads the image for the new sheet; while the
                // current freshness is OLD, these calls only record the mode.
                MemoryMode.NORMAL -> this@SheetMvpViewHelper.useNormalMemory()
                MemoryMode.LOW -> this@SheetMvpViewHelper.useLowMemory()
                MemoryMode.ULTR_LOW -> this@SheetMvpViewHelper.useUltraLowMemory()
            }
        }

        // update the sheet view config
        this@SheetMvpViewHelper.updateSheetViewConfig()
    }

    /**
     * Hides the sheet container and shows the message, built from an HTML string resource.
     */
    private fun showVersionTooOld() {
        views.sheetContainerView?.visibility = View.GONE
        views.sheetTooOldMessageView?.visibility = View.VISIBLE
        views.sheetTooOldMessageView?.text = HtmlText.fromHtml(context.getString(R.string.fw_sheet_version_too_old))
    }

    /**
     * Sets up three independent parts, each only when all of its own fields are present: low-res
     * tiles, high-res tiles, and the container size together with the one-time initial zoom.
     */
    private fun showSheetContent(sheet: Sheet) {
        views.sheetContainerView?.visibility = View.VISIBLE
        views.sheetTooOldMessageView?.visibility = View.GONE

        val tileSize = sheet.tileSize
        val height = sheet.androidHeight
        val width = sheet.androidWidth
        val fileUrl = sheet.androidFullFileUrl
        // The low-res grid covers the android rendition. For example, height 1200 and width 900
        // with tile size 500 give 3 rows and 2 columns.
        if (fileUrl != null && width != null && height != null) {
            // sheets without a tile size use 500
            val tileSizeOrDefault = tileSize ?: 500
            // The grid's sample size is read from the same decoder that produces the tiles, so the
            // two agree.
            val decoder = LowResTileDecoder(lowResTilesCache, appComponent, sheet, fileUrl, tileSizeOrDefault, height, width)
            sheetView.setLowResTiles(
                TileGridInfo(
                    ceilToInt(height.toDouble() / tileSizeOrDefault),
                    ceilToInt(width.toDouble() / tileSizeOrDefault),
                    tileSizeOrDefault,
                    width,
                    height,
                    decoder.decodeSettings().sampleSize()
                ),
                decoder
            )
        }

        val originalWidth = sheet.originalWidth
        val originalHeight = sheet.originalHeight
        val rows = sheet.tilesRowCount
        val cols = sheet.tilesColumnCount
        // High-res tiles need an explicit tile size, with no 500 fallback. Their rows and columns
        // come from the sheet instead of being computed.
        if (rows != null && cols != null && tileSize != null && originalWidth != null && originalHeight != null) {
            // Passed as a function, so the decoder reads the freshness when it asks for it rather
            // than the value at setup.
            val f = { freshnessManager.currentFreshness() }
            val highResTileDecoder = HighResTileDecoder(rows, cols, highResTilesCache, appComponent, sheet, f)
            val size = highResTileDecoder.decodeSettings().sampleSize()
            sheetView.setHighResTiles(TileGridInfo(rows, cols, tileSize, originalWidth, originalHeight, size), highResTileDecoder)
        }

        val fileWidth = sheet.fileWidth
        val fileHeight = sheet.fileHeight
        if (fileWidth != null && fileHeight != null) {
            val size = FixedSize(fileWidth, fileHeight)

            // The same size goes to the view and to the overlay presenter, so overlays use the
            // sheet's dimensions.
            sheetView.setDefaultContainerDimensions(size)

            overlayPresenter.setContainerDimensions(size)

            // Apply the initial zoom
            if (!initialZoomApplied) {
                // Runs once per helper, the first time file dimensions are known. After this,
                // applyZoomPanData and onHighlightZoom zoom immediately. Stored zoom data wins
                // over a highlight, which scaleZoomPan converts before an animated zoom.
                initialZoomApplied = true
                val zoomPanData = this@SheetMvpViewHelper.zoomPanData
                val highlightZoomPanData = this@SheetMvpViewHelper.highlightZoomPanData
                if (zoomPanData != null) {
                    sheetView.zoomTo(zoomPanData)
                } else if (highlightZoomPanData != null) {
                    sheetView.zoomTo(scaleZoomPan(highlightZoomPanData), localAnimated = true, notifyListeners = true)
                }
            }
        }

        // Rebuilds the config so the ruler matches the scale of the sheet just shown.
        this@SheetMvpViewHelper.updateSheetViewConfig()
    }

    /**
     * Gets the current scale for the sheet view
     */
    fun getSheetViewScale() = sheetView.sheetViewDimenToViewportScale

    /**
     * Wrapper methods related to zoom and pan and restricting.
     */
    fun setRestrictionType(restriction: RestrictiveZoomPanLayout.RestrictionType) {
        sheetView.restrict(restriction)
    }

    /**
     * On the scale change
     */
    override fun onScaleChanged(newScale: Float) {
        // Not reported for an OLD sheet. A scale exactly equal to minScale counts as reached.
        if (freshnessManager.currentFreshness() != SheetFreshness.OLD) {
            minScaleListener?.onMinScaleReached(newScale <= sheetView.minScale)
        }
    }

    /**
     * Called when a pin is selected
     */
    override fun onPinSelected(pin: SheetPin) {
        callback.openPin(pin)
    }

    /**
     * Called when the pin is duplicated
     */
    override fun onPinDuplicate(pin: SheetPin) {
        // show snackbar
        showUndoSnackbar(
            messageRes = R.string.fw_tap_on_location_to_duplicate_task,
            undo = { this@SheetMvpViewHelper.task = pin.taskDetails().task },
            onDismiss = { this@SheetMvpViewHelper.task = null }
        )
    }

    /**
     * Called when the pin is deleted
     */
    override fun onPinDelete(pin: SheetPin) {
        // The pin is deleted only when the dialog is confirmed.
        val builder= with(ConfirmationDialog) {
            create(
                context = context,
                message = str(R.string.fw_sure_want_to_delete_this_task),
                listener = object: ConfirmationDialog.Listener {

                    override fun onConfirm() {
                        callback.deletePin(pin)
                    }
                }
            )
        }

        showDialog(builder)
    }

    /**
     * Called when a hyperlink is selected
     */
    override fun onHyperlinkSelected(hyperlink: Hyperlink) {
        callback.openHyperlink(hyperlink)
    }

    /**
     * Called when a hyperlink is tapped and we should bring
     * up the associated inlay
     */
    override fun onHyperlinkTapped(hyperlink: Hyperlink) {
        // Checks the form, then the attachment, then the floorplan, so a hyperlink with several
        // ids opens the form inlay. If none is set, nothing is shown.
        when {
            hyperlink.formId != null -> this.showInlayDialog(hyperlink.id, InlayableType.SheetItem.Hyperlink.Form)
            hyperlink.attachmentId != null -> this.showInlayDialog(hyperlink.id, InlayableType.SheetItem.Hyperlink.Attachment)
            hyperlink.floorplanId != null -> this.showInlayDialog(
                inlayableId = hyperlink.id,
                inlayableType = InlayableType.SheetItem.Hyperlink.Floorplan
            )
        }
    }

    /**
     * Called when an hyperlink is duplicated
     */
    override fun onHyperlinkDuplicate(hyperlink: Hyperlink) {
        showUndoSnackbar(
            messageRes = R.string.fw_tap_on_location_to_duplicate_link,
            undo = { this@SheetMvpViewHelper.hyperlink = hyperlink },
            onDismiss = { this@SheetMvpViewHelper.hyperlink = null }
        )
    }

    /**
     * Called when an hyperlink is edited
     */
    override fun onHyperlinkEdit(hyperlink: Hyperlink) {
        callback.editHyperlink(hyperlink)
    }

    override fun onMultiHyperlinkSelected(multiHyperlink: MultiHyperlink) {
        callback.openMultiHyperlink(multiHyperlink)
    }

    override fun onMultiHyperlinkTapped(multiHyperlink: MultiHyperlink) {
        this.showInlayDialog(multiHyperlink.id, InlayableType.SheetItem.MultiHyperlink)
    }

    override fun onMultiHyperlinkDuplicate(multiHyperlink: MultiHyperlink) {
        showUndoSnackbar(
            messageRes = R.string.fw_tap_on_location_to_duplicate_link,
            undo = { this@SheetMvpViewHelper.multiHyperlink = multiHyperlink },
            onDismiss = { this@SheetMvpViewHelper.multiHyperlink = null }
        )
    }

    override fun onMultiHyperlinkEdit(multiHyperlink: MultiHyperlink) {
        callback.editMultiHyperlink(multiHyperlink)
    }

    override fun onAutomaticHyperlinkSelected(automaticHyperlink: AutomaticHyperlink) {
        callback.openAutomaticHyperlink(automaticHyperlink)
    }

    override fun onAutomaticHyperlinkTapped(automaticHyperlink: AutomaticHyperlink) {
        // A tapped automatic hyperlink goes straight to the callback rather than to an inlay
        // dialog.
        callback.followAutomaticHyperlink(automaticHyperlink)
    }

    override fun onMarkupSelected(markup: Markup) {
        // The inlay is told whether the current user created the markup. Before applyUserRole the
        // id is null, so the flag is false for any markup with a creator id.
        this.showInlayDialog(
            inlayableId = markup.id,
            inlayableType = InlayableType.SheetItem.Markup(markup.creatorUserId == currentUserId)
        )
    }

    /**
     * When a markup is duplicated
     */
    override fun onMarkupDuplicate(markup: Markup) {
        showUndoSnackbar(
            messageRes = R.string.fw_tap_on_location_to_duplicate_markup,
            undo = { this@SheetMvpViewHelper.markup = markup },
            onDismiss = { this@SheetMvpViewHelper.markup = null }
        )
    }

    /**
     * When a markup is edited
     */
    override fun onMarkupEdit(markup: Markup) {
        callback.editMarkup(markup)
    }

    /**
     * Zoom Pan Methods
     */
    fun getZoomPanData() = sheetView.zoomPanData

    fun setChildrenSizeChangeListener(listener: RestrictiveZoomPanLayout.ChildrenSizeChangeListener) {
        sheetView.restrictedChildrenSizeChangeListener = listener
    }

    fun setMinScale(minScale: Float) {
        // onScaleChanged compares each new scale against this value.
        sheetView.minScale = minScale
    }

    /**
     * Called when any error occurs
     */
    override fun onError(error: String) {
    }

    /**
     * Loads the image based on the requested display info
     */
    private fun loadImage(displayType: ImageDisplayInfo.Type) {

        // whether the place holder is showing
        val isUsingCallbacksOnlyForPlaceholder = imageDisplayInfo.isDisplaying(displayType)
        // When the requested type is already displayed, the task gets ONLY_FOR_PLACEHOLDERS and
        // the flag set; otherwise it gets NOTHING.
        var usage = if (isUsingCallbacksOnlyForPlaceholder) {
            SimpleImageLoaderCallback.Usage.ONLY_FOR_PLACEHOLDERS
        } else {
            SimpleImageLoaderCallback.Usage.NOTHING
        }

        // show the tile view when not loading an image
        this@SheetMvpViewHelper.sheetView.setShowNonThumbViews(displayType != ImageDisplayInfo.Type.NOTHING)

        val placeholderImageView = this@SheetMvpViewHelper.views.placeholderImageView
        val progressBar = this@SheetMvpViewHelper.views.progressBar

        // Without both the placeholder view and the progress bar no load starts, but the
        // full-resolution and tile flags below are still applied.
        if (placeholderImageView != null && progressBar != null) {
            val sheet = this@SheetMvpViewHelper.getSheet()
            val frouple = FloorplanImageTask(
                displayType,
                placeholderImageView,
                sheet,
                appComponent,
                this@SheetMvpViewHelper,
                progressBar,
                usage,
                isUsingCallbacksOnlyForPlaceholder
            )
            // The thumb URL is loaded for every type, FULL included. The loader gets only weak
            // references to the view and the task.
            this@SheetMvpViewHelper.appComponent.imageLoader().load(
                this@SheetMvpViewHelper.sheet?.thumbUrl,
                FLOORPLAN_DIRECTORY,
                BitmapDecodeOptions.Default,
                true,
                true,
                WeakReference(this@SheetMvpViewHelper.sheetView),
                WeakReference(frouple)
            )
            // The field keeps the task strongly reachable while the loader holds only a weak
            // reference; each load replaces the previous task.
            this@SheetMvpViewHelper.floorplanImageTask = frouple
        }

        // Full-resolution display and tile loading are on only for FULL, and off for THUMB and
        // NOTHING.
        this@SheetMvpViewHelper.sheetView.setFullResolutionVisible(
            displayType == ImageDisplayInfo.Type.FULL
        )
        this@SheetMvpViewHelper.sheetView.setTileLoadingEnabled(
            displayType == ImageDisplayInfo.Type.FULL
        )
    }

    /**
     * Builds the ruler, palette and task mode from the sheet's scale and sheetDisplayConfig. It
     * applies them to the view and sends the same measurement formats to the overlay presenter.
     */
    private fun updateSheetViewConfig() {
        // generate the ruler data
        val mpp = this@SheetMvpViewHelper.getSheet()?.metersPerPixel
        // With no scale the ruler is off. With a scale but an UNKNOWN unit, the ruler is on but
        // uses the no-op formats.
        val ruler =
            if (mpp == null) {
                MeasurementConfig(
                    false,
                    NoLengthFormat,
                    NoAreaFormat
                )
            } else {
                when (sheetDisplayConfig.measurementUnit()) {
                    Project.MeasurementUnit.IMPERIAL -> {
                        // xRuler holds the length format and yRuler the area format; both are
                        // built from meters per pixel.
                        val xRuler = ImperialLengthFormat(mpp)
                        val yRuler = ImperialAreaFormat(mpp)
                        MeasurementConfig(
                            true,
                            xRuler,
                            yRuler
                        )
                    }
                    Project.MeasurementUnit.METRIC -> {
                        val xRuler = MetricLengthFormat(mpp)
                        val yRuler = MetricAreaFormat(mpp)
                        MeasurementConfig(
                            true,
                            xRuler,
                            yRuler
                        )
                    }
                    Project.MeasurementUnit.UNKNOWN -> {
                        MeasurementConfig(
                            true,
                            NoLengthFormat,
                            NoAreaFormat
                        )
                    }
                }
            }

        // Generate palette
        val palette = PaletteConfig(
            MarkupConstants.MarkupPaletteColor.allColors(),
            sheetDisplayConfig.penStyle(),
            sheetDisplayConfig.highlighterStyle(),
            sheetDisplayConfig.textStyle(),
            sheetDisplayConfig.shapeStyle(),
            sheetDisplayConfig.arrowStyle(),
            sheetDisplayConfig.cloudStyle(),
            sheetDisplayConfig.measurementStyle()
        )

        // Generate Task Mode
        val taskPinType = sheetDisplayConfig.taskModeOptions().taskPinType()
        val taskLabelListMode = sheetDisplayConfig.taskModeOptions().taskLabelListMode()
        val linkLabelListMode = sheetDisplayConfig.taskModeOptions().linkLabelListMode()
        val linkPinType = sheetDisplayConfig.taskModeOptions().linkPinType()
        val markupLabelListMode = sheetDisplayConfig.taskModeOptions().markupLabelListMode()
        // The arguments are positional, so their order must match TaskModeConfig's constructor.
        val taskMode = TaskModeConfig(
            taskPinType,
            taskLabelListMode,
            linkLabelListMode,
            linkPinType,
            markupLabelListMode
        )

        // Applies the config
        sheetView.setSheetViewConfig(SheetViewConfig(taskMode, palette, ruler))

        // Display
        overlayPresenter.setMeasurementFormats(ruler.lengthFormat(), ruler.areaFormat())
    }

    /**
     * Sets the pending item, puts the view into pending placement and shows a snackbar that stays
     * until dismissed. applyPendingTapLocation then duplicates the item. Cancel stops placement,
     * and any dismissal runs onDismiss to clear the item.
     */
    private fun showUndoSnackbar(
        @StringRes messageRes: Int,
        undo: () -> Unit,
        onDismiss: () -> Unit
    ) {
        // set the pending item
        undo()

        // wait for the tap location of the pending item
        sheetView.startPendingPlacement()

        // show snackbar
        val sb = Snackbar.make(this@SheetMvpViewHelper.sheetView, messageRes, Snackbar.LENGTH_INDEFINITE)
        sb.setActionTextColor(ThemeColors.snackbarActionColor())
        // Cancel ends placement and dismisses the snackbar, which in turn clears the pending item.
        sb.setAction(R.string.fw_cancel) { this@SheetMvpViewHelper.hideSheetView() }
        sb.addCallback(object : Snackbar.Callback() {

            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                onDismiss()
            }

        })
        sb.show()
        // Stored so that dismissSnackbar can close it later.
        this@SheetMvpViewHelper.snackbar = sb
    }

    /**
     * Cancels the pending placement and dismisses the snackbar
     */
    private fun hideSheetView() {
        sheetView.cancelPendingPlacement()
        this@SheetMvpViewHelper.dismissSnackbar()
    }

    /**
     * Does nothing without a selected sheet. It passes both the helper's projectId and the sheet's
     * own projectId, and forwards each comment action to the callback.
     */
    private fun showInlayDialog(inlayableId: UUID, inlayableType: InlayableType) {
        this@SheetMvpViewHelper.getSheet()?.let { sheet ->
            val dialog = InlayDialogBuilder.build(
                context,
                projectId,
                sheet.projectId,
                inlayableId,
                inlayableType = inlayableType,
                appComponent = appComponent,
                listener = object : InlayDialogBuilder.Listener {
                    override fun onCommentAdded(text: String, inlayableId: UUID, type: InlayableType) {
                        callback.addComment(text, inlayableId, type)
                    }

                    override fun onCommentEdited(commentId: Int, inlayableId: UUID, type: InlayableType) {
                        callback.editComment(commentId, inlayableId, type)
                    }

                    override fun onCommentDeleted(commentId: Int, inlayableId: UUID, type: InlayableType) {
                        callback.deleteComment(commentId, inlayableId, type)
                    }

                    override fun onCommentCopied(commentId: Int, inlayableId: UUID, type: InlayableType) {
                        callback.copyComment(commentId, inlayableId, type)
                    }
                }
            )
            showDialog(dialog)
        }
    }

    /**
     * Scales a zoom pan for hight light
     */
    private fun scaleZoomPan(zoomPan: ZoomPanData): ZoomPanData {
        // Maps a sheet point to a scroll position that centres it on screen. The point is scaled
        // by the zoom and by sheetViewDimenToViewportScale, then half the display size is
        // subtracted and the view's offsets are added, plus a toolbar height on y. For example, x
        // = 400 at scale 2 with viewport scale 0.5 gives 400, and a 1080 px wide display makes
        // that 400 - 540 = -140 before the offset.
        val markupZoomScale = zoomPan.scale()
        val viewPointX = sheetView.context.resources.displayMetrics.widthPixels / 2
        val viewPointY = sheetView.context.resources.displayMetrics.heightPixels / 2
        // Converted to pixels with Anko's dip, so the y shift follows screen density.
        val toolbarHeightDp = 56
        val topOffset = sheetView.horizontalOffset(zoomPan.scale())
        val bottomOffset = sheetView.verticalOffset(zoomPan.scale())

        // calculate x/y, scale by dimension, add previous calculations and make adjustments for UI
        // layout.
        val scaledMarkupX = (zoomPan.x().toFloat() * zoomPan.scale() * sheetView.sheetViewDimenToViewportScale).toInt() -
                viewPointX + topOffset
        val scaledMarkupY = (zoomPan.y().toFloat() * zoomPan.scale() * sheetView.sheetViewDimenToViewportScale).toInt() -
                viewPointY + sheetView.context.dip(toolbarHeightDp) + bottomOffset

        // The scale is passed through unchanged; only x and y are converted.
        return ZoomPanData(markupZoomScale, scaledMarkupX, scaledMarkupY)
    }

}
