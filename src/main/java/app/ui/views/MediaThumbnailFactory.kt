package app.ui.views

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import app.binding.ActionableMediaBinding
import app.canvas.widgets.setGone
import app.thumbnails.MediaViewFactory.MediaViewHolder
import app.ui.dpToPx
import app.ui.viewext.setAllPadding
import net.cydalio.app.ui.lib.ViewFactory

/**
 * Creates media thumbnail composite views.
 *
 * Each thumbnail contains three overlapping layers in a FrameLayout:
 * 1. ImageView (thumbImageView) - displays the actual thumbnail image
 * 2. ImageView (iconView) - displays a centered 32dp icon
 * 3. ProgressBar (progressView) - shows loading state, hidden initially
 *
 * The container uses:
 * - Padding: 4dp
 * - Size: mediaDimInDp square
 * - Background: 4dp stroke shown when selected
 */
object MediaThumbnailFactory {
    /**
     * Creates a square media thumbnail composite view.
     *
     * @param parent Parent ViewGroup (needed for context)
     * @param mediaDimInDp Size of the thumbnail in dp.
     * @return MediaViewHolder with the thumbnail layers.
     */
    fun createMediaThumbnail(parent: ViewGroup, mediaDimInDp: Int): MediaViewHolder {
        // The layers are created before the holder is built, since reading the lateinit properties
        // earlier would throw.
        val view = MediaThumbnailHolder(mediaDimInDp)
        val context = parent.context
        view.createView(context)
        return MediaViewHolder(
            container = view.container,
            thumbImageView = view.thumbImageView,
            iconImageView = view.iconView,
            progressView = view.progressView
        )
    }

    private class MediaThumbnailHolder(private val mediaDimInDp: Int) : ViewFactory {
        lateinit var container: ViewGroup
        lateinit var thumbImageView: ImageView
        lateinit var iconView: ImageView
        lateinit var progressView: ProgressBar

        override fun createView(context: Context): View {
            // Inflated without a parent, so layout params set below come from code, not the XML
            // root.
            val binding = ActionableMediaBinding.inflate(LayoutInflater.from(context))

            val source = binding.root.apply {
                // The stroke is drawn inside the 4dp padding set on the next line, so thumbnail
                // content does not cover it.
                background = ActionBarMenuHelper.createSelectedStrokeDrawable(context.dpToPx(4))
                setAllPadding(context.dpToPx(4))
                // FrameLayout params are used, so the container is expected to sit in a
                // FrameLayout parent; width and height both come from mediaDimInDp to keep it
                // square.
                layoutParams = FrameLayout.LayoutParams(
                    context.dpToPx(mediaDimInDp),
                    context.dpToPx(mediaDimInDp)
                )
            }
            container = source

            thumbImageView = binding.imageView
            // The icon is fixed at 32dp and centered over the thumbnail image.
            iconView = binding.actionableMediaIcon.apply {
                layoutParams = FrameLayout.LayoutParams(
                    context.dpToPx(32),
                    context.dpToPx(32),
                    Gravity.CENTER
                )
            }
            progressView = binding.progressBar.apply {
                // The progress bar starts gone and must be shown by whoever loads the image.
                setGone()
            }

            return binding.root
        }
    }


}
