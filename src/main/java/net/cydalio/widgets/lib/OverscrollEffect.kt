/*
 * Draws edge effects on all four sides of a scrolling view, one EdgeEffect per side. onScroll
 * pulls the side that scrollResult reports as reached and releases an active opposite side; absorb
 * starts the reached side's effect for a fling with its velocity; release lets all effects fade.
 * The view must call draw during its drawing pass, which paints each unfinished effect and keeps
 * requesting frames while any still animates. The four absorbed flags mark sides that were pulled
 * or absorbed, and block another absorb on that axis until they are cleared.
 */
package net.cydalio.widgets.lib

import android.graphics.Canvas
import android.util.Log
import android.view.View
import android.widget.EdgeEffect
import androidx.core.view.ViewCompat
import app.widgets.GeometryMath

class OverscrollEffect(private val view: View) {
  private val leftEdge: EdgeEffect
  private val topEdge: EdgeEffect
  private val rightEdge: EdgeEffect
  private val bottomEdge: EdgeEffect
  /**
   * Set by a pull or absorb on this side; cleared by release or by an opposite scroll that
   * releases this side's active effect.
   */
  private var leftAbsorbed: Boolean = false
  private var topAbsorbed: Boolean = false
  private var rightAbsorbed: Boolean = false
  private var bottomAbsorbed: Boolean = false

  init {
    leftEdge = EdgeEffect(view.context)
    topEdge = EdgeEffect(view.context)
    rightEdge = EdgeEffect(view.context)
    bottomEdge = EdgeEffect(view.context)
  }

  fun draw(canvas: Canvas) {
    val width = view.width
    val height = view.height
    val scrollX = view.scrollX
    val scrollY = view.scrollY
    // scrollX and scrollY shift the drawing so the effects stay on the visible edges of the
    // scrolled view.
    val right = scrollX + width
    val bottom = scrollY + height
    var invalidate = false
    if (!leftEdge.isFinished) {
      // Each effect draws along the top of its own area, so the canvas is moved and rotated per
      // edge and restored to this count so later edges start untransformed.
      val restoreCount = canvas.save()
      // The bottom-left corner turned -90 degrees lays the effect's top along the left edge, which
      // is why setSize swaps width and height.
      canvas.translate(scrollX.toFloat(), bottom.toFloat())
      canvas.rotate(-90.0f, 0.0f, 0.0f)
      leftEdge.setSize(height, width)
      invalidate = leftEdge.draw(canvas)
      canvas.restoreToCount(restoreCount)

      if (DEBUG_DRAW) Log.d(TAG, "drawing left edge effects")
    }
    if (!topEdge.isFinished) {
      val restoreCount = canvas.save()
      canvas.translate(scrollX.toFloat(), scrollY.toFloat())
      topEdge.setSize(width, height)
      if (topEdge.draw(canvas)) {
        invalidate = true
      }
      canvas.restoreToCount(restoreCount)

      if (DEBUG_DRAW) Log.d(TAG, "drawing top edge effects")
    }
    if (!rightEdge.isFinished) {
      val restoreCount = canvas.save()
      // The top-right corner turned 90 degrees does the same for the right edge.
      canvas.translate(right.toFloat(), scrollY.toFloat())
      canvas.rotate(90.0f, 0.0f, 0.0f)
      rightEdge.setSize(height, width)
      if (rightEdge.draw(canvas)) {
        invalidate = true
      }
      canvas.restoreToCount(restoreCount)

      if (DEBUG_DRAW) Log.d(TAG, "drawing right edge effects")
    }
    if (!bottomEdge.isFinished) {
      val restoreCount = canvas.save()
      // The bottom-right corner turned 180 degrees puts the effect along the bottom at full width.
      canvas.translate(right.toFloat(), bottom.toFloat())
      canvas.rotate(180.0f, 0.0f, 0.0f)
      bottomEdge.setSize(width, height)
      if (bottomEdge.draw(canvas)) {
        invalidate = true
      }
      canvas.restoreToCount(restoreCount)

      if (DEBUG_DRAW) Log.d(TAG, "drawing bottom edge effects")
    }

    // EdgeEffect.draw returns true while more animation remains, so frames keep coming until every
    // edge settles.
    if (invalidate) {
      ViewCompat.postInvalidateOnAnimation(view)
    }
  }

