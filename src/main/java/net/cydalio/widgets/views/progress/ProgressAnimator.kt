package net.cydalio.widgets.views.progress

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import net.cydalio.logger.Lumber

/**
 * Drives a progress bar that animates to indicate indeterminate progress, and smoothly changes to
 * represent determinate progress.
 *
 * To interact with this class, the caller must implement [ProgressCallback] and
 * pass to this class along with some basic configuration for the animations.
 * The following interactions are available:
 * 1. [setProgress]: set the progress (from 0 to 100)
 * 2. [cancelAnimations]: suspend all current animation.
 * 3. [resume]: resumes the animation at the minimum possible size.
 * 4. [finishProgress]: finish interpolating from the current progress to 100%.
 *
 * All percentage values are in the units of [0.0F, 100.0F].
 *
 * ### Usage Scenarios
 *
 * *Indeterminate progress*
 *
 * When [resume]'ed, this will start animating solely indeterminate progress until the caller calls
 * [setProgress] at which point it will animate any remaining indeterminate progress back to 0,
 * before animating towards the new desired target.
 *
 * *Determinate progress*
 *
 * When [setProgress] is called when this class is idle (i.e. has no running animation), it will
 * start determinate progress. If [finishProgress] is called after [setProgress], the progress
 * interpolates from the current progress to 100%. Once 100% is reached, the animation is reset
 * and indeterminate progress starts again.
 *
 * @param indeterminateMinSize
 * the minimum value that the end of the indeterminate progress bar will go to.
 *
 * accepted values are [0.0F, 100.0F], and must be less than or equal to [indeterminateMaxSize]
 * @param indeterminateMaxSize
 * the maximum value that the end of the indeterminate progress bar will go to.
 *
 * accepted values are [0.0F, 100.0F], and must be greater than or equal to [indeterminateMinSize]
 * @param indeterminateMaxPositionChangeBy the distance (as a percent) that the indeterminate progress bar moves during one cycle, must not be negative
 * @param indeterminateAnimDurationInMs the duration in milliseconds for one resize-to-position cycle in indeterminate progress, must not be negative
 * @param determinateAnimDurationInMs the duration in milliseconds for progressing the progress bar from 0% to 100%, must not be negative
 * @param callback called to request invalidation of the current state and to post deferred work
 */
