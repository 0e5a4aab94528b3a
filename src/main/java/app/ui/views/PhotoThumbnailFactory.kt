/*
 * Builds a square photo thumbnail in code: a padded FrameLayout with a selection-stroke
 * background, a full-size ImageView and a centered, hidden ProgressBar. createPhotoThumbnail takes
 * the parent's context and passes it to a one-shot builder, which returns the three views bundled
 * as PhotoViews without attaching them to the parent.
 */
package app.ui.views

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import app.thumbnails.PhotoAdapter.PhotoViews
import app.ui.dpToPx
import app.ui.viewext.setAllPadding

/**
 * Factory for creating photo thumbnail views.
 * Creates a FrameLayout container with ImageView and ProgressBar for each photo thumbnail.
 */
object PhotoThumbnailFactory {
    /**
     * The same dp value sets both width and height, so 100 gives a 100dp square.
     */
    fun createPhotoThumbnail(parent: ViewGroup, photoDimInDp: Int): PhotoViews {
        val view = PhotoThumbnailBuilder(photoDimInDp)
        val context = parent.context
        return view.createView(context)
    }

    private class PhotoThumbnailBuilder(private val photoDimInDp: Int) {
        fun createView(context: Context): PhotoViews {
            // Create container FrameLayout
            val container = FrameLayout(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    context.dpToPx(photoDimInDp),
                    context.dpToPx(photoDimInDp)
                )
                // The 4dp padding matches the 4dp stroke width, so the photo sits inside the
                // stroke instead of under it.
                setAllPadding(context.dpToPx(4))
                // The stroke shows only while the container is selected; otherwise the background
                // is transparent.
                background = ActionBarMenuHelper.createSelectedStrokeDrawable(context.dpToPx(4))
            }
            // Create ImageView for photo
            val imageView = ImageView(context).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            }

            // Create ProgressBar for loading state
            val progressBar = ProgressBar(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER
                }
                // Starts gone, so callers must show it while a photo loads.
                visibility = View.GONE
            }

            // Add views to container
            container.addView(imageView)
            // Added last so the progress bar draws above the image.
            container.addView(progressBar)

            return PhotoViews(container, imageView, progressBar)
        }

    }
}
