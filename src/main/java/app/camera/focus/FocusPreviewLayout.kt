/*
 * Lays out a camera preview as a square TextureView at the top, with bottom controls under it,
 * overlay controls in the top-right corner of the texture, a focus circle and a white flash
 * overlay. onMeasure picks the square side from the available height and the bottom controls'
 * minimum height, and onLayout places each child from those measured sizes. The children are fixed
 * at five. The texture sits at index 0 so it is drawn beneath the others, and the flash view is
 * added last so it is drawn on top. The focus circle reads the texture's live bounds through
 * ViewBoundsCallback, so recreateTextureView must hand it a new callback.
 */
package app.camera.focus

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.RectF
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import kotlin.math.floor

/**
 * A ViewGroup with a TextureView, a FocusFeedbackView and a flash overlay. Sizes the TextureView
 * as a square above the bottom controls and places the overlay controls on top of it.
 */
@SuppressLint("ViewConstructor")
class FocusPreviewLayout(
    context: Context,
    private val previewOverlayControls: View,
    private val bottomControls: View
) : ViewGroup(context) {
    private val flashView: View = View(context)
    lateinit var textureView: TextureView
        private set
    private val focusView: FocusFeedbackView

    init {
        createTextureView()
        addView(bottomControls)
        addView(previewOverlayControls)

        focusView = FocusFeedbackView(context, ViewBoundsCallback(textureView))
        addView(focusView)
        flashView.setBackgroundColor(Color.WHITE)
        addView(flashView)
        flashView.visibility = View.INVISIBLE
    }

    private fun createTextureView() {
        textureView = TextureView(context)
        addView(textureView, 0)
    }

    private fun checkChildren() {
        // Runs at the start of every measure and layout pass and throws IllegalStateException if a
        // child was added, removed or moved to another parent.
        check(
            childCount == 5 &&
                    !isNotChildOf(textureView, this) &&
                    !isNotChildOf(previewOverlayControls, this) &&
                    !isNotChildOf(bottomControls, this) &&
                    !isNotChildOf(focusView, this) &&
                    !isNotChildOf(flashView, this)
        ) { "Don't meddle with this view" }
    }

    private fun computeMaxHeight(myHeight: Int): Int {
        // The square side is capped at 80% of the height and at whatever height the bottom
        // controls' minimum leaves, but never below 0. For 1920 px with a 400 px minimum, that is
        // min(1536, 1520) = 1520.
        val maxHeight = floor(myHeight * 0.80).toInt()
        val bottomMinHeight = bottomControls.minimumHeight
        val remainingHeight = myHeight - bottomMinHeight
        return maxOf(0, minOf(maxHeight, remainingHeight))
    }

    fun flash() {
        // The flash starts visible but fully transparent. It fades in over 25 ms, fades out over
        // 225 ms and is then hidden again.
        flashView.visibility = View.VISIBLE
        flashView.alpha = 0f
        flashView.animate()
            .alpha(1f)
            .setDuration(25)
            .withEndAction { animateFlashOut(0f, 225) }
    }

    private fun animateFlashOut(alpha: Float, duration: Long) {
        flashView.animate()
            .alpha(alpha)
            .setDuration(duration)
            .withEndAction { hideFlashView() }
    }

    private fun hideFlashView() {
        flashView.visibility = View.INVISIBLE
    }

    fun showFocusArea(currentFocusArea: RectF, currentDisplayArea: RectF) {
        focusView.moveFocusTo(currentFocusArea, currentDisplayArea)
    }

    fun resetFocus() {
        focusView.resetTranslation()
    }

    fun setZoom(currentZoom: Float, minZoom: Float, maxZoom: Float) {
        focusView.setZoomLevel(currentZoom, minZoom, maxZoom)
    }

    fun resetZoom() {
        focusView.resetZoomScale()
    }


    /**
     * The new texture goes back in at index 0, which keeps the child count at five and the texture
     * drawn beneath the others.
     */
    fun recreateTextureView() {
        removeView(textureView)
        createTextureView()
        // The old callback still points at the removed view, so it is replaced or focus positions
        // would use stale bounds.
        focusView.callback = ViewBoundsCallback(textureView)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        checkChildren()
        val textureWidth = textureView.measuredWidth
        val textureHeight = textureView.measuredHeight
        // The texture is centered horizontally and starts at the top edge, and the flash overlay
        // covers exactly the same rectangle.
        val textureLeft = (width - textureWidth) / 2
        val textureRight = width - textureLeft
        textureView.layout(textureLeft, 0, textureRight, textureHeight)
        flashView.layout(textureLeft, 0, textureRight, textureHeight)
        // The overlay controls are pinned to the texture's right edge and clipped to its height.
        // The left edge is clamped at 0 so a wide control cannot start off-screen.
        previewOverlayControls.layout(
            (textureWidth + textureLeft - previewOverlayControls.measuredWidth).coerceAtLeast(0),
            0,
            textureRight,
            previewOverlayControls.measuredHeight.coerceAtMost(textureHeight)
        )

        // The bottom controls are centered horizontally and start right under the texture.
        val px = (width - bottomControls.measuredWidth) / 2
        bottomControls.layout(
            px,
            textureHeight,
            width - px,
            textureHeight + bottomControls.measuredHeight
        )
        // textureView.width already reflects the layout call above. The circle is centered in the
        // texture here, and moveFocusTo later shifts it only through translation.
        val focusMeasuredLeft = textureLeft + (textureView.width - focusView.measuredWidth) / 2
        val focusMeasuredTop = (textureView.height - focusView.measuredHeight) / 2
        focusView.layout(
            focusMeasuredLeft,
            focusMeasuredTop,
            focusMeasuredLeft + focusView.measuredWidth,
            focusMeasuredTop + focusView.measuredHeight
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        /*
        Get back the size from the incoming measure specs from the parent, and compute
        the specs for the TextureView and bottom controls.
        */
        checkChildren()
        val myWidth = resolveSize(widthMeasureSpec)
        val myHeight = resolveSize(heightMeasureSpec)
        // Despite its name, this is the largest side the square texture may have.
        val maxTextureWidth = computeMaxHeight(myHeight)
        val textureHeight: Int
        val textureWidth: Int
        val ppHeight: Int
        val width: Int
        // The square side is the smaller of the width and that cap. For a 1080 x 1920 view with a
        // 1520 cap, the texture is 1080 x 1080 and the bottom controls get 1080 x 840. These
        // locals hold measure specs, not pixel sizes.
        if (myWidth < maxTextureWidth) {
            textureWidth = exactSpec(myWidth)
            textureHeight = exactSpec(myWidth)
            width = exactSpec(myWidth)
            ppHeight = exactSpec(myHeight - myWidth)
        } else {
            textureWidth = exactSpec(maxTextureWidth)
            textureHeight = exactSpec(maxTextureWidth)
            width = exactSpec(myWidth)
            ppHeight = exactSpec(myHeight - maxTextureWidth)
        }
        textureView.measure(textureWidth, textureHeight)
        bottomControls.measure(width, ppHeight)
        flashView.measure(textureWidth, textureHeight)
        previewOverlayControls.measure(
            atMostSpec(textureView.measuredWidth),
            atMostSpec(textureView.measuredHeight)
        )
        // The focus view is given exactly its zoom-scaled size, so setZoomLevel takes effect on
        // the next measure pass.
        val focusMeasuredDimen = focusView.desiredDimension
        focusView.measure(exactSpec(focusMeasuredDimen), exactSpec(focusMeasuredDimen))
        setMeasuredDimension(myWidth, myHeight)
    }

    /**
     * Each getter reads the wrapped view's current bounds at call time, so focus placement follows
     * the latest layout.
     */
    private class ViewBoundsCallback(private val view: View) : FocusFeedbackView.Callback {
        override fun getViewWidth(): Int {
            return view.width
        }

        override fun getViewHeight(): Int {
            return view.height
        }

        override fun getViewLeft(): Int {
            return view.left
        }

        override fun getViewTop(): Int {
            return view.top
        }
    }

    companion object {
        private fun isNotChildOf(view: View, parent: ViewParent): Boolean {
            return view.parent != parent
        }

        // AT_MOST and EXACTLY take the given size, anything else falls back to 1000
        private fun resolveSize(measureSpec: Int): Int {
            val measureSpecSize = View.MeasureSpec.getSize(measureSpec)
            val measureSpecMode = View.MeasureSpec.getMode(measureSpec)
            return if (measureSpecMode == View.MeasureSpec.AT_MOST || measureSpecMode == View.MeasureSpec.EXACTLY) {
                measureSpecSize
            } else 1000
        }

        private fun atMostSpec(sizeInPx: Int): Int {
            return View.MeasureSpec.makeMeasureSpec(sizeInPx, View.MeasureSpec.AT_MOST)
        }

        private fun exactSpec(sizeInPx: Int): Int {
            return View.MeasureSpec.makeMeasureSpec(sizeInPx, View.MeasureSpec.EXACTLY)
        }
    }
}