class ProgressAnimator(
    private val indeterminateMinSize: Float,
    private val indeterminateMaxSize: Float,
    private val indeterminateMaxPositionChangeBy: Float,
    private val indeterminateAnimDurationInMs: Long,
    private var determinateAnimDurationInMs: Long,
    private val callback: ProgressCallback
) {

  /**
   * The current position in the animation that the start of the progress bar is being drawn at.
   */
  var currentStart: Float = initialStart
    private set(value) {
      field = value.wrap()
    }

  /**
   * The current position in the animation that the end of the progress bar is being drawn at.
   */
  var currentEnd: Float = indeterminateMinSize
    private set(value) {
      field = value.wrap()
    }

  private var progressSet = false
  private var resizeAnimators: ResizeAnimators? = null
  private var indeterminateAnimators: IndeterminateAnimators? = null
  private var targetValue = 0.0F
  private val linearInterpolator = LinearInterpolator()
  private val rotationInterpolator = LinearInterpolator()
  private val sweepInterpolator = LinearInterpolator()

  init {
    // An invalid configuration fails at construction with IllegalArgumentException.
    require(determinateAnimDurationInMs >= 0)
    require(indeterminateAnimDurationInMs >= 0)
    require(indeterminateMaxPositionChangeBy >= 0.0F)
    require(isBetween(indeterminateMinSize, MIN_PERCENT_VALUE, MAX_PERCENT_VALUE))
    require(isBetween(indeterminateMaxSize, indeterminateMinSize, MAX_PERCENT_VALUE))
  }

  /**
   * Gets the starting percent for the progress bar
   */
  private val initialStart: Float
    get() = MIN_PERCENT_VALUE
  private val isAnimating: Boolean
    get() = resizeAnimators?.isRunning() == true || indeterminateAnimators?.isRunning() == true

  /**
   * Called when a new progress report is being requested
   */
  fun setProgress(value: Float, animate: Boolean) {
    // This flag decides what resume and the end of a determinate run do next. finishProgress
    // clears it.
    progressSet = true
    setTargetValue(value)

    // If an animation is already running, only the target changes, and the running ticker picks up
    // the new targetValue on its next frame.
    if (animate) {
      if (!isAnimating) {
        startDeterminateAnimation()
      }
    } else {
      // When not animating, the bar jumps directly to 0..value and every running animation is
      // stopped.
      cancelAnimations()
      currentStart = initialStart
      currentEnd = value
      callback.invalidate()
    }
  }

  /**
   * Restarts the animation from the initial state, unless an animation is already running.
   * Continues with determinate progress if [setProgress] was called since the last
   * [finishProgress], otherwise with indeterminate progress.
   */
  fun resume() {
    // This is a no-op while any animator is running, so calling it twice never starts parallel
    // animations.
    if (!isAnimating) {
      currentStart = initialStart
      currentEnd = indeterminateMinSize

      if (progressSet) {
        startDeterminateAnimation()
      } else {
        startIndeterminateAnimation()
      }
    }
  }

  /**
   * Cancels any animation in execution, preserves the current state
   */
  fun cancelAnimations() {
    // Positions are not reset here, so the bar stays where it was last drawn.
    resizeAnimators?.cancel()
    indeterminateAnimators?.cancel()
  }

  /**
   * Starts an animation to progress to 100%.
   * To be called when [setProgress] has been called previously at some point.
   */
  fun finishProgress() {
    // Clearing the flag makes the determinate run hand over to indeterminate once 100 is reached.
    progressSet = false
    setTargetValue(MAX_PERCENT_VALUE)

    if (!isAnimating) {
      startDeterminateAnimation()
    }
  }

  private fun setTargetValue(value: Float) {
    // An out-of-range value throws IllegalArgumentException before the target is changed.
    require(isBetween(value, MIN_PERCENT_VALUE, MAX_PERCENT_VALUE))
    targetValue = value
  }

  private fun startDeterminateAnimation() {
    // Each start gets its own flag, shared by all listeners of this run. Setting it silences them
    // without touching the animators of a later run.
    val determinateAnimationCancelled = Ref.BooleanRef()
    // Integer truncation applies here. A 2000 ms duration gives 20 ms per percent, and 150 ms
    // gives 1.
    val durationPerPercent = (determinateAnimDurationInMs / MAX_PERCENT_VALUE).toLong()
    // Only move the start back to 0 when it is not already resting at either end
    val resizeAnimator = if (!(abs(MAX_PERCENT_VALUE - currentStart) <= PROGRESS_THRESHOLD) &&
        !(abs(MIN_PERCENT_VALUE - currentStart) <= PROGRESS_THRESHOLD)) {
      // Shifting both ends by 100 - start brings the start to 100, which wraps to 0. For example,
      // start 30 gives an endpoint of 70.
      val animationEndpoint = MAX_PERCENT_VALUE - currentStart

      ValueAnimator.ofFloat(MIN_PERCENT_VALUE, animationEndpoint).apply {
        // The endpoint is truncated to whole percent before scaling, so an endpoint of 70 at 20 ms
        // per percent lasts 1400 ms.
        duration = (animationEndpoint - MIN_PERCENT_VALUE).toLong() * durationPerPercent
        interpolator = linearInterpolator
        addUpdateListener(ResizeListener(MIN_PERCENT_VALUE, animationEndpoint, determinateAnimationCancelled, this@ProgressAnimator))
      }
    } else {
      null
    }

    val lastFrontEndUpdateAtMs = Ref.LongRef().apply { element = System.currentTimeMillis() }
    // This animator is used only as an infinite per-frame ticker. Its animated value is never
    // read, because progress comes from elapsed time.
    val repositionAnimator = ValueAnimator.ofFloat(MIN_PERCENT_VALUE, 42F)
        .apply {
          duration = 1000
          interpolator = rotationInterpolator
          repeatMode = ValueAnimator.RESTART
          repeatCount = ValueAnimator.INFINITE

          addUpdateListener {
            if (!determinateAnimationCancelled.element) {
              val now = System.currentTimeMillis()
              // This is how many percent to advance for the time elapsed since the last frame. A
              // 16 ms frame at 20 ms per percent gives 0.8.
              var expectedInterval = if (durationPerPercent > 0) {
                (now - lastFrontEndUpdateAtMs.element) / durationPerPercent.toFloat()
              } else {
                MAX_PERCENT_VALUE
              }
              val currentProgress = with(this@ProgressAnimator) {
                // This is the drawn length, allowing for the bar wrapping past 100. With start 90
                // and end 10 it is (10 - 0) + (100 - 90) = 20.
                val drawnProgress = if (currentEnd > currentStart) {
                  currentEnd - currentStart
                } else {
                  (currentEnd - MIN_PERCENT_VALUE) + (MAX_PERCENT_VALUE - currentStart)
                }

                val progressToDraw = targetValue - drawnProgress
                // The threshold is taken off on the side of the target, so the end settles just
                // short of it. For a target of 50 with 20 drawn, this gives 30 - 0.01 = 29.99.
                progressToDraw + (if (targetValue >= drawnProgress) -PROGRESS_THRESHOLD else PROGRESS_THRESHOLD)
              }

              // The end is treated as having reached the target once it is within
              // PROGRESS_THRESHOLD. Ticking stops at that point once no resize is running.
              if (abs(currentProgress) <= PROGRESS_THRESHOLD) {
                if (resizeAnimator?.isRunning != true) {
                  cancel()
                }
                // This branch runs only once finishProgress has cleared progressSet. The flag is
                // set first so the remaining listeners stop changing the bar. The restart is
                // posted rather than run here, which keeps cancel/resume out of this animator's
                // own update callback.
                if (!progressSet) {
                  determinateAnimationCancelled.element = true
                  callback.post {
                    cancelAnimations()
                    resume()
                  }
                }
              } else {
                // expectedInterval must be in same direction as progress
                expectedInterval = if (currentProgress > 0) {
                  expectedInterval.coerceAtMost(currentProgress)
                } else {
                  (-expectedInterval).coerceAtLeast(currentProgress)
                }

                currentEnd += expectedInterval
                callback.invalidate()
              }

              // The timestamp is refreshed on every frame, including settled ones, so the next
              // step only covers time since this frame.
              lastFrontEndUpdateAtMs.element = now
            }
          }
        }

    resizeAnimators = ResizeAnimators(repositionAnimator, resizeAnimator)
    repositionAnimator.start()
    resizeAnimator?.start()
  }

  private fun startIndeterminateAnimation() {
    val animationCancelled = Ref.BooleanRef()
    val delta = indeterminateMaxSize - indeterminateMinSize
    val frontEndExtendAnimator = ValueAnimator.ofFloat(MIN_PERCENT_VALUE, delta).apply {
      duration = indeterminateAnimDurationInMs
      interpolator = FirstHalfInterpolator(sweepInterpolator)
      repeatMode = ValueAnimator.RESTART
      repeatCount = ValueAnimator.INFINITE
      addUpdateListener(RepositionListener(MIN_PERCENT_VALUE, delta, animationCancelled, this@ProgressAnimator))
    }
    val rearEndRetractAnimator = ValueAnimator.ofFloat(MIN_PERCENT_VALUE, delta).apply {
      duration = indeterminateAnimDurationInMs
      interpolator = SecondHalfInterpolator(sweepInterpolator)
      repeatMode = ValueAnimator.RESTART
      repeatCount = ValueAnimator.INFINITE
      addUpdateListener(FrontEndListener(MIN_PERCENT_VALUE, delta, animationCancelled, this@ProgressAnimator))
    }

    val repositionAnimator = ValueAnimator.ofFloat(MIN_PERCENT_VALUE, indeterminateMaxPositionChangeBy)
        .apply {
          duration = indeterminateAnimDurationInMs
          interpolator = linearInterpolator
          repeatMode = ValueAnimator.RESTART
          repeatCount = ValueAnimator.INFINITE
          addUpdateListener(
              RearEndListener(
                  MIN_PERCENT_VALUE,
                  indeterminateMaxPositionChangeBy,
                  animationCancelled,
                  this@ProgressAnimator))
        }

    indeterminateAnimators = IndeterminateAnimators(
        frontEndExtendAnimator,
        rearEndRetractAnimator,
        repositionAnimator)

    frontEndExtendAnimator.start()
    rearEndRetractAnimator.start()
    repositionAnimator.start()
    // The switch to determinate happens only at a cycle boundary of the retract animator, so an
    // indeterminate sweep is never cut off midway.
    rearEndRetractAnimator.addListener(object : AnimatorListenerAdapter() {
      override fun onAnimationRepeat(animation: Animator) {
        super.onAnimationRepeat(animation)
        if (progressSet) {
          // The flag is set before posting. This stops this run's listeners from moving the bar in
          // the gap before the posted cancel runs.
          animationCancelled.element = true
          callback.post {
            indeterminateAnimators?.cancel()
            startDeterminateAnimation()
          }
        }
      }
    })
  }

  /**
   * A null entry stands for an animator that was not created, and it is skipped by both cancel and
   * isRunning.
   */
  private abstract class AnimatorGroup(private vararg val animators: ValueAnimator?) {
    fun cancel() {
      animators.forEach { it?.cancel() }
    }

    fun isRunning() = animators.any { it?.isRunning == true }
  }

  private class ResizeAnimators(resizeAnimator: ValueAnimator, repositionAnimator: ValueAnimator?) :
      AnimatorGroup(resizeAnimator, repositionAnimator)

  private class IndeterminateAnimators(
      frontEndExtendAnimator: ValueAnimator,
      rearEndRetractAnimator: ValueAnimator,
      repositionAnimator: ValueAnimator) :
      AnimatorGroup(frontEndExtendAnimator, rearEndRetractAnimator, repositionAnimator)

  private class FirstHalfInterpolator(
      private val delegate: Interpolator) :
      Interpolator {
    private var cachedValue: Float? = null
    override fun getInterpolation(input: Float): Float {
      // The whole delegate curve is compressed into the first half of the cycle, and the end value
      // is held for the second half. The held value is computed once and cached.
      return if (input < 0.5F) {
        delegate.getInterpolation(2 * input)
      } else {
        cachedValue ?: delegate.getInterpolation(1F).also {
          cachedValue = it
        }
      }
    }
  }

  private class SecondHalfInterpolator(private val delegate: Interpolator) : Interpolator {
    private var cachedValue: Float? = null
    override fun getInterpolation(input: Float): Float {
      // This mirrors FirstHalfInterpolator: the start value is held for the first half, and the
      // full curve plays in the second half.
      return if (input >= 0.5F) {
        delegate.getInterpolation(2 * input - 1F)
      } else {
        cachedValue ?: delegate.getInterpolation(0F).also {
          cachedValue = it
        }
      }
    }
  }

  private abstract class DeltaUpdateListener(
      private val min: Float,
      private val max: Float) : ValueAnimator.AnimatorUpdateListener {
    private var previousValue = MIN_PERCENT_VALUE
    private var firstFrame = true

    init {
      // Listeners require 0 <= min <= max, so the wrap arithmetic in onAnimationUpdate stays
      // non-negative.
      require(min in MIN_PERCENT_VALUE..max)
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
      val value = animation.animatedValue as Float
      // Out-of-range values are logged and skipped, and previousValue keeps its last in-range
      // value.
      if (value in min..max) {
        // On the first frame, the value is applied as an absolute offset from min, and later
        // frames apply deltas.
        if (firstFrame) {
          onInitialValue(value)
          firstFrame = false
        } else {
          // When the value drops, the animator has restarted. The step counts the distance to max
          // plus the distance from min. With min 0, max 10, previous 9 and value 1, that is 1 + 1
          // = 2.
          onDelta(if (value >= previousValue) {
            value - previousValue
          } else {
            (value - min) + (max - previousValue)
          })
        }

        previousValue = value
      } else {
        Lumber.logger.i("current value: $value is not in [$min, $max]")
      }
    }

    abstract fun onInitialValue(value: Float)

    abstract fun onDelta(diff: Float)
  }

  private class ResizeListener(
      min: Float,
      max: Float,
      private val animationCancelled: Ref.BooleanRef,
      private val progressAnimator: ProgressAnimator) :
      DeltaUpdateListener(min, max) {
    private fun applyDiff(diff: Float) {
      if (!animationCancelled.element) {
        progressAnimator.apply {
          currentStart += diff
          currentEnd += diff
          callback.invalidate()
        }
      }
    }

    override fun onInitialValue(value: Float) {
      applyDiff(value)
    }

    override fun onDelta(diff: Float) {
      applyDiff(diff)
    }
  }

  private class RepositionListener(
      min: Float,
      max: Float,
      private val animationCancelled: Ref.BooleanRef,
      private val progressAnimator: ProgressAnimator) :
      DeltaUpdateListener(min, max) {
    private fun applyDiff(diff: Float) {
      if (!animationCancelled.element) {
        progressAnimator.apply {
          currentEnd += diff
          callback.invalidate()
        }
      }
    }

    override fun onInitialValue(value: Float) {
      applyDiff(value)
    }

    override fun onDelta(diff: Float) {
      applyDiff(diff)
    }
  }

  private class FrontEndListener(
      min: Float,
      max: Float,
      private val animationCancelled: Ref.BooleanRef,
      private val progressAnimator: ProgressAnimator) :
      DeltaUpdateListener(min, max) {
    private fun applyDiff(diff: Float) {
      if (!animationCancelled.element) {
        progressAnimator.apply {
          currentStart += diff
          callback.invalidate()
        }
      }
    }

    override fun onInitialValue(value: Float) {
      applyDiff(value)
    }

    override fun onDelta(diff: Float) {
      applyDiff(diff)
    }
  }

  private class RearEndListener(
      min: Float,
      max: Float,
      private val animationCancelled: Ref.BooleanRef,
      private val progressAnimator: ProgressAnimator) :
      DeltaUpdateListener(min, max) {
    private fun applyDiff(diff: Float) {
      if (!animationCancelled.element) {
        progressAnimator.apply {
          currentStart += diff
          currentEnd += diff
          callback.invalidate()
        }
      }
    }

    override fun onInitialValue(value: Float) {
      applyDiff(value)
    }

    override fun onDelta(diff: Float) {
      applyDiff(diff)
    }
  }

  companion object Range2 {
    private const val MAX_PERCENT_VALUE = 100F
    private const val MIN_PERCENT_VALUE = 0F

    private fun isBetween(
        value: Float,
        inclusiveStart: Float,
        inclusiveEnd: Float) = value isAtLeast inclusiveStart && value isAtMost inclusiveEnd

    private infix fun Float.isAtMost(other: Float) = this <= other
    private infix fun Float.isAtLeast(other: Float) = this >= other
    private val PROGRESS_THRESHOLD = 0.01F

    // Wraps any value into [0, 100), also for negative values
    private fun Float.wrap(): Float = (this % MAX_PERCENT_VALUE + MAX_PERCENT_VALUE) % MAX_PERCENT_VALUE
  }

  interface ProgressCallback {
    fun post(runnable: Runnable)

    fun invalidate()
  }
}
