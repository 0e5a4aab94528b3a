/*
 * Bridges a TextureView's surface listener to a three-method callback, forwarding availability,
 * size changes and destruction and ignoring frame updates.
 */
package camera

import android.graphics.SurfaceTexture
import android.view.TextureView

class SurfaceTextureBinder(
  cameraPreview: TextureView,
  private val callback: PreviewCallback
) {
  init {
    cameraPreview.surfaceTextureListener = SurfaceListener()
    // The listener is installed first, and an already available surface is reported at once, since
    // the view does not fire onSurfaceTextureAvailable for it.
    if (cameraPreview.isAvailable) {
      callback.onSurfaceAvailable()
    }
  }

  interface PreviewCallback {
    fun onSurfaceAvailable()
    fun onSurfaceResized()
    fun onSurfaceDestroyed()
  }

  private inner class SurfaceListener : TextureView.SurfaceTextureListener {
    override fun onSurfaceTextureAvailable(
      surface: SurfaceTexture,
      width: Int,
      height: Int
    ) {
      callback.onSurfaceAvailable()
    }

    override fun onSurfaceTextureSizeChanged(
      surface: SurfaceTexture,
      width: Int,
      height: Int
    ) {
      callback.onSurfaceResized()
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
      callback.onSurfaceDestroyed()
      // Returning true lets the TextureView release the SurfaceTexture after the callback.
      return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
  }
}
