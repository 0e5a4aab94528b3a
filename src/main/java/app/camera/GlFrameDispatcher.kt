/*
 * Fans one camera stream out to several output surfaces through OpenGL ES. Frames written into
 * inputSurface land in a SurfaceTexture bound to a GL texture, and each new frame is redrawn into
 * every registered output Surface. Construction creates an EGL context on a 1x1 offscreen surface
 * and makes it current before it builds the renderer and texture. Frame callbacks run on the main
 * looper and share surfaceEntries, the released flag and the renderer with the public methods.
 * release tears down the output surfaces, then the offscreen surface, the texture, the renderer
 * and the EGL context, and frames that arrive later are ignored.
 */
package app.camera

import android.annotation.TargetApi
import android.graphics.SurfaceTexture
import android.opengl.EGLSurface
import android.opengl.GLES20
import android.os.Build.VERSION_CODES
import android.os.Handler
import android.os.Looper
import android.view.Surface
import gl.EglCore
import gl.EglWindowSurface
import app.camera.gl.GlRenderer
import app.camera.gl.GlShaderProgram
import app.camera.preview.Size2
import java.util.LinkedList

@TargetApi(VERSION_CODES.LOLLIPOP)
class GlFrameDispatcher {
  /**
   * Set only by release. Once true, onFrameAvailable returns at once, so a late frame touches no
   * released GL objects.
   */
  private var released = false
  private val glHelper = EglCore()
  private val surfaceEntries = LinkedList<SurfaceEntry>()
  private val eglSurface: EGLSurface
  private val textureHolder: TextureHolder
  private val renderer: GlRenderer

  val inputSurface: Surface
    get() {
      return textureHolder.surface
    }

  val surfaceTexture: SurfaceTexture
    get() {
      return textureHolder.surfaceTexture
    }

  init {
    // The 1x1 offscreen surface gives the context a surface to be current on before any output
    // exists. The renderer and texture created next need a current context.
    eglSurface = glHelper.createOffscreenSurface(1, 1)
    glHelper.makeCurrent(eglSurface)
    this.renderer = GlRenderer(GlShaderProgram())
    // TextureHolder attaches the frame listener in its constructor, so frame callbacks can start
    // as soon as this line finishes.
    this.textureHolder = TextureHolder(renderer.createTextureObject())
  }

  fun addSurface(
      surface: Surface, configurator: FrameConfigurator, isOneShotConsumer: Boolean = false) {
    // Each Surface may be registered only once. A duplicate throws IllegalArgumentException here,
    // before any EGL surface is created for it.
    require(
        !(findEntry(surface) != null)) { "$surface is already registered" }
    surfaceEntries.add(SurfaceEntry(
        surface,
        EglWindowSurface(glHelper, surface),
        configurator,
        isOneShotConsumer
    ))
  }

  /**
   * Linear search by Surface equality. It returns null when the list is empty or no entry matches.
   */
  private fun findEntry(surface: Surface): SurfaceEntry? {
    val iterator = surfaceEntries.iterator()
    var entry: SurfaceEntry?
    do {
      if (!iterator.hasNext()) {
        return null
      }
      entry = iterator.next()
    } while (entry!!.surface != surface)
    return entry
  }

  /**
   * Sets both the SurfaceTexture default buffer size and the size handed to every
   * FrameConfigurator on later frames. Until this is called, configurators receive 0x0.
   */
  fun setBufferSize(bufferSize: Size2) {
    textureHolder.setBufferSize(bufferSize)
  }

  fun removeSurface(surface: Surface) {
    val entry = findEntry(surface) ?: throw IllegalArgumentException("$surface isn't registered")
    surfaceEntries.remove(entry)
    // Passes false, like the one-shot path in the frame loop, so the EGL surface is released while
    // the caller's Surface stays alive.
    entry.eglWindowSurface.release(false)
  }

  /**
   * The flag is forwarded to every EglWindowSurface.release. Entries stay in surfaceEntries
   * afterwards, but onFrameAvailable checks released before it reads them.
   */
  fun release(releaseAllRegisteredSurfaces: Boolean) {
    val iterator = surfaceEntries.iterator()
    while (iterator.hasNext()) {
      val entry = iterator.next()
      entry.eglWindowSurface.release(releaseAllRegisteredSurfaces)
    }
    glHelper.releaseSurface(eglSurface)
    textureHolder.release()
    renderer.release(false)
    glHelper.release()
    released = true
  }

