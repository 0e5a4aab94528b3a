package gl

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface

/**
 * An EGL display with a context on it, whose surfaces can be off-screen pbuffers (GL queries) or windows
 * (camera preview, MediaCodec input: recordable). [flags] with [FLAG_TRY_GLES3] asks for an OpenGL ES 3
 * context first and falls back to ES 2.
 */
class EglCore(sharedContext: EGLContext? = null, flags: Int = 0) {
    val display: EGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
    val config: EGLConfig
    val context: EGLContext

    init {
        check(display != EGL14.EGL_NO_DISPLAY) { "no EGL display" }
        val version = IntArray(2)
        check(EGL14.eglInitialize(display, version, 0, version, 1)) { "eglInitialize failed" }
        val share = sharedContext ?: EGL14.EGL_NO_CONTEXT
        val versions = if (flags and FLAG_TRY_GLES3 != 0) intArrayOf(3, 2) else intArrayOf(2)
        var chosen: Pair<EGLConfig, EGLContext>? = null
        for (glVersion in versions) {
            val found = chooseConfig(glVersion) ?: continue
            val ctx = EGL14.eglCreateContext(
                display, found, share, intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, glVersion, EGL14.EGL_NONE), 0)
            if (ctx != null && ctx != EGL14.EGL_NO_CONTEXT) {
                chosen = found to ctx
                break
            }
        }
        val (cfg, ctx) = checkNotNull(chosen) { "no EGL context" }
        config = cfg
        context = ctx
    }

    private fun chooseConfig(glVersion: Int): EGLConfig? {
        val renderable = if (glVersion >= 3) EGL_OPENGL_ES3_BIT_KHR else EGL14.EGL_OPENGL_ES2_BIT
        val attributes = intArrayOf(
            EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, renderable, EGL14.EGL_SURFACE_TYPE, EGL14.EGL_WINDOW_BIT or EGL14.EGL_PBUFFER_BIT,
            EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE)
        val configs = arrayOfNulls<EGLConfig>(1)
        val count = IntArray(1)
        return if (EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) && count[0] > 0) configs[0] else null
    }

    fun createOffscreenSurface(width: Int, height: Int): EGLSurface {
        val surface = EGL14.eglCreatePbufferSurface(display, config,
            intArrayOf(EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE), 0)
        check(surface != null && surface != EGL14.EGL_NO_SURFACE) { "eglCreatePbufferSurface failed" }
        return surface
    }

    /** [nativeWindow] is a Surface, SurfaceTexture or SurfaceHolder. */
    fun createWindowSurface(nativeWindow: Any): EGLSurface {
        val surface = EGL14.eglCreateWindowSurface(display, config, nativeWindow, intArrayOf(EGL14.EGL_NONE), 0)
        check(surface != null && surface != EGL14.EGL_NO_SURFACE) { "eglCreateWindowSurface failed" }
        return surface
    }

    fun makeCurrent(surface: EGLSurface) {
        check(EGL14.eglMakeCurrent(display, surface, surface, context)) { "eglMakeCurrent failed" }
    }

    fun swapBuffers(surface: EGLSurface): Boolean = EGL14.eglSwapBuffers(display, surface)

    fun releaseSurface(surface: EGLSurface) {
        EGL14.eglDestroySurface(display, surface)
    }

    fun release() {
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
        EGL14.eglDestroyContext(display, context)
        EGL14.eglReleaseThread()
        EGL14.eglTerminate(display)
    }

    companion object {
        const val FLAG_TRY_GLES3 = 0x02
        private const val EGL_OPENGL_ES3_BIT_KHR = 0x40
        private const val EGL_RECORDABLE_ANDROID = 0x3142
    }
}
