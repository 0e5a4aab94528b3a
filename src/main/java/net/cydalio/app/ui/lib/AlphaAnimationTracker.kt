/*
 * Pairs a view alpha animation with the alpha it is heading to, and uses the animator's listener
 * to record when that animation stops.
 */
package net.cydalio.app.ui.lib

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.ViewPropertyAnimator

class AlphaAnimationTracker(private val animator: ViewPropertyAnimator, val targetAlpha: Float) {
    init {
        // This replaces any listener already set on the animator. Both a cancel and a normal end
        // set isCancelled, so it reads true once the animation has stopped for either reason.
        animator.setListener(object: AnimatorListenerAdapter() {
            override fun onAnimationCancel(animation: Animator) {
                isCancelled = true
            }

            override fun onAnimationEnd(animation: Animator) {
                isCancelled = true
            }
        })
    }

    var isCancelled = false
    private set

    fun cancel() {
        animator.cancel()
    }
}