  /**
   * Each axis is handled from the sign of its final minus start position, with the same velocity
   * used for both. For example, startX 500 and finalX 0, with the left edge reached, the left
   * effect finished and neither horizontal flag set, starts the left effect.
   */
  fun absorb(startX: Int, startY: Int, finalX: Int, finalY: Int, currentVelocity: Int, scrollResult: ScrollResult) {
    var invalidate = false
    if (finalX < startX) {
      if (scrollResult.reachedLeft() && leftEdge.isFinished && !leftAbsorbed && !rightAbsorbed) {
        leftEdge.onAbsorb(currentVelocity)
        leftAbsorbed = true
        invalidate = true

        if (DEBUG_FLING) Log.d(TAG, "edge effect absorbed for left flinging")
      }
    } else if (finalX > startX) {
      if (scrollResult.reachedRight() && rightEdge.isFinished && !rightAbsorbed && !leftAbsorbed) {
        rightEdge.onAbsorb(currentVelocity)
        rightAbsorbed = true
        invalidate = true

        if (DEBUG_FLING) Log.d(TAG, "edge effect absorbed for right flinging")
      }
    }

    if (finalY < startY) {
      if (scrollResult.reachedTop() && topEdge.isFinished && !topAbsorbed && !bottomAbsorbed) {
        topEdge.onAbsorb(currentVelocity)
        topAbsorbed = true
        invalidate = true

        if (DEBUG_FLING) Log.d(TAG, "edge effect absorbed for top flinging")
      }
    } else if (finalY > startY) {
      if (scrollResult.reachedBottom() && bottomEdge.isFinished && !bottomAbsorbed && !topAbsorbed) {
        bottomEdge.onAbsorb(currentVelocity)
        bottomAbsorbed = true
        invalidate = true

        if (DEBUG_FLING) Log.d(TAG, "edge effect absorbed for bottom flinging")
      }
    }

    if (invalidate) {
      ViewCompat.postInvalidateOnAnimation(view)
    }
  }

  /**
   * Pull size is the distance divided by the view's width or height: distanceX 30 on a
   * 600-pixel-wide view pulls the right edge by 0.05 when the right edge is reached.
   */
  fun onScroll(distanceX: Float, distanceY: Float, scrollResult: ScrollResult) {
    var invalidate = false

    if (distanceX < 0.0f) {
      if (!rightEdge.isFinished) {
        rightEdge.onRelease()
        rightAbsorbed = false
        invalidate = true

        if (DEBUG_SCROLL) Log.d(TAG, "on scroll right effect released")
      }

      if (scrollResult.reachedLeft()) {
        // dampen is applied only to the left and top pulls, whose triggering distance is negative.
        leftEdge.onPull(dampen(distanceX) / view.width)
        // Marking the side here blocks a later absorb on this axis until the flag is cleared.
        leftAbsorbed = true
        invalidate = true

        if (DEBUG_SCROLL) Log.d(TAG, "on scroll left effect pulled")
      }
    } else if (distanceX > 0.0f) {
      if (!leftEdge.isFinished) {
        leftEdge.onRelease()
        leftAbsorbed = false
        invalidate = true

        if (DEBUG_SCROLL) Log.d(TAG, "on scroll left effect released")
      }

      if (scrollResult.reachedRight()) {
        rightEdge.onPull(distanceX / view.width)
        rightAbsorbed = true
        invalidate = true

        if (DEBUG_SCROLL) Log.d(TAG, "on scroll right effect pulled")
      }
    }

    if (distanceY < 0.0f) {
      if (!bottomEdge.isFinished) {
        bottomEdge.onRelease()
        bottomAbsorbed = false
        invalidate = true

        if (DEBUG_SCROLL) Log.d(TAG, "on scroll bottom effect released")
      }

      if (scrollResult.reachedTop()) {
        topEdge.onPull(dampen(distanceY) / view.height)
        topAbsorbed = true
        invalidate = true

        if (DEBUG_SCROLL) Log.d(TAG, "on scroll top effect pulled")
      }
    } else if (distanceY > 0.0f) {
      if (!topEdge.isFinished) {
        topEdge.onRelease()
        topAbsorbed = false
        invalidate = true

        if (DEBUG_SCROLL) Log.d(TAG, "on scroll top effect released")
      }

      if (scrollResult.reachedBottom()) {
        bottomEdge.onPull(distanceY / view.height)
        bottomAbsorbed = true
        invalidate = true

        if (DEBUG_SCROLL) Log.d(TAG, "on scroll bottom effect pulled")
      }
    }

    if (invalidate) {
      ViewCompat.postInvalidateOnAnimation(view)
    }
  }

  /**
   * Releases every unfinished effect and clears all four flags whether or not their effects were
   * active.
   */
  fun release() {
    var invalidate = false
    if (!leftEdge.isFinished) {
      leftEdge.onRelease()
      invalidate = true
    }
    if (!topEdge.isFinished) {
      topEdge.onRelease()
      invalidate = true
    }
    if (!rightEdge.isFinished) {
      rightEdge.onRelease()
      invalidate = true
    }
    if (!bottomEdge.isFinished) {
      bottomEdge.onRelease()
      invalidate = true
    }

    leftAbsorbed = false
    topAbsorbed = false
    rightAbsorbed = false
    bottomAbsorbed = false

    if (invalidate) {
      ViewCompat.postInvalidateOnAnimation(view)
    }
  }

  companion object {
    private val TAG = OverscrollEffect::class.java.name
    /**
     * Logging switches; their log calls run only when set to true.
     */
    private val DEBUG_DRAW = false
    private val DEBUG_SCROLL = false
    private val DEBUG_FLING = false

    fun dampen(input: Float): Float = GeometryMath.negate(input)
  }
}
