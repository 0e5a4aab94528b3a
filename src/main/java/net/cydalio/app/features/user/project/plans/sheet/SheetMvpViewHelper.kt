package net.cydalio.app.features.user.project.plans.sheet

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import app.util.CacheKeys

import com.google.android.material.snackbar.Snackbar

import confirm.ConfirmDialog

import dialogs.DialogRequest

import dimens.dpToPx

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
import net.cydalio.app.ui.imageLoading.SimpleImageExecutiveCallback
import app.theme.colors.AppColors
import net.cydalio.app.ui.lib.BitmapDecodeOptions
import net.cydalio.app.ui.lib.HighResTileLoader
import net.cydalio.app.ui.lib.ImageDisplayInfo
import net.cydalio.app.ui.lib.ImperialAreaFormatter
import net.cydalio.app.ui.lib.ImperialLengthFormatter
import net.cydalio.app.ui.lib.LowResTileLoader
import net.cydalio.app.ui.lib.MetricAreaFormatter
import net.cydalio.app.ui.lib.MetricLengthFormatter
import net.cydalio.app.ui.lib.SheetDisplayConfig
import net.cydalio.app.ui.lib.SheetFreshnessAndVersionsManager
import net.cydalio.app.ui.lib.SheetMvpViewConfig
import net.cydalio.app.ui.lib.TileCache
import net.cydalio.app.ui.lib.WatermarkDisplayer
import net.cydalio.app.ui.mvpViews.BaseMvpViewHelper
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
import net.cydalio.widgets.lib.AreaFormatter
import net.cydalio.widgets.lib.ContainerDimensions
import net.cydalio.widgets.lib.LengthFormatter
import net.cydalio.widgets.lib.NoAreaFormatter
import net.cydalio.widgets.lib.NoLengthFormatter
import net.cydalio.widgets.lib.ZoomPanData
import net.cydalio.widgets.views.lib.MarkupConstants
import net.cydalio.widgets.views.sheetView.MarkupStyle
import net.cydalio.widgets.views.sheetView.MeasurementConfig
import net.cydalio.widgets.views.sheetView.SheetInlayablesView
import net.cydalio.widgets.views.sheetView.SheetLayers
import net.cydalio.widgets.views.sheetView.SheetView
import net.cydalio.widgets.views.sheetView.SheetViewConfig
import net.cydalio.widgets.views.sheetView.TileGrid

import texts.setFormattedText

/**
 * Glues the sheet canvas to the presenters. It owns the copy/duplicate state, the thumb/full image
 * mode and the measurement config. Most view-facing calls do nothing while the current sheet
 * freshness is OLD, so an outdated sheet keeps its error message instead of drawing content.
 */
