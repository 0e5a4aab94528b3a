package gl

import android.opengl.EGLSurface
import android.view.Surface

/** An EGL window surface over an Android Surface (a preview or an encoder input). */
class EglWindowSurface(private val core: EglCore, private val surface: Surface) {
    private var eglSurface: EGLSurface? = core.createWindowSurface(surface)

    fun isReleased(): Boolean = eglSurface == null

    fun makeCurrent() {
        core.makeCurrent(checkNotNull(eglSurface) { "surface released" })
    }

    fun swapBuffers(): Boolean = eglSurface?.let { core.swapBuffers(it) } ?: false

    /** Frees the EGL surface; with [releaseSurface] the Android Surface is released too. */
    fun release(releaseSurface: Boolean) {
        eglSurface?.let { core.releaseSurface(it) }
        eglSurface = null
        if (releaseSurface) surface.release()
    }
}
