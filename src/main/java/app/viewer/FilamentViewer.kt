package app.viewer

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import com.google.android.filament.Engine
import com.google.android.filament.Renderer
import com.google.android.filament.Scene
import com.google.android.filament.gltfio.AssetLoader
import com.google.android.filament.gltfio.FilamentAsset
import com.google.android.filament.utils.Float3
import com.google.android.filament.utils.Manipulator
import java.nio.ByteBuffer
import com.google.android.filament.View as FilamentView

/**
 * The BIM model viewer over Filament: one engine with its scene, view and renderer drawing into [surfaceView].
 * Changes to the scene run through [apply], so the host decides the thread they run on.
 */
class FilamentViewer(
    val surfaceView: SurfaceView,
    val engine: Engine,
    manipulator: Manipulator,
    private val apply: (() -> Unit) -> Unit,
    val generateNormals: Boolean = false,
) : View.OnTouchListener {
    val scene = Scene()
    val view = FilamentView()
    val renderer = Renderer()
    /** The default directional light, added to the scene at start. */
    val sunlight: Int = 1
    var asset: FilamentAsset? = null
        private set
    var manipulator: Manipulator = manipulator
        private set
    var cameraPosition = Float3()
        private set
    var lastFrameTimeNanos = 0L
        private set
    private val assetLoader = AssetLoader(engine)
    private var destroyed = false

    init {
        scene.addEntity(sunlight)
    }

    /** Replaces the shown model with the glTF binary in [buffer]; its renderables join the scene. */
    fun setAsset(buffer: ByteBuffer) {
        val loaded = assetLoader.createAsset(buffer) ?: return
        apply {
            asset?.renderableEntities?.forEach { scene.removeEntity(it) }
            loaded.renderableEntities.forEach { scene.addEntity(it) }
            asset = loaded
        }
    }

    fun setCameraPosition(position: Float3) {
        apply { cameraPosition = position }
    }

    fun setManipulator(manipulator: Manipulator) {
        apply { this.manipulator = manipulator }
    }

    /** Camera gestures go to the manipulator; the Filament stand-in has no camera to move. */
    fun handleTouch(event: MotionEvent) {
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        handleTouch(event)
        return true
    }

    fun render(frameTimeNanos: Long) {
        if (destroyed) return
        lastFrameTimeNanos = frameTimeNanos
    }

    fun destroy() {
        destroyed = true
        asset = null
        scene.entities.clear()
    }
}
