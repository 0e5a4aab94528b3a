/*
 * Wraps a Filament renderer bound to a SurfaceView: it builds the engine from BimConfig values,
 * paints a flat theme-coloured skybox, tunes render quality, and routes touches to camera movement
 * and, optionally, to tap picking. A picked entity is highlighted through HighlightManager and a
 * popup menu offers properties, isolate and hide. Visibility changes go through EntitySelection,
 * and a snackbar shows the hidden count with a show-all action. loadEnvironment installs the model
 * and image-based light. The host drives onFrame, which renders and reports onCameraReady once
 * after a warm-up count of frames.
 */
package bim.viewer

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import app.bim2.BimConfig
import app.bim2.loadAsset
import app.bim2.loadFile
import app.debuglog.DebugLog
import app.highlight.EntitySelection
import app.highlight.HighlightManager
import app.ui.MainThreadChecker
import app.ui.viewext.ThemeColors
import com.google.android.filament.Engine
import com.google.android.filament.Skybox
import com.google.android.filament.View as FilamentView
import com.google.android.filament.utils.Float3
import com.google.android.filament.utils.KTX1Loader
import com.google.android.filament.utils.Manipulator
import com.google.android.material.snackbar.Snackbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.cydalio.bim.R
import net.cydalio.bim.menu.ContextMenu
import net.cydalio.themes.R as ThemesR
import net.cydalio.widgets.lib.PopupMenu
import app.viewer.FilamentViewer
import java.nio.ByteBuffer
import java.util.Locale

/**
 * Acts as the popup menu's selection callback, so menu choices arrive in onItemSelected;
 * enableSelection decides whether taps pick entities or touches only move the camera.
 */
