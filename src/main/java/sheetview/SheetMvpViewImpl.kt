/*
 * Shows a sheet in a crop mode: the user frames a region with a spotlight, and confirming turns
 * that region into a bitmap that is handed to a callback chosen by the crop purpose. Most
 * SheetMvpView work is delegated to SheetMvpViewHelper, and this class listens back to it for
 * viewport and content sizes, zoom limits and sheet selection. Viewport bounds live in a
 * ZoomPanLimits instance that is shared with the helper, so one size callback both clamps
 * scrolling and sets the minimum scale. The display config is rebuilt from the inlayables
 * handler's config plus the project's measurement unit. The view subscribes to the event bus when
 * built and unsubscribes in invalidate.
 */
package sheetview

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.canvas.widgets.setHiddenKeepingSpace
import app.canvas.widgets.setVisible
import app.dialog.SimpleDialogs
import app.events.EventBus
import app.mvp.savedstate.SavedStateView
import app.prefs.BundleHelper
import app.dialog3.DialogHandle
import app.ui.viewext.ThemeColors
import app.ui.viewext.ViewUtils
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.squareup.otto.Subscribe
import eventpackages.ProjectsLoaded
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.features.user.project.plans.sheet.SheetViewState.AppBarSheetState
import net.cydalio.app.features.user.project.plans.sheet.SheetMvpView
import net.cydalio.app.features.user.project.plans.sheet.SheetMvpViewCallback
import net.cydalio.app.features.user.project.plans.sheet.SheetMvpViewHelper
import net.cydalio.app.ui.lib.AlphaAnimationTracker
import net.cydalio.app.ui.lib.SheetDisplayConfig
import net.cydalio.app.ui.lib.SheetFreshnessAndVersionsManager
import net.cydalio.app.ui.lib.SheetImageCache
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.app.ui.lib.WatermarkOverlay
import net.cydalio.app.ui.mvpViews.lib.PlanInlayablesHandler
import net.cydalio.models.Project
import net.cydalio.models.Sheet
import net.cydalio.widgets.layouts.RestrictiveZoomPanLayout
import net.cydalio.widgets.layouts.SpotlightLayout
import net.cydalio.widgets.lib.SizeProvider
import net.cydalio.widgets.views.lib.MarkupConstants
import net.cydalio.widgets.views.sheetView.InlayablesConfig
import net.cydalio.widgets.views.sheetView.SheetDisplayMode
import org.joda.time.format.DateTimeFormatter
import java.util.UUID
import kotlin.math.max
import kotlin.math.min

/**
 * Any SheetMvpView member not overridden here goes straight to sheetMvpViewHelper through the
 * interface delegation. The constructor is private, so instances come from create, which wires the
 * same ZoomPanLimits into both this view and the helper.
 */
