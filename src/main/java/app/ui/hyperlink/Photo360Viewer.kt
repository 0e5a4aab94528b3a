/*
 * Inflates the photo display layout and caches its zoom-pan layout, image view, progress bar and
 * container for callers. All fields are lateinit and filled only by createView.
 */
package app.ui.hyperlink

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import app.binding.PhotoDisplayBinding
import net.cydalio.app.ui.lib.ViewFactory
import net.cydalio.widgets.layouts.RestrictiveZoomPanLayout

class Photo360Viewer: ViewFactory {
    lateinit var binding: PhotoDisplayBinding

    lateinit var zoomLayout: RestrictiveZoomPanLayout
        private set
    lateinit var imageView: ImageView
        private set
    lateinit var container: FrameLayout
        private set
    lateinit var progressBar: ProgressBar
        private set

    override fun createView(context: Context): View {
        // All four views are taken from the binding before the root is returned, so they can be
        // used as soon as createView returns; a second call replaces them with the new inflation's
        // views.
        binding = PhotoDisplayBinding.inflate(LayoutInflater.from(context)).also {
            zoomLayout = it.zoomPanLayout
            imageView = it.imageView
            progressBar = it.progressBar
            container = it.container
        }
        return binding.root
    }
}
