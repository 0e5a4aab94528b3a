package gl

import android.opengl.EGLSurface

/** An off-screen (pbuffer) surface of [width] x [height] pixels on [core]'s display. */
class EglSurface(private val core: EglCore, width: Int, height: Int) {
    private val surface: EGLSurface = core.createOffscreenSurface(width, height)

    /** Makes the core's context current on this surface, so GL calls on this thread go to it. */
    fun makeCurrent() {
        core.makeCurrent(surface)
    }

    /** Destroys the surface and releases the core with it. */
    fun release() {
        core.releaseSurface(surface)
        core.release()
    }
}
