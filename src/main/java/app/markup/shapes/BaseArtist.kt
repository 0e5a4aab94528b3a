/*
 * Enforces the touch lifecycle for markup artists. onTouchDown must come once, before anything
 * else, then any number of onTouchMove calls, then finishDrawing once. Any other order throws
 * CallingArtistMethodsOutOfOrder. The final touch methods set their flags before calling the
 * subclass hooks onStart, onUpdate and onFinish. The remaining Annotation2 members get neutral
 * defaults of null, false or full alpha.
 */
package app.markup.shapes

import net.cydalio.geo.DimensionF2D
import net.cydalio.widgets.artists.markupDrawingPadArtists.CallingArtistMethodsOutOfOrder

abstract class BaseArtist(currentScale: Float) : Annotation2 {
  private var started = false
  private var updated = false
  private var finished = false

  val scale = currentScale

  protected val isStarted: Boolean
    get() = started

  protected val isFinished: Boolean
    get() = finished

  final override fun onTouchDown(x: Float, y: Float) {
    if (started) {
      throw CallingArtistMethodsOutOfOrder("$this already started")
    }
    if (finished) {
      throw CallingArtistMethodsOutOfOrder("$this already finished")
    }
    if (updated) {
      throw CallingArtistMethodsOutOfOrder("$this already updated")
    }

    // The flag is set before the hook runs, so a hook that throws still leaves the artist started,
    // and a second touch-down is rejected.
    this.started = true
    onStart(x, y)
  }

  protected abstract fun onStart(x: Float, y: Float)

  final override fun onTouchMove(x: Float, y: Float) {
    if (!started) {
      throw CallingArtistMethodsOutOfOrder("$this is yet to be started")
    }
    if (finished) {
      throw CallingArtistMethodsOutOfOrder("$this already finished")
    }

    updated = true
    onUpdate(x, y)
  }

  protected abstract fun onUpdate(x: Float, y: Float)

  final override fun finishDrawing() {
    if (!started) {
      throw CallingArtistMethodsOutOfOrder("$this is yet to be started")
    }
    if (finished) {
      throw CallingArtistMethodsOutOfOrder("$this already finished")
    }

    finished = true
    onFinish()
  }

  protected abstract fun onFinish()

  override fun getLabelSize(): Float? = null

  override fun isFilled(): Boolean? = null

  override val dimensions: DimensionF2D?
    get() = null

  override fun getTextSize(): Float? = null

  override fun getText(): String? = null

  override fun getStrokeWidth(): Float? = null

  /**
   * 0xff is fully opaque in an 8-bit alpha channel.
   */
  override fun getAlpha(): Int = 0xff

  override fun isClosed(): Boolean = false
}
