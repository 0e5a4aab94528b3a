/*
 * Connects a SheetView and its SheetPresenter2 to the screen's presenter. Incoming data goes into
 * the view: the sheet, freshness state, pins, hyperlinks, markups, RFI plans and display config.
 * User actions go out through SheetMvpViewCallback. Each of showSheet(Sheet), showActiveSheets and
 * showMaxFreshSheetsCount calls reloadSheets. That method decides from freshness and cache state
 * whether to load tile grids or show a status text, replays the current MemoryMode and rebuilds
 * the SheetViewConfig. Zoom and pan requests that arrive before the sheet's file dimensions are
 * known are stored and applied once by loadSheetTiles. Duplicate actions store a copied item
 * behind an indefinite snackbar, and the next tap places it through the callback.
 */
package net.cydalio.app.features.user.project.plans.sheet

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import android.view.View as AndroidView
import app.util.CacheKeys

import com.google.android.material.snackbar.Snackbar

import app.dialog.ConfirmDialogs
import app.dialog3.DialogHandle
import app.ui.DensityUtils
import app.ui.viewext.ColorUtils

import app.cydalio.view.MarkupWithBounds as Bounded

import app.fields.Inlayable
import app.fields.Pin

import dialogs.InlayableDialog

import java.lang.ref.WeakReference
import java.util.UUID

import kotlin.math.ceil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.cydalio.app.R
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.cache.TwoLevelCache
import net.cydalio.app.cache.exceptions.CacheException
import net.cydalio.app.core.AppComponent
import net.cydalio.app.ui.imageLoading.SimpleImageLoaderCallback
import net.cydalio.app.ui.lib.BitmapDecodeOptions
import net.cydalio.app.ui.lib.TileBitmapLoader
import net.cydalio.app.ui.lib.ImageDisplayInfo
import net.cydalio.app.ui.lib.ImperialAreaMeasurer
import net.cydalio.app.ui.lib.ImperialLineMeasurer
import net.cydalio.app.ui.lib.SheetTileProvider
import net.cydalio.app.ui.lib.MetricAreaMeasurer
import net.cydalio.app.ui.lib.MetricLineMeasurer
import net.cydalio.app.ui.lib.SheetDisplayConfig
import net.cydalio.app.ui.lib.SheetFreshnessAndVersionsManager
import net.cydalio.app.ui.lib.SheetMvpViewConfig
import net.cydalio.app.ui.lib.SheetImageCache
import net.cydalio.app.ui.lib.UiColors
import net.cydalio.app.ui.lib.WatermarkView
import net.cydalio.app.ui.mvpViews.BaseMvpView
import net.cydalio.models.AutomaticHyperlink
import net.cydalio.models.Hyperlink
import net.cydalio.models.Markup
import net.cydalio.models.MultiHyperlink
import net.cydalio.models.Project
import net.cydalio.models.RfiPlan
import net.cydalio.models.Sheet
import net.cydalio.models.Task
import net.cydalio.models.lib.FatRfiPlan
import net.cydalio.models.lib.HyperlinkInfo
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.widgets.layouts.RestrictiveZoomPanLayout
import net.cydalio.widgets.lib.CoordinateFormatter
import net.cydalio.widgets.lib.FixedSize
import net.cydalio.widgets.lib.LabelFormatter
import net.cydalio.widgets.lib.NoOpPathRenderer
import net.cydalio.widgets.lib.NoOpPointsRenderer
import net.cydalio.widgets.lib.ZoomPanData
import net.cydalio.widgets.views.lib.MarkupConstants
import net.cydalio.widgets.views.sheetView.InlayablesConfig
import net.cydalio.widgets.views.sheetView.MeasurementsConfig
import net.cydalio.widgets.views.sheetView.SheetInlayablesView
import net.cydalio.widgets.views.sheetView.SheetView
import net.cydalio.widgets.views.sheetView.SheetViewConfig
import net.cydalio.widgets.views.sheetView.TileLayout
import net.cydalio.widgets.views.sheetView.ToolbarConfig

/**
 * The helper is also the view's zoom listener, the SheetViewHandler's host, the thumbnail loader's
 * ready-listener and the SheetPresenter2 callback, so most inbound events land here.
 */
