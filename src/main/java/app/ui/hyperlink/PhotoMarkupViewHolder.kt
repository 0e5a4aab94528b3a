/*
 * Inflates the photo markup layout and exposes its binding, placeholder image, markup view,
 * container and progress bar. Every property has a private setter and is assigned only in
 * createView, so reading any of them earlier throws.
 */
package app.ui.hyperlink

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import app.binding.PhotoMarkupDisplayBinding
import net.cydalio.app.ui.lib.ViewFactory
import net.cydalio.widgets.views.bubblePhotoView.PhotoMarkupView

class PhotoMarkupViewHolder : ViewFactory {
    lateinit var binding: PhotoMarkupDisplayBinding
        private set
    lateinit var placeholderImageView: ImageView
        private set
    lateinit var photoMarkupView: PhotoMarkupView
        private set
    lateinit var container: FrameLayout
        private set
    lateinit var progressBar: ProgressBar
        private set

    override fun createView(context: Context): View {
        // The binding and every view field are assigned together before the root is returned,
        // keeping them all pointing at the same inflated layout after each call.
        binding = PhotoMarkupDisplayBinding.inflate(LayoutInflater.from(context)).also {
            placeholderImageView = it.placeholderImageView
            photoMarkupView = it.photoMarkupView
            container = it.container
            progressBar = it.progressBar
        }
        return binding.root
    }
}
