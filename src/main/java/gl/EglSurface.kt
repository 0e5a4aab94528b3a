package gl

import android.opengl.EGL14
import android.opengl.EGLSurface

/** An off-screen (pbuffer) surface of [width] x [height] pixels on [core]'s display. */
class EglSurface(private val core: EglCore, width: Int, height: Int) {
    private val surface: EGLSurface = EGL14.eglCreatePbufferSurface(
        core.display, core.config, intArrayOf(EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE), 0)

    init {
        check(surface != EGL14.EGL_NO_SURFACE) { "eglCreatePbufferSurface failed" }
    }

    /** Makes the core's context current on this surface, so GL calls on this thread go to it. */
    fun makeCurrent() {
        check(EGL14.eglMakeCurrent(core.display, surface, surface, core.context)) { "eglMakeCurrent failed" }
    }

    /** Destroys the surface and releases the core with it. */
    fun release() {
        EGL14.eglDestroySurface(core.display, surface)
        core.release()
    }
}