class SheetMvpViewImpl
private constructor(
    rootView: ViewGroup,
    private val currentUserId: Long,
    private val projectId: UUID,
    private val sheetScrollPlugin: ZoomPanLimits,
    private val appBarIconManager: ToolbarActions,
    private val sheetMvpViewHelper: SheetMvpViewHelper,
    private val eventBus: EventBus,
    private val cropPurpose: AppBarSheetState.AppBarPurpose,
    private val isoFormatter: DateTimeFormatter
) : SavedStateView,
        PlanInlayablesHandler.ConfigCallback,
        RestrictiveZoomPanLayout.SizeChangeListener,
        SheetMvpViewHelper.ZoomLimitListener,
        SheetMvpViewHelper.SheetSelectionListener,
        SpotlightLayout.SpotlightChangeListener,
        SheetMvpView by sheetMvpViewHelper {

    private val context = rootView.context
    // Text and alpha are set on sheet selection, and its fade is driven by zoom-limit callbacks.
    private val versionDescriptionView = ViewUtils.findViewTyped<TextView>(rootView, R.id.version_description)

    // Holds the live InlayablesConfig, which is the source for the display config, the saved state
    // and the eye menu icon.
    private val planEyeController: PlanInlayablesHandler
    private var spotlightLayout: SpotlightLayout? = null
    // Tracks the current fade of the version description, so that repeated zoom-limit callbacks
    // can reuse, cancel or replace it.
    private var fadeAnimation: AlphaAnimationTracker? = null

    // These three stay null until the first viewport and content-size callbacks arrive;
    // updateZoomScale waits for all of them.
    private var minSheetSize: Int? = null
    private var sheetWidth: Float? = null
    private var sheetHeight: Float? = null
    
    // Used until a ProjectsLoaded event carries the unit for projectId.
    private var measurementUnit: Project.MeasurementUnit = Project.MeasurementUnit.IMPERIAL
    
    init {
        // Registers this object for the helper's size, zoom-limit and selection callbacks before
        // any view setup, so events raised during setup reach it.
        sheetMvpViewHelper.setRestrictedChildrenSizeChangeListener(this)
        sheetMvpViewHelper.setZoomLimitListener(this)
        sheetMvpViewHelper.sheetSelectionListener = this

        // show all markup colors when cropping
        val inlayablesConfig: InlayablesConfig =
            InlayablesConfig(
               MarkupConstants.MarkupPaletteColor.allColors(),
                showPins = false,
                showRfiPlans = false,
                showPlanHyperlinks = false,
                showFormHyperlinks = false,
                showAttachmentHyperlinks = false,
                showMultiHyperlinks = false,
                showAutomaticHyperlinks = false,
                markupConfig = SheetDisplayMode.ShowWithColors(setOf())
            )
        // The handler calls back through onConfigChanged whenever its config changes.
        planEyeController =
            PlanInlayablesHandler(
                this.context,
                inlayablesConfig,
                this
            )
        // The form-entry option follows whether the project behind this crop can use forms.
        planEyeController.setFormEntryVisible(this.cropPurpose.projectCanUseForms)

        // The toolbar must be set up after planEyeController exists, because setupAppBar asks it
        // for the eye icon.
        setupAppBar(ViewUtils.findViewTyped(rootView, R.id.fw_app_toolbar))
        spotlightLayout = ViewUtils.findViewTyped(rootView, R.id.spotlight_layout)
        spotlightLayout?.setSpotlightChangeListener(this)

        // The subscription stays active until invalidate unregisters it, so invalidate must be
        // called to stop ProjectsLoaded delivery.
        @Suppress("LeakingThis")
        eventBus.register(this)
    }

    // The sheet's own toolbar is hidden and limited to restricted tools. Each inlayable flag is
    // copied from the handler's current config, and the unit is the latest known measurementUnit.
    private fun buildSheetDisplayConfig(): SheetDisplayConfig {
        val vcc = planEyeController.config
        val toolbarConfig = SheetDisplayConfig.ToolbarDisplayConfig(
            showToolbar = false,
            showFormLinkTool = false,
            showTaskPinTool = false,
            showPhotoLinkTool = false,
            enableOnlyRestrictedTools = true,
        )
        return SheetDisplayConfig(
            toolbarDisplayConfig = toolbarConfig,
            showPins = vcc.showPins,
            showRfiPlans = vcc.showRfiPlans,
            showPlanHyperlinks = vcc.showPlanHyperlinks,
            showFormHyperlinks = vcc.showFormHyperlinks,
            showAttachmentHyperlinks = vcc.showAttachmentHyperlinks,
            showMultiHyperlinks = vcc.showMultiHyperlinks,
            showAutomaticHyperlinks = vcc.showAutomaticHyperlinks,
            markupConfig = vcc.markupConfig,
            measurementUnit = measurementUnit
        )
    }

    override fun hideLoading() = sheetMvpViewHelper.hideLoading()

    override fun showError(error: String) = sheetMvpViewHelper.showError(error)

    override fun showSheet(sheet: Sheet) = sheetMvpViewHelper.showSheet(sheet)

    override fun hideSheet() = sheetMvpViewHelper.hideSheet()

    // The helper is torn down first, then event delivery to this view stops.
    override fun invalidate() {
        sheetMvpViewHelper.invalidate()
        eventBus.unregister(this)
    }

    /**
     * Callback triggered when the plan eye configuration changes
     */
    override fun onConfigChanged(config: InlayablesConfig) {
        // The passed config is not read; the display config is rebuilt from
        // planEyeController.config, which holds the same state.
        applyConfig(buildSheetDisplayConfig())
    }

    override fun showDialog(dialog: DialogHandle) = sheetMvpViewHelper.onDialogRequested(dialog)

    // The config saved under CONFIG_KEY is read back and applied through updateConfig, which
    // triggers onConfigChanged. Only the fields named here are passed. If the bundle has no entry,
    // the current config is kept.
    override fun restoreState(savedState: Bundle) {
        BundleHelper.getParcelable<InlayablesConfig>(savedState, CONFIG_KEY)?.let {
            planEyeController.updateConfig(
                it.markupPaletteColors,
                it.showPins,
                showPlanHyperlinks = it.showPlanHyperlinks,
                showFormHyperlinks = it.showFormHyperlinks,
                showAttachmentHyperlinks = it.showAttachmentHyperlinks,
                showMultiHyperlinks = it.showMultiHyperlinks,
                markupConfig = it.markupConfig)
        }
    }

    // A new bundle is built on each read, holding the handler's current config under CONFIG_KEY
    // for restoreState.
    override val savedState: Bundle get() {
        val bundle = Bundle()
        BundleHelper.putParcelable(bundle, CONFIG_KEY, planEyeController.config)
        return bundle
    }

    // The shared viewportBounds is updated in place, so the ZoomPanLimits methods see the new
    // bounds on their next call.
    override fun onViewportChanged(left: Int, top: Int, right: Int, bottom: Int) {
        sheetScrollPlugin.viewportBounds.set(left, top, right, bottom)
        // The shorter viewport side is the length the sheet's longer side must fit into when
        // zoomed fully out.
        minSheetSize = min(sheetScrollPlugin.viewportBounds.width(), sheetScrollPlugin.viewportBounds.height())
        updateZoomScale()
    }

    override fun onContentSizeChanged(width: Float, height: Float) {
        sheetHeight = height
        sheetWidth = width
        updateZoomScale()
    }

    // Runs only once the viewport and both content dimensions are known, so the arrival order of
    // the two size callbacks does not matter. Example: a 1080x1920 viewport gives 1080; a
    // 4000x3000 sheet gives a max dimension of 4000; the minimum scale is 1080 / 4000 = 0.27.
    private fun updateZoomScale() {
        minSheetSize?.let { minSheetSize ->
            sheetWidth?.let { width ->
                sheetHeight?.let { height ->
                    val maxDimension = max(width, height)
                    sheetMvpViewHelper.setMinScale(minSheetSize / maxDimension)
                }
            }
        }
    }

    // The alpha is set at once, without animation; the zoom-limit callback fades the text later.
    override fun onSheetSelected(sheet: Sheet) = with(versionDescriptionView) {
        text = sheet.description ?: ""
        alpha = if (text.isNullOrBlank()) 0f else 1f
    }

    // The description is shown only while fully zoomed out. An animation already heading to the
    // same target is left running, so repeated callbacks do not restart it.
    override fun onZoomLimitReached(isZoomAllTheWayOut: Boolean) = with(versionDescriptionView) {
        if (text.isNullOrBlank()) {
            // With no description text the view is not faded, and the helper's visibility call is
            // made with false.
            setHiddenKeepingSpace(false)
        } else {
            setVisible()
            val targetAlpha = if (isZoomAllTheWayOut) 1f else 0f
            // Already at the target: an animation moving elsewhere is cancelled so it cannot undo
            // the current alpha, and nothing new starts.
            if (alpha == targetAlpha) {
                if (fadeAnimation?.targetAlpha != targetAlpha) fadeAnimation?.cancel()
                return@with
            }
            // A new fade (250 ms delay, 750 ms run) replaces the old one only when there is none,
            // it was cancelled, or it aims at the other alpha.
            if (fadeAnimation == null ||
                fadeAnimation?.isCancelled == true ||
                fadeAnimation?.targetAlpha != targetAlpha) {
                fadeAnimation?.cancel()
                fadeAnimation = AlphaAnimationTracker(
                    animate().alpha(targetAlpha)
                        .setDuration(750)
                        .setStartDelay(250),
                    targetAlpha
                )
            }
        }
    }

    @Subscribe
    fun onEvent(projects: ProjectsLoaded) {
        // Only the entry whose id matches this view's projectId is used.
        val projectForCurrentSheet = projects.projects.firstOrNull { it.project.id == projectId }?.project
        // If that project is missing from the event, the previous unit is kept. The config is
        // applied again either way.
        measurementUnit = projectForCurrentSheet?.measurementUnit ?: measurementUnit
        applyConfig(buildSheetDisplayConfig())
    }

    // Does nothing while no spotlight layout was found.
    private fun finishCropping() {
        spotlightLayout?.let {
            try {
                val droidCroppedBitmap: Bitmap = it.generateBitmapFromSpotlight(-1)
                // onDismiss runs before the purpose-specific callback. Each branch passes the same
                // bitmap and projectId, plus the ids its purpose carries.
                cropPurpose.callback.onDismiss()
                when (val purpose = cropPurpose) {
                    is AppBarSheetState.AppBarPurpose.SharePurpose -> purpose.callback.onSheetCropped(
                        croppedSheet = droidCroppedBitmap,
                        floorplanId = purpose.floorplanId,
                        projectId = projectId
                    )
                    is AppBarSheetState.AppBarPurpose.BubblePurpose -> purpose.callback.onMapCropped(
                        croppedMap = droidCroppedBitmap,
                        currentUserId = currentUserId,
                        taskId = purpose.taskId,
                        projectId = projectId
                    )

                    is AppBarSheetState.AppBarPurpose.RfiPurpose -> purpose.callback.onMapCropped(
                        croppedMap = droidCroppedBitmap,
                        currentUserId = currentUserId,
                        isoFormatter = isoFormatter,
                        rfiId = purpose.rfiId,
                        floorplanId = purpose.floorplanId,
                        projectId = projectId
                    )
                }
            } catch (error: OutOfMemoryError) {
                // When the bitmap cannot be allocated, no crop callback fires. A dialog is shown
                // instead, and dismissing it calls onDismiss, so the crop flow still ends.
                val simpleDialogBuilder = SimpleDialogs.createSimpleDialog(
                    context = context,
                    message = context.getString(R.string.fw_not_enough_resources_for_map_crop_creation),
                    onDismiss = { cropPurpose.callback.onDismiss() })
                sheetMvpViewHelper.onDialogRequested(simpleDialogBuilder)
            }
        }
    }

    // The title, the shared toolbar actions and the crop menu are applied first, because the
    // findItem calls below need the inflated menu.
    private fun setupAppBar(appBar: Toolbar) {
        with(appBar) {
            setTitle(R.string.fw_crop_plan)

            appBarIconManager.setupToolbar(this)

            inflateMenu(R.menu.map_crop)

            // The done item, when present, gets a check icon tinted with the theme's primary icon
            // colour.
            val acceptEdit = menu.findItem(R.id.action_done_cropping_map)
            acceptEdit?.let {
                val iconDraw = IconicsDrawable(this@SheetMvpViewImpl.context, GoogleMaterial.Icon.gmd_check).apply {
                    color(ThemeColors.primaryIconColor(this@SheetMvpViewImpl.context))
                    actionBar()
                    respectFontBounds(true)
                }
                acceptEdit.icon = iconDraw
            }

            // The eye item opens the inlayables config and the done item finishes cropping; both
            // report the click as handled, and other items return false.
            setOnMenuItemClickListener { item ->
                fun onPlanEyeClick(): Boolean {
                    planEyeController.observeConfig()
                    return true
                }

                when (item.itemId) {
                    R.id.action_plan_eye -> onPlanEyeClick()
                    R.id.action_done_cropping_map -> {
                        finishCropping()
                        return@setOnMenuItemClickListener true
                    }

                    else -> false
                }
            }

            // The eye item's icon is set by the handler from its current config.
            val menuItem = menu.findItem(R.id.action_plan_eye)
            planEyeController.applyEyeIcon(menuItem)
        }
    }

    companion object {
        /**
         * The class's qualified name prefixes the key, and the same key is used for saving and
         * restoring the config.
         */
        private val CONFIG_KEY = SheetMvpViewImpl::class.qualifiedName + ".inlayable_config_key"

        /**
         * Builds the helper from the located sheet views, caches, watermark overlay and callbacks.
         * The event bus is taken from appComponent.logger.
         */
        fun create(
            rootView: ViewGroup,
            currentUserId: Long,
            projectId: UUID,
            tilesCacheForHighRes: SheetImageCache,
            tilesCacheForLowRes: SheetImageCache,
            isEdgeEffectEnabled: Boolean,
            isoFormatter: DateTimeFormatter,
            sheetDisplayConfig: SheetDisplayConfig,
            appComponent: AppComponent,
            appBarIconManager: ToolbarActions,
            sheetFreshnessAndVersionsManager: SheetFreshnessAndVersionsManager,
            cropPurpose: AppBarSheetState.AppBarPurpose,
            sheetViewCallback: SheetMvpViewCallback
        ): SheetMvpViewImpl {
            // This single instance is given both to the helper as its scroll plugin and to this
            // view, which keeps its viewportBounds current.
            val sheetScrollPlugin = ZoomPanLimits()
            val eventBus = appComponent.logger

            return SheetMvpViewImpl(
                rootView = rootView,
                currentUserId = currentUserId,
                projectId = projectId,
                sheetScrollPlugin = sheetScrollPlugin,
                appBarIconManager = appBarIconManager,
                sheetMvpViewHelper = SheetMvpViewHelper(
                    rootView.context,
                    currentUserId,
                    projectId,
                    tilesCacheForHighRes,
                    tilesCacheForLowRes,
                    rootView.findSheetViews(),
                    isEdgeEffectEnabled,
                    sheetScrollPlugin,
                    WatermarkOverlay(ViewUtils.findViewTyped(rootView, R.id.watermark_container)),
                    sheetDisplayConfig,
                    sheetFreshnessAndVersionsManager,
                    appComponent,
                    sheetViewCallback
                ),
                eventBus = eventBus,
                cropPurpose = cropPurpose,
                isoFormatter = isoFormatter
            )
        }

        /**
         * Collects by id the five views the helper drives, searched under the root view.
         */
        private fun ViewGroup.findSheetViews() = SheetMvpViewHelper.SheetViews(
            sheetView = ViewUtils.findViewTyped(this, R.id.sheet_view),
            progressBar = ViewUtils.findViewTyped(this, R.id.progress_bar),
            placeholderImageView = ViewUtils.findViewTyped(this, R.id.placeholder_image_view),
            errorMessageView = ViewUtils.findViewTyped(this, R.id.sheet_error_message),
            sheetContainer = ViewUtils.findViewTyped(this, R.id.sheet_container_with_version_description)
        )
    }

    /**
     * Limits scrolling so that the content edges stay aligned with the viewport bounds,
     * unless the scaled content fits inside the viewport.
     */
    private class ZoomPanLimits : RestrictiveZoomPanLayout.ScrollLimitPlugin {

        /**
         * Written by onViewportChanged in the outer class and read by each limit method; it starts
         * empty until the first viewport callback.
         */
        val viewportBounds = Rect()

        override fun computeLeftLimit(
            computedScrollLimit: Int,
            contentLeftEdge: Int,
            forScale: Float,
            viewportRect: Rect,
            restrictedContentDimensions: SizeProvider
        ): Int {
            // A positive value means the scaled content is narrower than the viewport, so the
            // default limit is kept; otherwise the left edge is pinned to the viewport's left.
            // Example: width 1000 and content 2000 at scale 0.4 give 1000 - 800 = 200, keeping the
            // default; at scale 1 the result is -1000, so contentLeftEdge - viewportBounds.left is
            // used.
            val viewportOverflowX = viewportBounds.width() - restrictedContentDimensions.width * forScale
            return if (viewportOverflowX > 0) computedScrollLimit else contentLeftEdge - viewportBounds.left
        }

        override fun computeRightLimit(
            computedScrollLimit: Int,
            contentRightEdge: Int,
            forScale: Float,
            viewportRect: Rect,
            restrictedContentDimensions: SizeProvider
        ): Int {
            // Unlike the left limit, this aligns the content's right edge with the viewport's
            // right at every scale.
            return contentRightEdge - viewportBounds.right
        }

        override fun computeTopLimit(
            computedScrollLimit: Int,
            contentTopEdge: Int,
            forScale: Float,
            viewportRect: Rect,
            restrictedContentDimensions: SizeProvider
        ): Int {
            // Same rule as the left limit, applied to heights: only when the scaled content is
            // taller than the viewport is the top edge pinned to the viewport's top.
            val viewportOverflowY = viewportBounds.height() - restrictedContentDimensions.height * forScale
            return if (viewportOverflowY > 0) computedScrollLimit else contentTopEdge - viewportBounds.top
        }

        override fun computeBottomLimit(
            computedScrollLimit: Int,
            contentBottomEdge: Int,
            forScale: Float,
            viewportRect: Rect,
            restrictedContentDimensions: SizeProvider
        ): Int {
            // Aligns the content's bottom edge with the viewport's bottom at every scale.
            return contentBottomEdge - viewportBounds.bottom
        }
    }
}