class SheetMvpViewHelper(
        context: Context,
        private val currentUserId: Long,
        projectId: UUID,
        private val tilesCacheForHighRes: SheetImageCache,
        private val tilesCacheForLowRes: SheetImageCache,
        private val views: SheetViews,
        isEdgeEffectEnabled: Boolean,
        sheetScrollPlugin: RestrictiveZoomPanLayout.ScrollLimitPlugin?,
        private val watermarkDisplayer: WatermarkView,
        private var sheetDisplayConfig: SheetDisplayConfig,
        private val sheetFreshnessAndVersionsManager: SheetFreshnessAndVersionsManager,
        private val appComponent: AppComponent,
        private val callback: SheetMvpViewCallback) : BaseMvpView(context), SheetMvpView,
        SheetView.ZoomListener, SheetViewHandler.SheetHost,
        SheetImageCallback.ImageReadyListener, SheetPresenter2.SheetPresenterCallback {

    /**
     * Null until setSheet or showSheet(Sheet). While null, reloadSheets only rebuilds the config
     * and onPositionTapped does nothing.
     */
    private var sheet: Sheet? = null
    /**
     * Set only by centerOnPosition and never reset in this class, so only the first centering
     * request is kept.
     */
    private var pendingZoomPanData: ZoomPanData? = null
    /**
     * Explicit zoom and pan from applyZoomPanData. On the first load it wins over
     * pendingZoomPanData.
     */
    private var zoomPanData: ZoomPanData? = null
    /**
     * Becomes true the first time loadSheetTiles sees file dimensions and is never reset here.
     * Before that, zoom and pan requests are stored instead of applied.
     */
    private var sheetLoaded = false
    /**
     * Last config pushed to sheetView. updateSheetViewConfig compares against it to skip pushing
     * an equal config again.
     */
    private var sheetViewConfig: SheetViewConfig? = null
    /**
     * Told by onScaleChanged whether the view is zoomed fully out.
     */
    private var zoomLimitListener: ZoomLimitListener? = null
    /**
     * Notified by showSheet(config, …) once the zoom state is applied.
     */
    private var viewportSettledListener: ViewportSettledListener? = null
    var sheetSelectionListener: SheetSelectionListener? = null
    var visibilityListener: SheetVisibilityListener? = null

    /**
     * Snackbar currently offering a duplicate action. finishDismiss dismisses and forgets it.
     */
    private var snackbar: Snackbar? = null
    // Keeps the thumb callback alive; the image loader only holds it weakly.
    private var watermarkHandler: SheetImageCallback? = null
    /**
     * The four copied fields are set by a showUndoSnackbar saver and cleared by its dismisser.
     * onPositionTapped places each one that is non-null.
     */
    private var copiedTask: Task? = null
    private var copiedHyperlink: Hyperlink? = null
    private var copiedMultiHyperlink: MultiHyperlink? = null
    private var copiedMarkup: Markup? = null
    /**
     * Starts at ULTR_LOW. clearSelection, onSheetLoaded and hideLoading set it, and reloadSheets
     * calls the matching method again after each reload.
     */
    private var memoryMode = MemoryMode.ULTR_LOW
    private val sheetView = views.getSheetView()
    /**
     * Receives every inlayable collection and the measurement config. This helper is its callback.
     */
    private val inlayablesPresenter = SheetPresenter2(appComponent, sheetView, this)
    /**
     * Replaced whenever onImageReady delivers non-null info. setImageDisplayType and hideLoading
     * read it to choose what to load.
     */
    private var imageDisplayInfo = ImageDisplayInfo(ImageDisplayInfo.Type.NOTHING, false)

    /**
     * Installed as sheetView.callback in init.
     */
    private val copyHandler = SheetViewHandler(callback, appComponent, context, sheetView, this,
            currentUserId, inlayablesPresenter, projectId)

    /**
     * Only stored here and read back by getPlanName.
     */
    private var planName: Project.PlanName = Project.PlanName.UNKNOWN

    /**
     * Trace stopped each time a pin, hyperlink, markup or automatic-hyperlink set is shown.
     * setActiveToolName tags it with the tool in use.
     */
    private val renderTimer = appComponent.performanceMonitor.createTrace("fw_plan_tool_render_time")

    /**
     * Property initializers and init blocks run in declaration order, so sheetView and copyHandler
     * already exist when this block wires them up.
     */
    init {
        sheetView.callback = copyHandler
        sheetView.setScrollPlugin(sheetScrollPlugin)
        sheetView.setEdgeEffectEnabled(isEdgeEffectEnabled)
        sheetView.zoomListener = this
    }

    /**
     * True only when the thumb is cached (or treated as cached) and the floorplan's low-res file
     * is cached. The thumb lookup runs on the IO dispatcher.
     */
    private suspend fun checkSheetCached(sheet: Sheet): Boolean {
        // The cache lookup is moved to the IO dispatcher. The caller's coroutine suspends until it
        // returns.
        val isThumbCached = withContext(Dispatchers.IO) {
            sheet.isThumbCached(appComponent.twoLevelCache)
        }
        // The floorplan check runs only when the thumb check passed. It runs on the caller's
        // dispatcher.
        return isThumbCached && isFloorplanCached(sheet)
    }

    /**
     * The requested type decides the loader usage. If the current imageDisplayInfo can already
     * show it, the new load only feeds placeholders; otherwise the usage is NOTHING. The method
     * then starts a thumbnail load whose result comes back through onImageReady.
     */
    private fun setImageDisplayType(imageDisplayType: ImageDisplayInfo.Type) {
        val canRunGif = imageDisplayInfo.canShowType(imageDisplayType)
        val usage =
                when {
                    canRunGif -> SimpleImageLoaderCallback.Usage.ONLY_FOR_PLACEHOLDERS
                    else -> SimpleImageLoaderCallback.Usage.NOTHING
                }
        // Only NOTHING hides the non-thumb views. THUMB and FULL both show them.
        sheetView.showNonThumbViews = imageDisplayType != ImageDisplayInfo.Type.NOTHING
        val imageView = views.getImageView()
        val progressBar = views.getProgressBar()
        // Without both an image view and a progress bar no load starts, and watermarkHandler keeps
        // whatever callback it held before.
        if (imageView != null && progressBar != null) {
            val callback = SheetImageCallback(imageDisplayType, imageView, sheet, appComponent, this,
                    progressBar, usage, canRunGif)

            // The loader receives the view and callback only weakly, hence the strong reference
            // stored below.
            appComponent.imageLoader.loadImage(sheet?.thumbUrl, FLOORPLAN_CACHE_DIRECTORY,
                    BitmapDecodeOptions.FullImageOptions, true, true, WeakReference<AndroidView>(sheetView),
                    WeakReference(callback))

            watermarkHandler = callback
        }
        // Full image and high-res tiles are on only for FULL. THUMB and NOTHING switch both off.
        sheetView.setShowFullImage(imageDisplayType == ImageDisplayInfo.Type.FULL)
        sheetView.setShowHighResTiles(imageDisplayType == ImageDisplayInfo.Type.FULL)
    }

    /**
     * Does nothing without a current sheet. Each listener method passes the edited value, with the
     * same id and type, straight to the screen callback.
     */
    private fun showInlayableDialog(inlayableId: UUID, inlayableType: Inlayable.InlayableType2) {
        sheet?.let {
            showDialog(InlayableDialog.showInlayableDialog(
                    context, currentUserId, it.projectId,
                    inlayableId, inlayableType = inlayableType, appComponent = appComponent,
                    callback = object : InlayableDialog.InlayableListener {
                    override fun onOpacityChanged(opacity: Int, inlayableId: UUID,
                                                  inlayableType: Inlayable.InlayableType2) {
                        callback.setInlayOpacity(opacity, inlayableId, inlayableType)
                    }

                    override fun onTextChanged(text: String, inlayableId: UUID,
                                               inlayableType: Inlayable.InlayableType2) {
                        callback.setInlayText(text, inlayableId, inlayableType)
                    }

                    override fun onThicknessChanged(thickness: Int, inlayableId: UUID,
                                                    inlayableType: Inlayable.InlayableType2) {
                        callback.setInlayThickness(thickness, inlayableId, inlayableType)
                    }

                    override fun onColorChanged(color: Int, inlayableId: UUID,
                                                inlayableType: Inlayable.InlayableType2) {
                        callback.setInlayColor(color, inlayableId, inlayableType)
                    }

                    override fun onFillStateChanged(fillState: Boolean, inlayableId: UUID,
                                                    inlayableType: Inlayable.InlayableType2) {
                        callback.setInlayFill(fillState, inlayableId, inlayableType)
                    }

                    override fun onRotationChanged(rotation: Int, inlayableId: UUID,
                                                   inlayableType: Inlayable.InlayableType2) {
                        callback.setInlayRotation(rotation, inlayableId, inlayableType)
                    }

                    override fun onSizeChanged(size: Int, inlayableId: UUID,
                                               inlayableType: Inlayable.InlayableType2) {
                        callback.setInlaySize(size, inlayableId, inlayableType)
                    }
                }))
        }
    }

    /**
     * Hides the tiles container and shows one message: isSheetOld false gives "not fully synced",
     * true gives "version too old".
     */
    private fun showSheetStatus(isSheetOld: Boolean) {
        views.getContainerView()?.visibility = View.GONE
        views.getErrorMessageView()?.visibility = View.VISIBLE
        views.getErrorMessageView()?.apply {
            visibility = View.VISIBLE
            if (!isSheetOld) setText(R.string.sheet_not_fully_synced_yet)
            else setText(R.string.fw_sheet_version_too_old)
        }
    }

    /**
     * Runs inside the view's coroutine scope, so the cache checks can suspend. Listeners, memory
     * mode and config are handled after the sheet branch has finished.
     */
    private fun reloadSheets() {
        scope.launch {
            val sheet = sheet ?: run {
                updateSheetViewConfig()
                return@launch
            }

            // Trace: FRESH and cached loads tiles; FRESH and not cached shows "not fully synced".
            // Any other freshness passes the cache result as isSheetOld, so cached shows "too old"
            // and not cached shows "not fully synced".
            when (sheetFreshnessAndVersionsManager.getFreshness(sheet)) {
                SheetFreshnessAndVersionsManager.SheetFreshness.FRESH -> {
                    val isSheetCached = checkSheetCached(sheet)
                    if (isSheetCached) loadSheetTiles(sheet)
                    else showSheetStatus(false)
                }
                else -> {
                    val isSheetCached = checkSheetCached(sheet)
                    showSheetStatus(isSheetCached)
                }
            }

            // Runs whichever branch was taken. The visibility listener is told only when the
            // manager returns a non-null list.
            sheetSelectionListener?.onSheetSelected(sheet)
            sheetFreshnessAndVersionsManager.getActiveSheets()?.let {
                visibilityListener?.onSheetsUpdated(it)
            }

            // Reapplies the image display type for the current mode: ULTR_LOW gives NOTHING, LOW
            // gives THUMB and NORMAL gives FULL once a sheet is set. Each call reassigns the same
            // mode.
            when (memoryMode) {
                MemoryMode.ULTR_LOW -> clearSelection()
                MemoryMode.LOW -> onSheetLoaded()
                MemoryMode.NORMAL -> hideLoading()
            }

            updateSheetViewConfig()
        }
    }

    /**
     * Loads up to two tile grids and, on the first call with file dimensions, applies the stored
     * zoom state. Each grid is skipped when any of its inputs is null.
     */
    private fun loadSheetTiles(sheet: Sheet) {
        views.getContainerView()?.visibility = View.VISIBLE
        views.getErrorMessageView()?.visibility = View.GONE

        // The sheet's tileSize sets the thumbnail grid step, with a default of 500. Example:
        // height 1200 and width 2100 at 500 give ceil(2.4)=3 rows and ceil(4.2)=5 columns.
        val tilesOverlap = sheet.tileSize

        // This grid uses the android width, height and full-file URL, and the low-res image cache.
        sheet.androidWidth?.let { width ->
            sheet.androidHeight?.let { height ->
                sheet.androidFullFileUrl?.let {
                    val overlap = tilesOverlap ?: 500
                    val cacher = SheetTileProvider(tilesCacheForLowRes, appComponent, sheet, it,
                            overlap, height, width)
                    sheetView.loadThumbnails(TileLayout((height / overlap.toDouble()).toCeiledInt(),
                            (width / overlap.toDouble()).toCeiledInt(), overlap, width, height,
                            cacher.tilesCache.count), cacher)
                }
            }
        }

        // This grid takes its row and column counts, tile size and original dimensions from the
        // sheet, and uses the high-res image cache. Its loader asks the manager for overall
        // freshness through the lambda.
        if (sheet.tilesRowCount != null && sheet.tilesColumnCount != null && sheet.tileSize != null
                && sheet.originalWidth != null && sheet.originalHeight != null) {
            val lowResCacher = TileBitmapLoader(sheet.tilesRowCount!!, sheet.tilesColumnCount!!,
                    tilesCacheForHighRes, appComponent, sheet) {
                        sheetFreshnessAndVersionsManager.getOverallFreshness()
                    }
            sheetView.loadTiles(TileLayout(sheet.tilesRowCount!!, sheet.tilesColumnCount!!,
                    sheet.tileSize!!, sheet.originalWidth!!, sheet.originalHeight!!,
                    lowResCacher.tilesCache.count), lowResCacher)
        }

        if (sheet.fileWidth != null && sheet.fileHeight != null) {
            // The same dimensions go to the view and the presenter so inlayable positions use the
            // same coordinate space.
            val containerDimensions = FixedSize(sheet.fileWidth!!, sheet.fileHeight!!)
            sheetView.setDefaultContainerDimensions(containerDimensions)
            inlayablesPresenter.setDimensions(containerDimensions)
            if (!sheetLoaded) {
                sheetLoaded = true

                // Local copy so the null check allows a smart cast. An explicit zoomPanData is
                // applied as is; otherwise a pending center is converted and animated slowly.
                val zoomPanData = zoomPanData
                when {
                    zoomPanData != null ->
                        sheetView.applyZoomPanData(zoomPanData)
                    pendingZoomPanData != null ->
                        sheetView.applyZoomPanData(computeCenteredZoomPanData(pendingZoomPanData!!),
                                animate = true, shouldAnimateSlowly = true)
                }
            }
        }
        // Runs even when no tiles were loaded, so the layer and measurement settings still follow
        // the sheet.
        updateSheetViewConfig()
    }

    /**
     * Order matters. Interactions stop first, then stateSaver stores the copied item, and the
     * inlayable layer goes idle before the snackbar appears. Any dismissal (the Cancel action,
     * finishDismiss or a tap that places the item) runs stateDismisser through
     * SnackbarDismissCallback, which clears the copied item.
     */
    private fun showUndoSnackbar(snackBarMessageId: Int, stateSaver: () -> Unit,
                                 stateDismisser: () -> Unit) {
        sheetView.stopInteractions()
        stateSaver()
        sheetView.updateInlayableState(SheetInlayablesView.State.Idle)
        val snackbar = Snackbar.make(sheetView, snackBarMessageId, Snackbar.LENGTH_INDEFINITE)
        snackbar.setActionTextColor(UiColors.secondaryColor)
        snackbar.setAction(R.string.fw_cancel) { onCancelCopy() }
        snackbar.addCallback(SnackbarDismissCallback(stateDismisser))
        snackbar.show()
        this.snackbar = snackbar
    }

    /**
     * Dismissing triggers the snackbar's dismiss callback and so clears the copied item. With no
     * snackbar this only nulls the field.
     */
    override fun finishDismiss() {
        snackbar?.dismiss()
        snackbar = null
    }

    /**
     * Without metersPerPixel, measuring is disabled. With it, the unit picks metric or imperial
     * measurers, and UNKNOWN keeps measuring enabled but with no-op renderers. The view gets the
     * new config only when it differs from the stored one; the presenter gets the measurement
     * config on every call.
     */
    private fun updateSheetViewConfig() {
        val metersPerPixel = sheet?.metersPerPixel
        val measurementConfig =
                if (metersPerPixel == null) MeasurementsConfig(false, NoOpPathRenderer, NoOpPointsRenderer)
                else {
                    // The first slot takes the line measurer and the second the area measurer for
                    // the chosen unit.
                    val (unitSystemToUse: LabelFormatter, timeSystemToUse: CoordinateFormatter) =
                            when (sheetDisplayConfig.measurementUnit) {
                                Project.MeasurementUnit.METRIC ->
                                    Pair(MetricLineMeasurer(metersPerPixel),
                                            MetricAreaMeasurer(metersPerPixel))
                                Project.MeasurementUnit.IMPERIAL ->
                                    Pair(ImperialLineMeasurer(metersPerPixel),
                                            ImperialAreaMeasurer(metersPerPixel))
                                Project.MeasurementUnit.UNKNOWN ->
                                    Pair(NoOpPathRenderer, NoOpPointsRenderer)
                            }
                    MeasurementsConfig(true, unitSystemToUse, timeSystemToUse)
                }

        // Copies the toolbar flags one to one.
        val toolbar = sheetDisplayConfig.toolbarDisplayConfig.let {
            ToolbarConfig(it.showToolbar, it.showFormLinkTool, it.showTaskPinTool, it.showPhotoLinkTool,
                    it.enableOnlyRestrictedTools)
        }

        // Always offers the full markup palette, plus each layer's show flag and the markup
        // config.
        val layers = InlayablesConfig(MarkupConstants.MarkupPaletteColor.allColors(),
                sheetDisplayConfig.showPins, sheetDisplayConfig.showRfiPlans,
                sheetDisplayConfig.showPlanHyperlinks, sheetDisplayConfig.showFormHyperlinks,
                sheetDisplayConfig.showAttachmentHyperlinks, sheetDisplayConfig.showMultiHyperlinks,
                sheetDisplayConfig.showAutomaticHyperlinks, sheetDisplayConfig.markupConfig)

        val newConfig = SheetViewConfig(toolbar, layers, measurementConfig)
        if (getSheetViewConfig() != newConfig) {
            sheetView.setSheetViewConfig(newConfig)
            setSheetViewConfig(newConfig)
        }
        inlayablesPresenter.setMeasurementsConfig(measurementConfig)
    }


    /**
     * Turns a sheet position into scroll offsets that place it mid-screen, keeping the scale.
     * Example: scrollX 100, scale 2 and viewport factor 1.5 give 300. On a 1080-pixel-wide display
     * that becomes 300 − 540 + getOffsetLeft. The y offset also adds 56dp for the top bar and
     * getOffsetTop.
     */
    private fun computeCenteredZoomPanData(highlightedZoomPanData: ZoomPanData): ZoomPanData {
        val scale = highlightedZoomPanData.scale
        // Uses the whole display's size, not the view's.
        val halfScreenWidth =
                sheetView.context.resources.displayMetrics.widthPixels / 2
        val halfScreenHeight =
                sheetView.context.resources.displayMetrics.heightPixels / 2
        val topPaddingHeight = sheetView.getOffsetLeft(highlightedZoomPanData.scale)
        val bottomPaddingHeight = sheetView.getOffsetTop(highlightedZoomPanData.scale)
        val topbarHeight = DensityUtils.dpToPx(sheetView.context, 56)
        val x = (highlightedZoomPanData.scrollX * highlightedZoomPanData.scale *
                getSheetViewDimenToViewportScale()).toInt() - halfScreenWidth + topPaddingHeight
        val y = ((highlightedZoomPanData.scrollY * highlightedZoomPanData.scale *
                getSheetViewDimenToViewportScale()).toInt()) - halfScreenHeight + topbarHeight +
                bottomPaddingHeight
        return ZoomPanData(scale, x, y)
    }

    /**
     * Clears the view selection, then dismisses the snackbar, which clears any copied item.
     */
    private fun onCancelCopy() {
        sheetView.resetSelection()
        finishDismiss()
    }

    /**
     * Returns false when there is no full-file URL or the cache throws. isThumbCached returns true
     * in those cases.
     */
    private fun isFloorplanCached(sheet: Sheet): Boolean {
        val lowResUrl = sheet.androidFullFileUrl ?: return false
        return try {
            appComponent.twoLevelCache.exists(CacheKeys.buildUrlFileName(lowResUrl), FLOORPLAN_CACHE_DIRECTORY)
        } catch (e: CacheException) {
            false
        }
    }

    override fun applyConfig(config: SheetDisplayConfig) {
        // Stored before rebuilding so updateSheetViewConfig reads the new flags.
        sheetDisplayConfig = config
        updateSheetViewConfig()
    }

    /**
     * Always stored. It is applied now only after the first load; otherwise loadSheetTiles applies
     * it on that first load.
     */
    override fun applyZoomPanData(zoomPanData: ZoomPanData) {
        this.zoomPanData = zoomPanData
        if (sheetLoaded) {
            sheetView.applyZoomPanData(zoomPanData)
        }
    }

    /**
     * Ignored once any center has been stored. The scale comes from the task highlight integer
     * resource.
     */
    override fun centerOnPosition(posX: Int, posY: Int) {
        if (pendingZoomPanData == null) {
            val zoomPanData = ZoomPanData(context.resources.getInteger(
                    R.integer.fw_task_highlight_scale).toFloat(), posX, posY)
            pendingZoomPanData = zoomPanData
            if (sheetLoaded) {
                sheetView.applyZoomPanData(computeCenteredZoomPanData(zoomPanData),
                        animate = true, shouldAnimateSlowly = true)
            }
        }
    }

    /**
     * Does nothing, including the viewport-settled callback, while overall freshness is OLD. A
     * zoom reset takes precedence over supplied zoom data.
     */
    override fun showSheet(config: SheetMvpViewConfig,
                           sheetCameIntoViewportByExplicitVersionSelection: Boolean) {
        if (sheetFreshnessAndVersionsManager.getOverallFreshness() != SheetFreshnessAndVersionsManager.SheetFreshness.OLD) {
            watermarkDisplayer.setWatermarkMode(config.watermarkMode)
            if (config.toolbarConfig.reset) {
                sheetView.resetSelection()
            }
            if (config.zoomPanConfig.reset) {
                sheetView.resetZoomState()
            } else {
                config.zoomPanConfig.zoomPanData?.let { sheetView.applyZoomPanData(it) }
            }
            viewportSettledListener?.onViewportSettled(sheetCameIntoViewportByExplicitVersionSelection)
        }
    }

    override fun applyToolbarVisibility(visibility: Int) {
        visibilityListener?.onVisibilityChanged(visibility)
    }

    /**
     * Each non-null copied item is placed at the tap after tagging the trace with its tool name.
     * The snackbar is then dismissed, which clears the copies. With no current sheet nothing is
     * placed and the snackbar stays.
     */
    override fun onPositionTapped(posX: Int, posY: Int) {
        val sheet = sheet ?: return
        copiedTask?.let {
            setActiveToolName("${SheetInlayablesView.State.Creatable.Pin.name}Duplicate")
            callback.placeTaskAt(it, posX, posY)
        }
        copiedHyperlink?.let {
            setActiveToolName("HyperLinkDuplicate")
            callback.placeHyperlinkAt(it, posX, posY)
        }
        copiedMultiHyperlink?.let {
            setActiveToolName("${SheetInlayablesView.State.Creatable.PhotosLink.name}Duplicate")
            callback.placeMultiHyperlinkAt(it, posX, posY)
        }
        copiedMarkup?.let {
            setActiveToolName("MarkupDuplicate")
            callback.placeMarkupAt(it, posX, posY, sheet)
        }
        finishDismiss()
    }

    override fun currentSheet(): Sheet? {
        return sheet
    }

    /**
     * Factor between sheet dimensions and the viewport, used in computeCenteredZoomPanData.
     */
    fun getSheetViewDimenToViewportScale(): Float {
        return sheetView.sheetViewDimenToViewportScale
    }

    fun getSheetViewConfig(): SheetViewConfig? {
        return sheetViewConfig
    }

    fun setSheetViewConfig(sheetViewConfig: SheetViewConfig) {
        this.sheetViewConfig = sheetViewConfig
    }

    fun setViewportSettledListener(listener: ViewportSettledListener?) {
        viewportSettledListener = listener
    }

    /**
     * The mode is recorded even while OLD, so a later reload can replay it.
     */
    override fun onSheetLoaded() {
        memoryMode = MemoryMode.LOW
        if (sheetFreshnessAndVersionsManager.getOverallFreshness() != SheetFreshnessAndVersionsManager.SheetFreshness.OLD) {
            setImageDisplayType(ImageDisplayInfo.Type.THUMB)
        }
    }

    /**
     * The mode is recorded even while OLD; when not OLD, the thumbnail and non-thumb views are
     * dropped.
     */
    override fun clearSelection() {
        memoryMode = MemoryMode.ULTR_LOW
        if (sheetFreshnessAndVersionsManager.getOverallFreshness() != SheetFreshnessAndVersionsManager.SheetFreshness.OLD) {
            setImageDisplayType(ImageDisplayInfo.Type.NOTHING)
        }
    }

    /**
     * When no valid bitmap is shown, a thumbnail load starts first. With a sheet set, a full load
     * follows; the later call's callback replaces watermarkHandler.
     */
    override fun hideLoading() {
        memoryMode = MemoryMode.NORMAL
        if (sheetFreshnessAndVersionsManager.getOverallFreshness() != SheetFreshnessAndVersionsManager.SheetFreshness.OLD) {
            if (!imageDisplayInfo.isShowingValidBitmap()) {
                setImageDisplayType(ImageDisplayInfo.Type.THUMB)
            }
            if (sheet != null) {
                setImageDisplayType(ImageDisplayInfo.Type.FULL)
            }
        }
    }

    /**
     * Clears the thumbnail and cancels any pending duplicate, unless overall freshness is OLD.
     */
    override fun hideSheet() {
        if (sheetFreshnessAndVersionsManager.getOverallFreshness() != SheetFreshnessAndVersionsManager.SheetFreshness.OLD) {
            sheetView.setSheetThumbImage(null)
            onCancelCopy()
        }
    }

    fun setZoomLimitListener(listener: ZoomLimitListener?) {
        this.zoomLimitListener = listener
    }

    override fun setPlanName(projectPlanName: Project.PlanName) {
        this.planName = projectPlanName
    }

    fun getPlanName(): Project.PlanName {
        return planName
    }

    /**
     * Only stores the sheet. showSheet(Sheet) also triggers reloadSheets.
     */
    fun setSheet(sheet: Sheet?) {
        this.sheet = sheet
    }

    override val displayConfig get() = sheetDisplayConfig
    /**
     * Null without a sheet or without calibration.
     */
    override fun currentScale() = sheet?.metersPerPixel
    /**
     * The bitmap is set even when null. Display info changes only when non-null info arrives.
     */
    override fun onImageReady(bitmap: Bitmap?, idi: ImageDisplayInfo?) {
        sheetView.setSheetThumbImage(bitmap)
        idi?.let { this.imageDisplayInfo = it }
    }

    // Errors are ignored.
    override fun showError(error: String) {
    }

    /**
     * At or below minScale the view counts as zoomed fully out. Nothing is reported while OLD.
     */
    override fun onScaleChanged(currentScale: Float) {
        if (sheetFreshnessAndVersionsManager.getOverallFreshness() != SheetFreshnessAndVersionsManager.SheetFreshness.OLD) {
            val isZoomAllTheWayOut = currentScale <= sheetView.minScale
            zoomLimitListener?.onZoomLimitReached(isZoomAllTheWayOut)
        }
    }

    /**
     * Starts a duplicate of the markup. If its style is SYMBOL and it has a symbol id, the
     * callback is also asked to place that symbol.
     */
    override fun openMarkup(markup: Markup) {
        showUndoSnackbar(R.string.fw_tap_on_location_to_duplicate_markup,
                { copiedMarkup = markup }, { copiedMarkup = null })
        markup.geoData.properties.apply {
            if (symbolId != null && style == net.cydalio.geo.GeoData.Properties.Style.SYMBOL) {
                callback.placeSymbol(symbolId!!, markup.projectId)
            }
        }
    }

    /**
     * Only the pin's task is stored for duplication.
     */
    override fun duplicatePin(pin: Pin) {
        showUndoSnackbar(R.string.fw_tap_on_location_to_duplicate_task,
                { copiedTask = pin.fatTask.task }, { copiedTask = null })
    }

    override fun openAutomaticHyperlink(automaticHyperlink: AutomaticHyperlink) {
        callback.openAutomaticHyperlink(automaticHyperlink)
    }

    override fun removeAutomaticHyperlink(automaticHyperlink: AutomaticHyperlink) {
        callback.removeAutomaticHyperlink(automaticHyperlink)
    }

    /**
     * Like the other collection setters: skipped while OLD; otherwise the collection goes to the
     * presenter and the render trace stops.
     */
    override fun showAutomaticHyperlinks(automaticHyperlinks: Collection<AutomaticHyperlink>) {
        if (sheetFreshnessAndVersionsManager.getOverallFreshness() != SheetFreshnessAndVersionsManager.SheetFreshness.OLD) {
            inlayablesPresenter.setAutomaticHyperlinks(automaticHyperlinks)
            renderTimer.stop()
        }
    }

    override fun deleteMarkup(markup: Markup) {
        callback.deleteMarkup(markup)
    }

    /**
     * The flag passed is true only when the current user created the markup.
     */
    override fun viewMarkupDetails(markup: Markup) {
        showInlayableDialog(markup.id,
                Inlayable.InlayableType2.HyperlinkType.PrivateMarkupType(markup.creatorUserId == currentUserId))
    }

    override fun showMarkupsWithBounds(markupsWithBounds: Collection<Bounded<Markup>>) {
        if (sheetFreshnessAndVersionsManager.getOverallFreshness() != SheetFreshnessAndVersionsManager.SheetFreshness.OLD) {
            inlayablesPresenter.setMarkups(markupsWithBounds)
            renderTimer.stop()
        }
    }

    // The presenter reports a plain tap on a hyperlink here (as on an RFI plan, which it opens).
    override fun removeHyperlink(hyperlink: Hyperlink) {
        callback.openHyperlink(hyperlink)
    }

    /**
     * The first non-null id among form, attachment and floorplan picks the dialog type. A
     * hyperlink with none of them opens no dialog.
     */
    override fun viewHyperlink(hyperlink: Hyperlink) {
        when {
            hyperlink.formId != null ->
                showInlayableDialog(hyperlink.id, Inlayable.InlayableType2.HyperlinkType.FileHyperlinkType.FormType2)
            hyperlink.attachmentId != null ->
                showInlayableDialog(hyperlink.id, Inlayable.InlayableType2.HyperlinkType.FileHyperlinkType.AttachmentType)
            hyperlink.floorplanId != null ->
                showInlayableDialog(hyperlink.id, Inlayable.InlayableType2.HyperlinkType.FileHyperlinkType.FloorplanType)
        }
    }

    override fun showHyperlinkInfos(hyperlinkInfos: Collection<HyperlinkInfo>) {
        if (sheetFreshnessAndVersionsManager.getOverallFreshness() != SheetFreshnessAndVersionsManager.SheetFreshness.OLD) {
            inlayablesPresenter.setHyperlinks(hyperlinkInfos)
            renderTimer.stop()
        }
    }

    override fun showPins(pins: Collection<Pin>) {
        if (sheetFreshnessAndVersionsManager.getOverallFreshness() != SheetFreshnessAndVersionsManager.SheetFreshness.OLD) {
            inlayablesPresenter.setPins(pins)
            renderTimer.stop()
        }
    }

    // The presenter reports the Delete option and a tap in edit mode here (as for pins and multi-hyperlinks).
    override fun openHyperlink(hyperlink: Hyperlink) {
        callback.removeHyperlink(hyperlink)
    }

    override fun showPinDetails(pin: Pin) {
        callback.showPinDetails(pin)
    }

    override fun dismissToolbar() {
        sheetView.hideToolbar()
    }

    /**
     * callback.removePin runs only if the user confirms.
     */
    override fun removePin(pin: Pin) {
        showDialog(ConfirmDialogs.showConfirmDialog(context,
                getResourceString(R.string.fw_sure_want_to_delete_this_task),
                callback = { callback.removePin(pin) }))
    }

    /**
     * Stores the hyperlink so the next tap places a duplicate.
     */
    override fun moveHyperlink(hyperlink: Hyperlink) {
        showUndoSnackbar(R.string.fw_tap_on_location_to_duplicate_link,
                { copiedHyperlink = hyperlink }, { copiedHyperlink = null })
    }

    /**
     * Not gated by freshness and does not stop the render trace.
     */
    override fun showHighlightedMarkups(highlights: Collection<Bounded<Markup>>) {
        inlayablesPresenter.setHighlights(highlights)
    }

    override fun showMultiHyperlinks(multiHyperlinks: Collection<MultiHyperlink>) {
        if (sheetFreshnessAndVersionsManager.getOverallFreshness() != SheetFreshnessAndVersionsManager.SheetFreshness.OLD) {
            inlayablesPresenter.setMultiHyperlinks(multiHyperlinks)
            renderTimer.stop()
        }
    }

    override fun viewMultiHyperlinkDetails(multiHyperlink: MultiHyperlink) {
        showInlayableDialog(multiHyperlink.id, Inlayable.InlayableType2.HyperlinkType.MultiHyperlinkType)
    }

    override fun openRfiPlan(rfiPlan: RfiPlan) {
        callback.openRfiPlan(rfiPlan)
    }

    /**
     * Gated by freshness but, unlike pins and hyperlinks, does not stop the render trace.
     */
    override fun showRfiPlans(rfiPlans: Collection<FatRfiPlan>) {
        if (sheetFreshnessAndVersionsManager.getOverallFreshness() != SheetFreshnessAndVersionsManager.SheetFreshness.OLD) {
            inlayablesPresenter.setRfiPlans(rfiPlans)
        }
    }

    override fun setCurrentUserRole(userId: Long, role: ProjectUserRole) {
        if (sheetFreshnessAndVersionsManager.getOverallFreshness() != SheetFreshnessAndVersionsManager.SheetFreshness.OLD) {
            inlayablesPresenter.setUser(userId, role)
        }
    }

    override fun editMultiHyperlink(multiHyperlink: MultiHyperlink) {
        callback.editMultiHyperlink(multiHyperlink)
    }

    override fun removeMultiHyperlink(multiHyperlink: MultiHyperlink) {
        callback.removeMultiHyperlink(multiHyperlink)
    }

    fun onDialogRequested(dialog: DialogHandle) {
        callback.showDialog(dialog)
    }

    /**
     * Tags the render trace with the tool name under the fw_plan_tool key.
     */
    override fun setActiveToolName(name: String) {
        renderTimer.putAttribute("fw_plan_tool", name)
    }

    override fun showSheet(sheet: Sheet) {
        setSheet(sheet)
        reloadSheets()
    }

    /**
     * Changing the limit can change each sheet's freshness, so the sheet is reloaded.
     */
    override fun showMaxFreshSheetsCount(maxFreshSheetsCount: Int?) {
        sheetFreshnessAndVersionsManager.setMaxFreshSheetsCount(maxFreshSheetsCount)
        reloadSheets()
    }

    /**
     * The reload reports this list to the visibility listener when the manager returns it.
     */
    override fun showActiveSheets(activeOrderedSheets: List<Sheet>) {
        sheetFreshnessAndVersionsManager.setActiveSheets(activeOrderedSheets)
        reloadSheets()
    }

    /**
     * Also the threshold used by onScaleChanged.
     */
    fun setMinScale(scale: Float) {
        sheetView.minScale = scale
    }

    override fun applyCalibration(meters: Float, geoData: net.cydalio.geo.GeoData, sheet: Sheet) {
        callback.setGeoScale(meters, geoData, sheet)
    }

    fun setRestrictionType(restrictionType: RestrictiveZoomPanLayout.RestrictionType) {
        sheetView.setRestrictionType(restrictionType)
    }

    fun setRestrictedChildrenSizeChangeListener(
            listener: RestrictiveZoomPanLayout.SizeChangeListener) {
        sheetView.setRestrictedChildrenSizeChangeListener(listener)
    }

    // The sheet's content reports a changed interaction (a pad opened, a point chosen): the undo offer of the last
    // change goes; the interaction itself stays.
    override fun reset() = finishDismiss()

    /**
     * Reads the view's live zoom state, not the stored zoomPanData.
     */
    override fun getZoomPanData(): ZoomPanData {
        return sheetView.zoomPanData
    }

    /**
     * Returns the same view property as getZoomPanData.
     */
    fun getZoomPanDataCopy(): ZoomPanData {
        return sheetView.zoomPanData
    }


    /**
     * Stored so reloadSheets can restore the matching image display type.
     */
    enum class MemoryMode { ULTR_LOW, LOW, NORMAL }

    /**
     * Only sheetView is required. Steps that need a null optional view skip it.
     */
    data class SheetViews(
            private val sheetView: SheetView,
            private val progressBar: ProgressBar?,
            private val placeholderImageView: ImageView?,
            private val errorMessageView: TextView?,
            private val sheetContainer: ViewGroup?) {

        fun getSheetView(): SheetView = sheetView
        fun getProgressBar(): ProgressBar? = progressBar
        fun getImageView(): ImageView? = placeholderImageView
        fun getErrorMessageView(): TextView? = errorMessageView
        fun getContainerView(): ViewGroup? = sheetContainer
    }

    companion object {
        /**
         * Directory used for the thumbnail and floorplan cache checks and for thumbnail loading.
         */
        val FLOORPLAN_CACHE_DIRECTORY: CacheDirectory = CacheDirectory.FLOORPLAN

        /**
         * Rounds up, e.g. 2.4 gives 3 and 3.0 stays 3.
         */
        private fun Double.toCeiledInt(): Int = ceil(this).toInt()

        /**
         * Only a definite "not present" answer returns false. A missing URL or a cache error
         * counts as cached.
         */
        private fun Sheet.isThumbCached(twoLevelCache: TwoLevelCache): Boolean {
            val thumbUrl = thumbUrl ?: return true
            return try {
                twoLevelCache.exists(CacheKeys.buildUrlFileName(thumbUrl), FLOORPLAN_CACHE_DIRECTORY)
            } catch (e: CacheException) {
                true
            }
        }
    }

    interface ZoomLimitListener {
        fun onZoomLimitReached(isZoomAllTheWayOut: Boolean)
    }
    /**
     * onSheetsUpdated follows every reload that has a sheet, as long as the manager returns a
     * list.
     */
    interface SheetVisibilityListener {
        fun onVisibilityChanged(visibility: Int)
        fun onSheetsUpdated(activeOrderedSheets: List<Sheet>)
    }

    interface SheetSelectionListener {
        fun onSheetSelected(sheet: Sheet)
    }

    interface ViewportSettledListener {
        fun onViewportSettled(sheetCameIntoViewportByExplicitVersionSelection: Boolean)
    }
}
