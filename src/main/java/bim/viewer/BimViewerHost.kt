/*
 * Runs a BIM viewer off the UI thread: the viewer is created on one high-priority worker thread,
 * and every later call that mutates it is queued there. Frame ticks, host requests and viewer
 * callbacks each become queued tasks, so they run one at a time in submission order. Results for
 * the UI go back through the main scope to the listener. Failures in queued tasks are reported
 * through onError rather than thrown.
 */
package bim.viewer

import android.content.Context
import android.view.Choreographer
import android.view.SurfaceView
import android.view.ViewGroup
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Hosts the [FilamentViewerScreen] BIM viewer and serialises interaction onto
 * a single worker thread, marshalling UI callbacks back to the main thread.
 */
class BimViewerHost(surfaceView: SurfaceView, snackbarContainer: ViewGroup, inspectorEnabled: Boolean, private val listener: HostListener) : Choreographer.FrameCallback, FilamentViewerScreen.ViewerCallback {

    /**
     * A single thread means queued viewer calls never overlap and need no locking.
     */
    private val workerExecutor = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable).apply { priority = Thread.MAX_PRIORITY }
    }
    private val workerScope = CoroutineScope(workerExecutor.asCoroutineDispatcher())
    private val mainScope = MainScope()

    private lateinit var bimViewer: FilamentViewerScreen

    init {
        // The viewer is created on the worker thread, like every later access to it.
        launchOnWorker { bimViewer = FilamentViewerScreen(surfaceView, snackbarContainer, this, inspectorEnabled) }
    }

    /**
     * The catch keeps a failing task from cancelling workerScope, whose plain Job would otherwise
     * stop all later work.
     */
    private fun launchOnWorker(action: () -> Unit) {
        workerScope.launch {
            try {
                action()
            } catch (failure: Throwable) {
                listener.onError(failure)
            }
        }
    }

    private fun launchOnMain(action: () -> Unit) {
        mainScope.launch {
            try {
                action()
            } catch (failure: Throwable) {
                listener.onError(failure)
            }
        }
    }

    override fun runAction(block: () -> Unit) {
        launchOnWorker { block() }
    }

    override fun doFrame(frameTimeNanos: Long) {
        // This only queues the frame, so rendering waits behind any earlier queued tasks.
        launchOnWorker { bimViewer.onFrame(frameTimeNanos) }
    }

    /**
     * The viewer is released first, then onDestroyed runs on main, and only after that is
     * mainScope cancelled.
     */
    fun destroy(onDestroyed: () -> Unit) {
        launchOnWorker {
            try {
                bimViewer.releaseViewer()
                launchOnMain {
                    try {
                        onDestroyed()
                    } finally {
                        mainScope.cancel()
                    }
                }
            } finally {
                // In a finally block, so the worker is torn down even when releaseViewer throws;
                // in that case onDestroyed never runs and the failure goes to onError.
                workerScope.cancel()
                workerExecutor.shutdown()
            }
        }
    }

    fun stop() {
        // This runs on the caller's thread, and the check is needed because the viewer is assigned
        // asynchronously.
        if (this::bimViewer.isInitialized) bimViewer.dismissContextMenu()
    }

    override fun onCameraReady(meshCount: Int) {
        launchOnMain { listener.onMeshCount(meshCount) }
    }

    val objectIds: Set<String>
        get() = bimViewer.hiddenObjectIds

    fun isReady(): Boolean = this::bimViewer.isInitialized && bimViewer.isReady

    fun hasObject(objectId: String): Boolean = bimViewer.isObjectVisible(objectId)

    /**
     * This suspends until the worker finishes, and exceptions reach the caller instead of onError.
     */
    suspend fun loadModel(context: Context, modelPath: String): Int {
        return withContext(workerScope.coroutineContext) {
            bimViewer.loadEnvironment(context, modelPath)
            bimViewer.getRenderableCount()
        }
    }

    fun reset() {
        launchOnWorker { bimViewer.reset() }
    }

    fun refresh() {
        launchOnWorker { bimViewer.clearSelection() }
    }

    fun setHiddenObjects(hiddenObjects: Set<String>) {
        launchOnWorker { bimViewer.setHiddenObjectIds(hiddenObjects) }
    }

    override fun showProperties(objectId: String?) {
        // A null id is dropped, so the listener hears only actual selections.
        launchOnMain { objectId?.let(listener::onEntitySelected) }
    }

    interface HostListener {
        fun onMeshCount(meshCount: Int)
        fun onEntitySelected(entityId: String)
        fun onError(throwable: Throwable)
    }
}