class SheetMvpViewHelper(
        context: Context,
        private val currentUserId: Long,
        projectId: UUID,
        private val tilesCacheForHighRes: TileCache,
        private val tilesCacheForLowRes: TileCache,
        private val views: Views,
        isEdgeEffectEnabled: Boolean,
        sheetScrollPlugin: RestrictiveZoomPanLayout.ScrollPlugin?,
        private val watermarkDisplayer: WatermarkDisplayer,
        private var sheetDisplayConfig: SheetDisplayConfig,
        private val sheetFreshnessAndVersionsManager: SheetFreshnessAndVersionsManager,
        private val appComponent: AppComponent,
        private val callback: SheetMvpViewCallback) : BaseMvpViewHelper(context), SheetMvpView,
        SheetDataPresenter.View, SheetView.ZoomListener, CopyHandler.Listener,
        ThumbImageCallback.Listener, InlayablesPresenter.Listener {

    private var sheet: Sheet? = null
    private var pendingZoomPanData: ZoomPanData? = null
    private var zoomPanData: ZoomPanData? = null
    private var sheetLoaded = false
    private var sheetViewConfig: SheetViewConfig? = null
    private var zoomLimitListener: ZoomLimitListener? = null
    private var viewportSettledListener: ViewportSettledListener? = null
    var sheetSelectionListener: SheetSelectionListener? = null
    var visibilityListener: SheetVisibilityListener? = null

    private var snackbar: Snackbar? = null
    // Keeps the thumb callback alive; the image loader only holds it weakly.
    private var watermarkHandler: ThumbImageCallback? = null
    private var copiedTask: Task? = null
    private var copiedHyperlink: Hyperlink? = null
    private var copiedMultiHyperlink: MultiHyperlink? = null
    private var copiedMarkup: Markup? = null
    private var memoryMode = MemoryMode.ULTR_LOW
    private val sheetView = views.getSheetView()
    private val inlayablesPresenter = InlayablesPresenter(appComponent, sheetView, this)
    private var imageDisplayInfo = ImageDisplayInfo(ImageDisplayInfo.Type.NOTHING, false)

    private val copyHandler = CopyHandler(callback, appComponent, context, sheetView, this,
            currentUserId, inlayablesPresenter, projectId)

    private var planName: Project.PlanName = Project.PlanName.UNKNOWN

    private val renderTimer = appComponent.performanceMonitor.newTrace("fw_plan_tool_render_time")

    init {
        sheetView.setCallback(copyHandler)
        sheetView.setScrollPlugin(sheetScrollPlugin)
        sheetView.setEdgeEffectEnabled(isEdgeEffectEnabled)
        sheetView.setZoomListener(this)
    }

    /**
     * True only when the thumb is cached (or treated as cached) and the floorplan is not in
     * floorplanCache. The thumb lookup runs on the IO dispatcher.
     */
    private suspend fun checkSheetCached(sheet: Sheet): Boolean {
        val isThumbCached = withContext(Dispatchers.IO) {
            sheet.isThumbCached(appComponent.twoLevelCache)
        }
        return isThumbCached && !isFloorplanCached(sheet)
    }

    /**
     * Switches between NOTHING, THUMB and FULL display. Each call starts a fresh thumb load whose
     * callback replaces watermarkHandler. Non-thumb views show for any type but NOTHING; full
     * image and high-res tiles only for FULL.
     */
    private fun setImageDisplayType(imageDisplayType: ImageDisplayInfo.Type) {
        val canRunGif = imageDisplayInfo.canShowType(imageDisplayType)
        val usage =
                when {
                    canRunGif -> SimpleImageExecutiveCallback.Usage.ONLY_FOR_PLACEHOLDERS
                    else -> SimpleImageExecutiveCallback.Usage.NOTHING
                }
        sheetView.setShowNonThumbViews(imageDisplayType != ImageDisplayInfo.Type.NOTHING)
        val imageView = views.getImageView()
        val progressBar = views.getProgressBar()
        // With no placeholder image view or progress bar, no thumb load starts, but the
        // full/high-res flags below are still applied.
        if (imageView != null && progressBar != null) {
            val callback = ThumbImageCallback(imageDisplayType, imageView, sheet, appComponent, this,
                    progressBar, usage, canRunGif)

            appComponent.imageLoader.load(sheet?.thumbUrl, FLOORPLAN_CACHE_DIRECTORY,
                    BitmapDecodeOptions.FullImageOptions, true, true, WeakReference(sheetView),
                    WeakReference(callback))

            watermarkHandler = callback
        }
        sheetView.setShowFullImage(imageDisplayType == ImageDisplayInfo.Type.FULL)
        sheetView.setShowHighResTiles(imageDisplayType == ImageDisplayInfo.Type.FULL)
    }

    /**
     * Does nothing while no sheet is set, because the dialog needs the sheet's projectId. Every
     * settings change is forwarded unchanged to the outer callback.
     */
    private fun showInlayableDialog(inlayableId: UUID, inlayableType: Inlayable.InlayableType2) {
        sheet?.let {
            showDialog(InlayableDialog.showInlayableDialog(
                    context, currentUserId, it.projectId,
                    inlayableId, inlayableType = inlayableType, appComponent = appComponent,
                    callback = object : InlayableDialog.InlayableListener {
                    override fun onOpacityChanged(opacity: Int, inlayableId: UUID,
                                                  inlayableType: Inlayable.InlayableType2) {
                        callback.onOpacityChanged(opacity, inlayableId, inlayableType)
                    }

                    override fun onTextChanged(text: String, inlayableId: UUID,
                                               inlayableType: Inlayable.InlayableType2) {
                        callback.onTextChanged(text, inlayableId, inlayableType)
                    }

                    override fun onThicknessChanged(thickness: Int, inlayableId: UUID,
                                                    inlayableType: Inlayable.InlayableType2) {
                        callback.onThicknessChanged(thickness, inlayableId, inlayableType)
                    }

                    override fun onColorChanged(color: Int, inlayableId: UUID,
                                                inlayableType: Inlayable.InlayableType2) {
                        callback.onColorChanged(color, inlayableId, inlayableType)
                    }

                    override fun onFillStateChanged(fillState: Boolean, inlayableId: UUID,
                                                    inlayableType: Inlayable.InlayableType2) {
                        callback.onFillStateChanged(fillState, inlayableId, inlayableType)
                    }

                    override fun onRotationChanged(rotation: Int, inlayableId: UUID,
                                                   inlayableType: Inlayable.InlayableType2) {
                        callback.onRotationChanged(rotation, inlayableId, inlayableType)
                    }

                    override fun onSizeChanged(size: Int, inlayableId: UUID,
                                               inlayableType: Inlayable.InlayableType2) {
                        callback.onSizeChanged(size, inlayableId, inlayableType)
                    }
                }))
        }
    }

    /**
     * Hides the sheet container and shows a message. An old sheet gets the "version too old" text;
     * otherwise it gets the "not fully synced" text.
     */
    private fun showSheetStatus(isSheetOld: Boolean) {
        views.getContainerView()?.visibility = View.GONE
        views.getErrorMessageView()?.visibility = View.VISIBLE
        views.getErrorMessageView()?.apply {
            visibility = View.VISIBLE
            if (!isSheetOld) setText(R.string.sheet_not_fully_synced_yet)
            else setFormattedText(R.string.fw_sheet_version_too_old)
        }
    }

    /**
     * Re-runs the whole display pipeline in viewScope. With no sheet, only the view config is
     * refreshed. A FRESH sheet loads tiles only when checkSheetCached passes; any other freshness
     * always shows the status message.
     */
    private fun reloadSheets() {
        viewScope.launch {
            val sheet = sheet ?: run {
                updateSheetViewConfig()
                return@launch
            }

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

            sheetSelectionListener?.onSheetSelected(sheet)
            sheetFreshnessAndVersionsManager.getActiveSheets()?.let {
                visibilityListener?.onSheetsUpdated(it)
            }

            // Re-applies the image mode that matches the last memory mode. Each of these calls
            // sets memoryMode to the value it already has.
            when (memoryMode) {
                MemoryMode.ULTR_LOW -> clearSelection()
                MemoryMode.LOW -> onSheetLoaded()
                MemoryMode.NORMAL -> hideLoading()
            }

            updateSheetViewConfig()
        }
    }

    private fun loadSheetTiles(sheet: Sheet) {
        views.getContainerView()?.visibility = View.VISIBLE
        views.getErrorMessageView()?.visibility = View.GONE

        // tileSize is used as the low-res tile step and defaults to 500 px. For example, with
        // height 1200 and step 500 there are ceil(2.4) = 3 rows, so the last row is only partly
        // covered.
        val tilesOverlap = sheet.tileSize

        sheet.androidWidth?.let { width ->
            sheet.androidHeight?.let { height ->
                sheet.androidFullFileUrl?.let {
                    val overlap = tilesOverlap ?: 500
                    val cacher = LowResTileLoader(tilesCacheForLowRes, appComponent, sheet, it,
                            overlap, height, width)
                    sheetView.setLowResTiles(TileGrid((height / overlap.toDouble()).toCeiledInt(),
                            (width / overlap.toDouble()).toCeiledInt(), overlap, width, height,
                            cacher.tileStorage.directory), cacher)
                }
            }
        }

        // High-res tiles are set only when the server gave the full grid geometry; otherwise the
        // sheet keeps only low-res tiles.
        if (sheet.tilesRowCount != null && sheet.tilesColumnCount != null && sheet.tileSize != null
                && sheet.originalWidth != null && sheet.originalHeight != null) {
            val lowResCacher = HighResTileLoader(sheet.tilesRowCount!!, sheet.tilesColumnCount!!,
                    tilesCacheForHighRes, appComponent, sheet) {
                        sheetFreshnessAndVersionsManager.getOverallFreshness()
                    }
            sheetView.setHighResTiles(TileGrid(sheet.tilesRowCount!!, sheet.tilesColumnCount!!,
                    sheet.tileSize!!, sheet.originalWidth!!, sheet.originalHeight!!,
                    lowResCacher.tileStorage.directory), lowResCacher)
        }

        // Container dimensions come from the file size. The first successful load also restores
        // the viewport: saved zoomPanData wins over a pending centering request. sheetLoaded stays
        // false until file dimensions are known, so applyZoomPanData and centerOnPosition only
        // store their value until then.
        if (sheet.fileWidth != null && sheet.fileHeight != null) {
            val containerDimensions = ContainerDimensions(sheet.fileWidth!!, sheet.fileHeight!!)
            sheetView.setDefaultContainerDimensions(containerDimensions)
            inlayablesPresenter.setContainerDimensions(containerDimensions)
            if (!sheetLoaded) {
                sheetLoaded = true

                val zoomPanData = zoomPanData
                when {
                    zoomPanData != null ->
                        sheetView.moveTo(zoomPanData)
                    pendingZoomPanData != null ->
                        sheetView.moveTo(computeCenteredZoomPanData(pendingZoomPanData!!),
                                animateMovement = true, zoomIntoArea = true)
                }
            }
        }
        updateSheetViewConfig()
    }

    /**
     * Enters placement mode: interactions stop, the copied item is stored, and the view returns to
     * the Default state. The snackbar stays until dismissed. Every dismissal, including Cancel and
     * a placement tap, runs stateDismisser and clears the copy.
     */
    private fun showUndoSnackbar(snackBarMessageId: Int, stateSaver: () -> Unit,
                                 stateDismisser: () -> Unit) {
        sheetView.stopInteractions()
        stateSaver()
        sheetView.setInlayablesState(SheetInlayablesView.State.Default)
        val snackbar = Snackbar.make(sheetView, snackBarMessageId, Snackbar.LENGTH_INDEFINITE)
        snackbar.setActionTextColor(AppColors.snackbarActionColor)
        snackbar.setAction(R.string.fw_cancel) { onCancelCopy() }
        snackbar.addCallback(SnackbarDismissCallback(stateDismisser))
        snackbar.show()
        this.snackbar = snackbar
    }

    override fun dismissSnackbar() {
        snackbar?.dismiss()
        snackbar = null
    }

    /**
     * Rebuilds the view config from the display settings. With no metersPerPixel, measurement is
     * disabled. An UNKNOWN unit keeps measurement enabled but with no-op formatters. The sheet
     * view is pushed again only when the config actually differs.
     */
    private fun updateSheetViewConfig() {
        val metersPerPixel = sheet?.metersPerPixel
        val measurementConfig =
                if (metersPerPixel == null) MeasurementConfig(false, NoLengthFormatter, NoAreaFormatter)
                else {
                    val (unitSystemToUse: LengthFormatter, timeSystemToUse: AreaFormatter) =
                            when (sheetDisplayConfig.measurementUnit) {
                                Project.MeasurementUnit.METRIC ->
                                    Pair(MetricLengthFormatter(metersPerPixel),
                                            MetricAreaFormatter(metersPerPixel))
                                Project.MeasurementUnit.IMPERIAL ->
                                    Pair(ImperialLengthFormatter(metersPerPixel),
                                            ImperialAreaFormatter(metersPerPixel))
                                Project.MeasurementUnit.UNKNOWN ->
                                    Pair(NoLengthFormatter, NoAreaFormatter)
                            }
                    MeasurementConfig(true, unitSystemToUse, timeSystemToUse)
                }

        val palette = MarkupStyle(MarkupConstants.MarkupPaletteColor.defaultColor,
                sheetDisplayConfig.strokeWidth, sheetDisplayConfig.textSize,
                sheetDisplayConfig.arrowSize, sheetDisplayConfig.cloudArcSize,
                sheetDisplayConfig.opacity, sheetDisplayConfig.fillOpacity,
                sheetDisplayConfig.fontSize, sheetDisplayConfig.symbolSize)

        val layers = SheetLayers(sheetDisplayConfig.layers.tasksVisible,
                sheetDisplayConfig.layers.hyperlinksVisible,
                sheetDisplayConfig.layers.markupsVisible,
                sheetDisplayConfig.layers.photosVisible,
                sheetDisplayConfig.layers.rfisVisible)

        val newConfig = SheetViewConfig(layers, palette, measurementConfig)
        if (getSheetViewConfig() != newConfig) {
            sheetView.setSheetViewConfig(newConfig)
            setSheetViewConfig(newConfig)
        }
        inlayablesPresenter.setMeasurementConfig(measurementConfig)
    }


    /**
     * Turns a point in sheet coordinates into a scroll offset that puts that point near the screen
     * middle at the given scale. The y offset adds a 56 dp top bar and the view's padding. For
     * example, with point x 100, scale 2, viewport factor 1.5 and a 1080 px wide screen, x = 300 -
     * 540 + paddingX.
     */
    private fun computeCenteredZoomPanData(highlightedZoomPanData: ZoomPanData): ZoomPanData {
        val scale = highlightedZoomPanData.scale
        val halfScreenWidth =
                sheetView.context.resources.displayMetrics.widthPixels / 2
        val halfScreenHeight =
                sheetView.context.resources.displayMetrics.heightPixels / 2
        val topPaddingHeight = sheetView.getPaddingX(highlightedZoomPanData.scale)
        val bottomPaddingHeight = sheetView.getPaddingY(highlightedZoomPanData.scale)
        val topbarHeight = sheetView.context.dpToPx(56)
        val x = (highlightedZoomPanData.x * highlightedZoomPanData.scale *
                getSheetViewDimenToViewportScale()).toInt() - halfScreenWidth + topPaddingHeight
        val y = ((highlightedZoomPanData.y * highlightedZoomPanData.scale *
                getSheetViewDimenToViewportScale()).toInt()) - halfScreenHeight + topbarHeight +
                bottomPaddingHeight
        return ZoomPanData(scale, x, y)
    }

    private fun onCancelCopy() {
        sheetView.cancelCopy()
        dismissSnackbar()
    }

    private fun isFloorplanCached(sheet: Sheet): Boolean {
        val floorplanId = sheet.floorplanId ?: return false
        return appComponent.floorplanCache.contains(floorplanId)
    }

    override fun applyConfig(config: SheetDisplayConfig) {
        sheetDisplayConfig = config
        updateSheetViewConfig()
    }

    override fun applyZoomPanData(zoomPanData: ZoomPanData) {
        this.zoomPanData = zoomPanData
        if (sheetLoaded) {
            sheetView.moveTo(zoomPanData)
        }
    }

    /**
     * Only the first request is kept, because pendingZoomPanData is never reset here; later calls
     * are ignored. The scale comes from the fw_task_highlight_scale integer resource.
     */
    override fun centerOnPosition(posX: Int, posY: Int) {
        if (pendingZoomPanData == null) {
            val zoomPanData = ZoomPanData(context.resources.getInteger(
                    R.integer.fw_task_highlight_scale).toFloat(), posX, posY)
            pendingZoomPanData = zoomPanData
            if (sheetLoaded) {
                sheetView.moveTo(computeCenteredZoomPanData(zoomPanData),
                        animateMovement = true, zoomIntoArea = true)
            }
        }
    }

    /**
     * Skipped for OLD sheets. Fit-to-screen takes priority over an explicit zoomPanData. The
     * viewport-settled listener fires only when this runs.
     */
    override fun applySheetMvpViewConfig(config: SheetMvpViewConfig,
                                         sheetCameIntoViewportByExplicitVersionSelection: Boolean) {
        if (sheetFreshnessAndVersionsManager.getOverallFreshness() != SheetFreshnessAndVersionsManager.SheetFreshness.OLD) {
            watermarkDisplayer.display(config.watermark)
            if (config.selection.shouldClear) {
                sheetView.clearSelection()
            }
            if (config.zoom.shouldFitToScreen) {
                sheetView.zoomToFit()
            } else {
                config.zoom.zoomPanData?.let { sheetView.moveTo(it) }
            }
            viewportSettledListener?.onViewportSettled(sheetCameIntoViewportByExplicitVersionSelection)
        }
    }

    override fun setPlanVisibility(visibility: Int) {
        visibilityListener?.onVisibilityChanged(visibility)
    }

    /**
     * Places every copied item that is set at the tapped point. Dismissing the snackbar afterwards
     * clears them through its dismiss callbacks. Taps before a sheet is set are ignored.
     */
    override fun onPositionTapped(posX: Int, posY: Int) {
        val sheet = sheet ?: return
        copiedTask?.let {
            trackEvent("${SheetInlayablesView.State.Placing.Task.eventName()}Duplicate")
            callback.placeTaskAt(it, posX, posY)
        }
        copiedHyperlink?.let {
            trackEvent("HyperLinkDuplicate")
            callback.placeHyperlinkAt(it, posX, posY)
        }
        copiedMultiHyperlink?.let {
            trackEvent("${SheetInlayablesView.State.Placing.MultiHyperlink.eventName()}Duplicate")
            callback.placeMultiHyperlinkAt(it, posX, posY)
        }
        copiedMarkup?.let {
            trackEvent("MarkupDuplicate")
            callback.placeMarkupAt(it, posX, posY, sheet)
        }
        dismissSnackbar()
    }

    override fun getSheet(): Sheet? {
        return sheet
    }

    fun getSheetViewDimenToViewportScale(): Float {
        return sheetView.sheetViewDimenToViewportScale
    }

    override fun getSheetViewConfig(): SheetViewConfig? {
        return sheetViewConfig
    }

    override fun setSheetViewConfig(sheetViewConfig: SheetViewConfig) {
        this.sheetViewConfig = sheetViewConfig
    }

    fun setViewportSettledListener(listener: ViewportSettledListener?) {
        viewportSettledListener = listener
    }

    override fun onSheetLoaded() {
        memoryMode = MemoryMode.LOW
        if (sheetFreshnessAndVersionsManager.getOverallFreshness() != SheetFreshnessAndVersionsManager.SheetFreshness.OLD) {
            setImageDisplayType(ImageDisplayInfo.Type.THUMB)
        }
    }

    override fun clearSelection() {
        memoryMode = MemoryMode.ULTR_LOW
        if (sheetFreshnessAndVersionsManager.getOverallFreshness() != SheetFreshnessAndVersionsManager.SheetFreshness.OLD) {
            setImageDisplayType(ImageDisplayInfo.Type.NOTHING)
        }
    }

    /**
     * Shows the thumb first if it is not loaded yet, then full resolution when a sheet exists.
     */
    override fun hideLoading() {
        memoryMode = MemoryMode.NORMAL
        if (sheetFreshnessAndVersionsManager.getOverallFreshness() != SheetFreshnessAndVersionsManager.SheetFreshness.OLD) {
            if (!imageDisplayInfo.isThumbLoaded) {
                setImageDisplayType(ImageDisplayInfo.Type.THUMB)
            }
            if (sheet != null) {
                setImageDisplayType(ImageDisplayInfo.Type.FULL)
            }
        }
    }

    override fun hideSheet() {
        if (sheetFreshnessAndVersionsManager.getOverallFreshness() != SheetFreshnessAndVersionsManager.SheetFreshness.OLD) {
            sheetView.reset()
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

    override fun setSheet(sheet: Sheet?) {
        this.sheet = sheet
    }

    override fun getSheetViewConfigMeasurement() = sheetDisplayConfig
    override fun getMetersPerPixel() = sheet?.metersPerPixel
    /**
     * Stores the loaded thumb and the display info. That info later decides whether a new type can
     * use GIF placeholders.
     */
    override fun setImageThumb(bitmap: Bitmap?, idi: ImageDisplayInfo) {
        sheetView.setSheetThumbImage(bitmap)
        this.imageDisplayInfo = idi
    }

    // Image loading errors are ignored.
    override fun onImageLoadingFailed(error: String) {
    }

    /**
     * Tells the zoom-limit listener whether the scale is at or below the minimum, that is, zoomed
     * all the way out.
     */
    override fun onScaleChanged(currentScale: Float) {
        if (sheetFreshnessAndVersionsManager.getOverallFreshness() != SheetFreshnessAndVersionsManager.SheetFreshness.OLD) {
            val isZoomAllTheWayOut = currentScale <= sheetView.minScale
            zoomLimitListener?.onZoomLimitReached(isZoomAllTheWayOut)
        }
    }

    /**
     * A symbol-style markup that has a symbolId also forwards that symbol to placeSymbol, besides
     * entering duplicate mode.
     */
    override fun onDuplicateMarkup(markup: Markup) {
        showUndoSnackbar(R.string.fw_tap_on_location_to_duplicate_markup,
                { copiedMarkup = markup }, { copiedMarkup = null })
        markup.geoData.properties.apply {
            if (symbolId != null && style == net.cydalio.geo.GeoData.Properties.Style.SYMBOL) {
                callback.placeSymbol(symbolId!!, markup.projectId)
            }
        }
    }

    override fun onDuplicateTask(pin: Pin) {
        showUndoSnackbar(R.string.fw_tap_on_location_to_duplicate_task,
                { copiedTask = pin.data.task }, { copiedTask = null })
    }

    override fun onAutomaticHyperlinkSelected(automaticHyperlink: AutomaticHyperlink) {
        callback.openAutomaticHyperlink(automaticHyperlink)
    }

    override fun onAutomaticHyperlinkChanged(automaticHyperlink: AutomaticHyperlink) {
        callback.updateAutomaticHyperlink(automaticHyperlink)
    }

    override fun showAutomaticHyperlinks(automaticHyperlinks: Collection<AutomaticHyperlink>) {
        if (sheetFreshnessAndVersionsManager.getOverallFreshness() != SheetFreshnessAndVersionsManager.SheetFreshness.OLD) {
            inlayablesPresenter.showAutomaticHyperlinks(automaticHyperlinks)
            // Each show* call stops the render trace. Whichever layer finishes first ends the
            // measurement.
            renderTimer.stop()
        }
    }

    override fun onMarkupSelected(markup: Markup) {
        callback.deleteMarkup(markup)
    }

    override fun onMarkupTapped(markup: Markup) {
        showInlayableDialog(markup.id,
                Inlayable.InlayableType2.HyperlinkType.PrivateMarkupType(markup.creatorUserId == currentUserId))
    }

    override fun showMarkupsWithBounds(markupsWithBounds: Collection<Bounded<Markup>>) {
        if (sheetFreshnessAndVersionsManager.getOverallFreshness() != SheetFreshnessAndVersionsManager.SheetFreshness.OLD) {
            inlayablesPresenter.showMarkups(markupsWithBounds)
            renderTimer.stop()
        }
    }

    override fun onHyperlinkChanged(hyperlink: Hyperlink) {
        callback.updateHyperlink(hyperlink)
    }

    /**
     * Forms take priority over attachments, and attachments over floorplans. A hyperlink with none
     * of these ids is ignored.
     */
    override fun onHyperlinkTapped(hyperlink: Hyperlink) {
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
            inlayablesPresenter.showHyperlinkInfos(hyperlinkInfos)
            renderTimer.stop()
        }
    }

    override fun showPins(pins: Collection<Pin>) {
        if (sheetFreshnessAndVersionsManager.getOverallFreshness() != SheetFreshnessAndVersionsManager.SheetFreshness.OLD) {
            inlayablesPresenter.showPins(pins)
            renderTimer.stop()
        }
    }

    override fun removeHyperlink(hyperlink: Hyperlink) {
        callback.removeHyperlink(hyperlink)
    }

    override fun onPinSelected(pin: Pin) {
        callback.onPinSelected(pin)
    }

    override fun onEditingFinished() {
        callback.onEditingFinished()
    }

    override fun onDeletePinRequested(pin: Pin) {
        showDialog(ConfirmDialog.newInstance(context,
                getResourceString(R.string.fw_sure_want_to_delete_this_task),
                callback = object : ConfirmDialog.ConfirmCallback {
                    override fun onConfirm() {
                        callback.removePin(pin)
                    }
                }))
    }

    override fun onDuplicateHyperlink(hyperlink: Hyperlink) {
        showUndoSnackbar(R.string.fw_tap_on_location_to_duplicate_link,
                { copiedHyperlink = hyperlink }, { copiedHyperlink = null })
    }

    override fun showHighlightedMarkups(highlights: Collection<Bounded<Markup>>) {
        inlayablesPresenter.showHighlights(highlights)
    }

    override fun showMultiHyperlinks(multiHyperlinks: Collection<MultiHyperlink>) {
        if (sheetFreshnessAndVersionsManager.getOverallFreshness() != SheetFreshnessAndVersionsManager.SheetFreshness.OLD) {
            inlayablesPresenter.showMultiHyperlinks(multiHyperlinks)
            renderTimer.stop()
        }
    }

    override fun onDuplicateMultiHyperlinkRequested(multiHyperlink: MultiHyperlink) {
        showInlayableDialog(multiHyperlink.id, Inlayable.InlayableType2.HyperlinkType.MultiHyperlinkType)
    }

    override fun showRfiPlan(rfiPlan: RfiPlan) {
        callback.openRfiPlan(rfiPlan)
    }

    override fun showRfiPlans(rfiPlans: Collection<FatRfiPlan>) {
        if (sheetFreshnessAndVersionsManager.getOverallFreshness() != SheetFreshnessAndVersionsManager.SheetFreshness.OLD) {
            inlayablesPresenter.showRfiPlans(rfiPlans)
        }
    }

    override fun setCurrentUserRole(userId: Long, role: ProjectUserRole) {
        if (sheetFreshnessAndVersionsManager.getOverallFreshness() != SheetFreshnessAndVersionsManager.SheetFreshness.OLD) {
            inlayablesPresenter.setCurrentUserRole(userId, role)
        }
    }

    override fun onMultiHyperlinkChanged(multiHyperlink: MultiHyperlink) {
        callback.editMultiHyperlink(multiHyperlink)
    }

    override fun onMultiHyperlinkSelected(multiHyperlink: MultiHyperlink) {
        callback.removeMultiHyperlink(multiHyperlink)
    }

    override fun onDialogRequested(dialog: DialogRequest) {
        callback.showDialog(dialog)
    }

    /**
     * Records the action name as a trace attribute. A later event overwrites the earlier value
     * under the same key.
     */
    override fun trackEvent(name: String) {
        renderTimer.putAttribute("fw_plan_tool", name)
    }

    override fun onSheetLoaded(sheet: Sheet) {
        setSheet(sheet)
        reloadSheets()
    }

    override fun showMaxFreshSheetsCount(maxFreshSheetsCount: Int?) {
        sheetFreshnessAndVersionsManager.setMaxFreshSheetsCount(maxFreshSheetsCount)
        reloadSheets()
    }

    override fun showActiveSheets(activeOrderedSheets: List<Sheet>) {
        sheetFreshnessAndVersionsManager.setActiveOrderedSheets(activeOrderedSheets)
        reloadSheets()
    }

    fun setMinScale(scale: Float) {
        sheetView.setMinScale(scale)
    }

    override fun setGeoScale(meters: Float, geoData: net.cydalio.geo.GeoData, sheet: Sheet) {
        callback.setGeoScale(meters, geoData, sheet)
    }

    fun setRestrictionType(restrictionType: RestrictiveZoomPanLayout.RestrictionType) {
        sheetView.setRestrictionType(restrictionType)
    }

    fun setRestrictedChildrenSizeChangeListener(
            listener: RestrictiveZoomPanLayout.RestrictedChildrenSizeChangeListener) {
        sheetView.setRestrictedChildrenSizeChangeListener(listener)
    }

    override fun onPause() {
        sheetView.stopInteractions()
    }

    override fun getZoomPanData(): ZoomPanData {
        return sheetView.getZoomPanData()
    }

    fun getZoomPanDataCopy(): ZoomPanData {
        return sheetView.getZoomPanData()
    }


    enum class MemoryMode { ULTR_LOW, LOW, NORMAL }

    data class Views(
            private val sheetView: SheetView,
            private val progressBar: ProgressBar?,
            private val placeholderImageView: ImageView?,
            private val sheetErrorMessageView: TextView?,
            private val sheetContainerView: ViewGroup?) {

        fun getSheetView(): SheetView = sheetView
        fun getProgressBar(): ProgressBar? = progressBar
        fun getImageView(): ImageView? = placeholderImageView
        fun getErrorMessageView(): TextView? = sheetErrorMessageView
        fun getContainerView(): ViewGroup? = sheetContainerView
    }

    companion object {
        val FLOORPLAN_CACHE_DIRECTORY: CacheDirectory = CacheDirectory.FLOORPLAN

        private fun Double.toCeiledInt(): Int = ceil(this).toInt()

        /**
         * A missing thumb URL, or a cache lookup that throws, counts as cached, so such sheets are
         * not blocked on the thumb.
         */
        private fun Sheet.isThumbCached(twoLevelCache: TwoLevelCache): Boolean {
            val thumbUrl = thumbUrl ?: return true
            return try {
                twoLevelCache.isCached(CacheKeys.fromUrl(thumbUrl), FLOORPLAN_CACHE_DIRECTORY)
            } catch (e: CacheException) {
                true
            }
        }
    }

    interface ZoomLimitListener {
        fun onZoomLimitReached(isZoomAllTheWayOut: Boolean)
    }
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