@SuppressLint("ClickableViewAccessibility")
internal class FilamentViewerScreen(
    private val surfaceView: SurfaceView,
    private val snackbarContainer: ViewGroup,
    private val callback: ViewerCallback,
    enableSelection: Boolean
) : PopupMenu.SelectionCallback<ContextMenu> {

    /**
     * Callbacks from the viewer to its host.
     */
    interface ViewerCallback {

        /**
         * Shows the properties of the entity named [entityId].
         */
        fun showProperties(entityId: String?)

        /**
         * Runs [block] on behalf of the viewer.
         */
        fun runAction(block: () -> Unit)

        /**
         * Called once the viewer has warmed up, with the number of renderable entities in the
         * model, or -1 when no model is loaded.
         */
        fun onCameraReady(meshCount: Int)
    }

    /**
     * `context` is a getter over surfaceView (declared further down), so it can be read here even
     * though it is declared after this property.
     */
    private val settings: BimConfig = BimConfig(context)
    private val viewer: FilamentViewer
    private val selectionHelper: HighlightManager
    private val visibilityController: EntitySelection
    /**
     * Sorted so isObjectVisible can binary-search it; being lazy, the array is built on first
     * access and cached from then on.
     */
    private val renderableEntities: IntArray by lazy {
        viewer.asset?.getRenderableEntities()?.sortedArray() ?: intArrayOf()
    }
    private var ready: Boolean = false
    /**
     * Counts rendered frames for the warm-up in tickWarmup; only grows until ready is set.
     */
    private var frameCount: Int = 0
    private var snackbar: Snackbar? = null
    /**
     * Holds the most recently shown menu; dismissContextMenu acts on it, and showing a new menu
     * replaces it.
     */
    private var contextMenu: PopupMenu<in ContextMenu>? = null
    /**
     * When the menu closes, the highlight is cleared and the listener removes itself so a later
     * menu does not get it twice.
     */
    private val menuListener: PopupMenu.DismissListener = object : PopupMenu.DismissListener {
        override fun onDismissed() {
            selectionHelper.clearHighlight()
            contextMenu?.removeListener(this)
        }
    }

    init {
        val defaultManipulator = createManipulator()
        val normals: Boolean = settings.normalGeneration

        // Each driver buffer size in megabytes is taken from a BimConfig field; logSettings prints
        // the same field-to-option pairing.
        val engine = Engine.Builder()
            .backend(getBackend())
            .config(Engine.Config().apply {
                commandBufferSizeMB = settings.meshBatchSize
                perRenderPassArenaSizeMB = settings.meshCountStep
                minCommandBufferSizeMB = settings.batchSize
                perFrameCommandsSizeMB = settings.maxMeshesPerBatch
                driverHandleArenaSizeMB = settings.meshCountLimit
            })
            .build()

        // Work that the viewer schedules from the main thread is handed to the host's runAction;
        // from any other thread it runs inline.
        viewer = FilamentViewer(
            surfaceView,
            engine,
            manipulator = defaultManipulator,
            apply = { action ->
                if (MainThreadChecker.isMainThread()) callback.runAction(action)
                else action()
            },
            generateNormals = normals
        )
        // With the sun removed, the scene is lit only by the indirect light that loadEnvironment
        // installs.
        viewer.scene.removeEntity(viewer.sunlight)

        configureSkybox(context)
        configureRenderer()

        configureTouch(enableSelection)

        // Built after configureTouch, which is fine because the tap listener reads these fields
        // only when events arrive later.
        selectionHelper = HighlightManager(context.applicationContext, viewer)
        visibilityController = EntitySelection(viewer)

        logSettings()
    }

    private fun logSettings() {

        DebugLog.logAll(
            """
                maxMeshCount = ${settings.loadMaxMeshCount()}
                normals = ${settings.normalGeneration}
                light = ${settings.iblIntensity}
                backend = ${getBackend()}
                dynResEnabled = ${settings.isDynamicResolution}
                dynResQuality = ${settings.dynamicResolutionQuality}
                colorQuality = ${settings.fallbackQualityLevel}
                frameInterval = ${settings.frameInterval}
                initialZ = ${settings.defaultValue}
                flightSpeed = ${settings.pixelScale}
                commandBufferSizeMB = ${settings.meshBatchSize}
                perRenderPassArenaSizeM = ${settings.meshCountStep}
                minCommandBufferSizeMB = ${settings.batchSize}
                perFrameCommandsSizeMB = ${settings.maxMeshesPerBatch}
                driverHandleArenaSizeMB = ${settings.meshCountLimit}
            """.trimIndent()
        )
    }

    /**
     * Counts the asset's renderable entities, or returns -1 when no model is set, matching the
     * onCameraReady contract.
     */
    fun getRenderableCount(): Int = viewer.asset?.renderableEntities?.count() ?: -1

    private fun configureSkybox(context: Context) {
        // Channels are scaled to 0..1 floats for Filament; for example a red value of 255 becomes
        // 1.0 and 128 becomes about 0.502.
        val backgroundColor = ContextCompat.getColor(context, ThemesR.color.fw_light_background_color)
        val color = floatArrayOf(
            Color.red(backgroundColor) / 255.0f,
            Color.green(backgroundColor) / 255.0f,
            Color.blue(backgroundColor) / 255.0f,
            Color.alpha(backgroundColor) / 255.0f
        )

        viewer.scene.skybox = Skybox.Builder()
            .color(color)
            .build(viewer.engine)

        // Clearing is switched on so every frame starts from a blank target.
        viewer.renderer.clearOptions = viewer.renderer.clearOptions.apply { clear = true }
    }

    private fun configureRenderer() {
        val view = viewer.view
        view.setPostProcessingEnabled(false)
        view.setShadowingEnabled(false)
        view.setScreenSpaceRefractionEnabled(false)

        val renderQuality = view.renderQuality
        // The configured name is upper-cased to match the enum, so "medium" maps to MEDIUM; a name
        // that is not an enum constant makes valueOf throw IllegalArgumentException.
        renderQuality.hdrColorBuffer =
            FilamentView.QualityLevel.valueOf(settings.fallbackQualityLevel.uppercase(Locale.ROOT))
        view.renderQuality = renderQuality

        if (settings.isDynamicResolution) {
            // Post-processing, turned off above, is turned back on here together with MSAA when
            // dynamic resolution is used.
            view.setPostProcessingEnabled(true)
            view.dynamicResolutionOptions = view.dynamicResolutionOptions.apply {
                enabled = true
                quality = FilamentView.QualityLevel.valueOf(settings.dynamicResolutionQuality.uppercase(Locale.ROOT))
            }
            view.multiSampleAntiAliasingOptions = view.multiSampleAntiAliasingOptions.apply { enabled = true }
        }

        viewer.renderer.frameRateOptions = viewer.renderer.frameRateOptions.apply {
            // Filament renders once per this many vsync intervals, so 1 targets the full display
            // rate and 2 targets half.
            interval = settings.frameInterval
        }
    }

    private fun setIndirectLight(lightBuffer: ByteBuffer) {
        viewer.scene.indirectLight = KTX1Loader.createIndirectLight(viewer.engine, lightBuffer).apply {
            intensity = settings.iblIntensity
        }
    }

    private fun configureTouch(enableSingleTap: Boolean) {
        // Without selection, the viewer itself consumes touches for camera movement.
        if (!enableSingleTap) {
            surfaceView.setOnTouchListener(viewer)
            return
        }

        // GestureDetector needs a Handler, and the view's handler is null until it is attached, so
        // the detector is attached later in surfaceCreated.
        surfaceView.handler?.let { attachGestureDetector(it) }
            ?: surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
                override fun surfaceCreated(holder: SurfaceHolder) {
                    attachGestureDetector(surfaceView.handler)
                }
                override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) { }
                override fun surfaceDestroyed(holder: SurfaceHolder) { }
            })
    }

    private fun attachGestureDetector(handler: Handler) {
        val detector = GestureDetector(context, TapListener(), handler)
        surfaceView.setOnTouchListener { _, event -> onTouch(detector, event) }
    }

    private val context: Context
        get() = surfaceView.context

    /**
     * Every event goes to the camera first, then to the tap detector, and is always reported as
     * consumed.
     */
    private fun onTouch(singleTapDetector: GestureDetector, event: MotionEvent): Boolean {
        viewer.handleTouch(event)
        singleTapDetector.onTouchEvent(event)
        return true
    }

    private inner class TapListener : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(event: MotionEvent): Boolean {
            dismissContextMenu()

            // A tap that clears an existing highlight does not pick again.
            if (selectionHelper.clearHighlight()) return true

            val x = event.x.toInt()
            val y = event.y.toInt()
            // Filament's viewport origin is bottom-left, so y is flipped: on a 1000-pixel-high
            // view a tap at y=200 picks row 800. The result is delivered on the view's handler,
            // and the menu opens at the tap point only if highlight accepts the entity.
            viewer.view.pick(x, surfaceView.height - y, surfaceView.handler) { result ->
                if (selectionHelper.highlight(result.renderable)) {
                    showContextMenu(x, y)
                }
            }
            return true
        }
    }

    /**
     * Does nothing when no entity is selected, so a stale menu click is ignored.
     */
    override fun onItemSelected(id: ContextMenu) {
        selectionHelper.selectedEntity?.let { entity ->
            when (id) {
                ContextMenu.Properties -> {
                    callback.showProperties(viewer.asset?.getName(entity))
                    // The dismiss listener is removed first so the highlight stays on while the
                    // host shows properties.
                    contextMenu?.removeListener(menuListener)
                    dismissContextMenu()
                }
                ContextMenu.Isolate -> {
                    dismissContextMenu()
                    visibilityController.dispatch(EntitySelection.Action2.IsolateEntity(entity))
                    // The snackbar shows the controller's name count after the change.
                    updateSnackbar(visibilityController.getNameCount())
                }
                ContextMenu.Hide -> {
                    dismissContextMenu()
                    visibilityController.dispatch(EntitySelection.Action2.HideEntity(entity))
                    updateSnackbar(visibilityController.getNameCount())
                }
            }
        }
    }

    private fun showContextMenu(x: Int, y: Int) {
        // Only one menu is open at a time; the dismiss listener is attached after show.
        dismissContextMenu()

        val menu = PopupMenu<ContextMenu>(
            anchorView = surfaceView,
            popupHrPosition = PopupMenu.HorizontalPosition.FLUID,
            popupVertPosition = PopupMenu.VerticalPosition.FLUID,
            preferPostRightInCaseOfFluid = false,
            preferPostBottomInCaseOfFluid = false,
            popupHorizontalOffset = x,
            popupVerticalOffset = y,
            callback = this
        )
        ContextMenu.entries.forEach {
            menu.addEntry(it, context.getString(it.strResId), true, it.drawableResId)
        }
        menu.show()
        menu.addListener(menuListener)
        contextMenu = menu
    }

    private fun updateSnackbar(hiddenCount: Int) {
        // Zero hidden objects removes the snackbar. The first non-zero count creates an indefinite
        // themed snackbar, and later counts only update its text.
        if (hiddenCount == 0) {
            dismissSnackbar()
            return
        }

        if (snackbar == null) {
            val contextWrapper = ContextThemeWrapper(context, ThemeColors.instance.snackbarThemeId(context))
            snackbar = Snackbar.make(contextWrapper, snackbarContainer, hiddenCount.getHiddenCountText(), Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.context_menu_show_all) { onShowAllClicked(it) }
            snackbar?.show()
        }

        snackbar?.setText(hiddenCount.getHiddenCountText())
    }

    /**
     * Uses plural resources so, for example, 1 and 3 pick different wordings, with the count
     * inserted into the text.
     */
    private fun Int.getHiddenCountText(): String =
        surfaceView.resources.getQuantityString(R.plurals.hidden_object_count, this, this)

    private fun onShowAllClicked(view: View) {
        visibilityController.dispatch(EntitySelection.Action2.ShowAll)
        dismissSnackbar()
    }

    private fun dismissSnackbar() {
        snackbar?.dismiss()
        snackbar = null
    }

    fun dismissContextMenu() {
        contextMenu?.dismiss()
    }

    /**
     * Restores the camera, clears the highlight and shows all entities.
     */
    fun reset() {
        resetCamera()
        selectionHelper.clearHighlight()
        visibilityController.dispatch(EntitySelection.Action2.ShowAll)
        // Reset runs on the worker thread; the snackbar and menu are touched only on the UI thread.
        surfaceView.post {
            dismissSnackbar()
            dismissContextMenu()
        }
    }

    fun clearSelection() {
        selectionHelper.clearHighlight()
    }

    fun isObjectVisible(objectId: String): Boolean {
        // No asset means false. Otherwise the result is true if any entity carrying that name is
        // in the sorted renderable array.
        val entities = viewer.asset?.getEntitiesByName(objectId) ?: return false
        return entities.any { renderableEntities.binarySearch(it) >= 0 }
    }

    /**
     * Each renderable entity is hidden if its name is in the set and shown otherwise, so the set
     * fully replaces the previous visibility state.
     */
    fun setHiddenObjectIds(hiddenObjectIds: Set<String>) {
        val asset = viewer.asset ?: return
        val renderable = asset.renderableEntities

        for (entity in renderable) {
            if (hiddenObjectIds.contains(asset.getName(entity))) {
                visibilityController.hideEntity(entity)
            } else {
                visibilityController.showEntity(entity)
            }
        }
        // The snackbar count is the size of the requested id set, not the number of entities
        // hidden.
        surfaceView.post { refreshSnackbar(hiddenObjectIds) }
    }

    val hiddenObjectIds: Set<String>
        get() = visibilityController.getNames()

    suspend fun loadEnvironment(context: Context, fileName: String) {
        // Both the model file and the IBL are read on the IO dispatcher as a pair. The viewer is
        // then updated on the caller's dispatcher.
        val (asset, ibl) = withContext(Dispatchers.IO) {
            loadFile(fileName) to loadAsset(context, "envs/default_ibl.ktx")
        }

        viewer.setAsset(asset)
        setIndirectLight(ibl)
        resetCamera()
    }

    private fun resetCamera() {
        // Puts the camera at z = defaultValue and swaps in a fresh manipulator so earlier flight
        // state is dropped.
        viewer.setCameraPosition(Float3(0f, 0f, settings.defaultValue))
        viewer.setManipulator(createManipulator())
    }

    // Runs on the UI thread through SurfaceView.post.
    private fun refreshSnackbar(hiddenObjectIds: Set<String>) {
        updateSnackbar(hiddenObjectIds.size)
    }

    private fun getBackend(): Engine.Backend {
        // The optimized-model setting selects OpenGL; otherwise Vulkan is used.
        return if (settings.shouldUseOptimizedModel()) {
            Engine.Backend.OPENGL
        } else {
            Engine.Backend.VULKAN
        }
    }

    /**
     * The viewport is read from the view's current size, which is zero if the view has not been
     * laid out yet.
     */
    private fun createManipulator() = Manipulator.Builder()
        .viewport(surfaceView.width, surfaceView.height)
        .flightPanSpeed(settings.pixelScale, settings.pixelScale)
        .flightStartPosition(0.0f, 0.0f, 1.0f)
        .build(Manipulator.Mode.FREE_FLIGHT)

    // Returns true once 60 frames have been counted.
    private fun tickWarmup(): Boolean {
        if (frameCount >= 60) return true
        frameCount++
        return false
    }

    fun onFrame(frameTimeNanos: Long) {
        viewer.render(frameTimeNanos)
        // tickWarmup returns false for the first 60 frames and true on the 61st, so onCameraReady
        // fires exactly once, on frame 61.
        if (!ready && tickWarmup()) {
            ready = true
            callback.onCameraReady(getRenderableCount())
        }
    }

    val isReady: Boolean get() = ready

    /**
     * Releases the viewer's engine resources; the screen should not render afterwards.
     */
    fun releaseViewer() = viewer.destroy()

    companion object
}