  companion object {
    private fun allocateMatrix(): FloatArray {
      return FloatArray(16)
    }
  }

  /**
   * Handles each new frame of the shared texture: it latches the frame once, then draws textureId
   * into every live output with that entry's own matrix and viewport.
   */
  private inner class FrameListener(private val textureId: Int) :
      SurfaceTexture.OnFrameAvailableListener {
    private val baseMatrix: FloatArray
    /**
     * Stays 0x0 until the dispatcher's setBufferSize is called.
     */
    private var bufferSize: Size2 = Size2(0, 0)

    init {
      this.baseMatrix = allocateMatrix()
    }

    fun setBufferSize(bufferSize: Size2) {
      this.bufferSize = bufferSize
    }

    override fun onFrameAvailable(st: SurfaceTexture) {
      if (!released) {
        // With no outputs, the frame is still latched on the offscreen surface, so the queued
        // frame is consumed even though nothing is drawn.
        if (surfaceEntries.isEmpty()) {
          glHelper.makeCurrent(eglSurface)
          textureHolder.updateTexture(baseMatrix)
        } else {
          val iterator: MutableListIterator<SurfaceEntry> = surfaceEntries.listIterator()
          var textureUpdated = false

          while (iterator.hasNext()) {
            val entry = iterator.next()
            val surface = entry.eglWindowSurface
            if (!surface.isReleased()) {
              surface.makeCurrent()
              // The shared texture is updated once per frame, before the first surface is drawn.
              if (!textureUpdated) {
                textureHolder.updateTexture(baseMatrix)
                textureUpdated = true
              }

              val matrix = entry.matrix
              // Each entry starts from a fresh copy of the SurfaceTexture transform, so changes
              // one configurator makes in applyFrame do not leak into the next entry's matrix.
              System.arraycopy(baseMatrix, 0, matrix, 0, baseMatrix.size)
              entry.feedConfigurator.applyFrame(matrix, bufferSize)
              // All surfaces share one context, so viewport state carries over between them and is
              // set again for each entry.
              GLES20.glViewport(
                  0,
                  0,
                  entry.feedConfigurator.viewportWidth,
                  entry.feedConfigurator.viewportHeight
              )
              renderer.drawFrame(textureId, matrix)
              surface.swapBuffers()
            }

            // One-shot entries are dropped after one frame even if their surface was already
            // released; their EGL surface is released here and the caller's Surface is kept alive.
            if (entry.isOneShotConsumer) {
              // Removal goes through the iterator, so the list can change while the loop walks it.
              iterator.remove()
              if (!surface.isReleased()) {
                surface.release(false)
              }
            }
          }
        }
      }
    }
  }

  private class SurfaceEntry(
      val surface: Surface,
      val eglWindowSurface: EglWindowSurface,
      val feedConfigurator: FrameConfigurator,
      val isOneShotConsumer: Boolean
  ) {
    /**
     * A 16-float array holds a 4x4 transform, the size that getTransformMatrix fills.
     */
    val matrix = allocateMatrix()
  }

  interface FrameConfigurator {
    fun applyFrame(matrix: FloatArray, bufferSize: Size2)

    val viewportWidth: Int
    val viewportHeight: Int
  }

  private inner class TextureHolder(textureId: Int) {
    val surfaceTexture: SurfaceTexture = SurfaceTexture(textureId)
    val surface: Surface = Surface(surfaceTexture)
    private val frameListener: FrameListener = FrameListener(textureId)

    init {
      // A main-looper Handler makes onFrameAvailable run on the main thread, whichever thread
      // produced the frame.
      surfaceTexture.setOnFrameAvailableListener(frameListener, Handler(Looper.getMainLooper()))
    }

    fun setBufferSize(bufferSize: Size2) {
      frameListener.setBufferSize(bufferSize)
      // The producer gets buffers of this size unless it sets its own size.
      surfaceTexture.setDefaultBufferSize(bufferSize.width, bufferSize.height)
    }

    fun updateTexture(matrix: FloatArray) {
      surfaceTexture.updateTexImage()
      // Fills the matrix with the transform for the frame just latched. That matrix is baseMatrix,
      // which each entry then copies.
      surfaceTexture.getTransformMatrix(matrix)
    }

    fun release() {
      // The Surface is released before the SurfaceTexture behind it.
      surface.release()
      surfaceTexture.release()
    }
  }
}
