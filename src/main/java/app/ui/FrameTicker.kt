/*
 * Counts Choreographer frames and publishes the per-second count as a StateFlow. startTicker
 * registers a frame callback that forwards each frame and bumps a counter. startCounting launches
 * a lifecycle-scoped loop that emits and zeroes that counter each second. stopTicker and reset
 * each undo only their own part.
 */
package app.ui

import android.view.Choreographer
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class FrameTicker(private val lifecycle: Lifecycle, private val doFrameCallback: Choreographer.FrameCallback) {

  private val choreographer = Choreographer.getInstance()
  private val frameListener =
    object : Choreographer.FrameCallback {
      override fun doFrame(frameTimeNanos: Long) {
        doFrameCallback.doFrame(frameTimeNanos)
        // The callback re-posts itself each frame, so it keeps firing until stopTicker removes it.
        frameCount++
        choreographer.postFrameCallback(this)
      }
    }

  private val mutableCount = MutableStateFlow<Int>(1)
  val count: StateFlow<Int> = mutableCount

  private var frameCount = 0
  private var tickJob: Job? = null

  fun startTicker() {
    choreographer.postFrameCallback(frameListener)
  }

  fun startCounting() {
    frameCount = 0
    tickJob =
      lifecycle.coroutineScope.launch {
        // Measure at 1 second intervals
        delay(1000)
        while (true) {
          // Reading the count before zeroing it makes each emission the frames seen in the last
          // second; count holds 1 until the first emission.
          val capture = frameCount
          frameCount = 0
          mutableCount.tryEmit(capture)
          delay(1000)
        }
      }
  }

  fun stopTicker() {
    choreographer.removeFrameCallback(frameListener)
  }

  fun reset() {
    frameCount = 0
    tickJob?.cancel()
  }
}
