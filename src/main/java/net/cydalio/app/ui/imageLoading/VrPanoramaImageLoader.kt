/*
 * Forwards every load callback to a ProgressBarCallback built from the given progress bar and
 * flag. On success it also shows the panorama view and hands it the decoded bitmap. On error it
 * makes the panorama view visible without loading an image.
 */
package net.cydalio.app.ui.imageLoading

import android.graphics.Bitmap
import android.view.View
import android.widget.ProgressBar
import com.google.vr.sdk.widgets.pano.VrPanoramaView
import net.cydalio.app.ui.lib.FileFetchErrorCode

open class VrPanoramaImageLoader<V : View>(
        private val vrView: VrPanoramaView,
        progressBar: ProgressBar,
        showProgress: Boolean
) : NoOpImageCallback<V>() {

    private val delegate: ImageLoader.LoadCallback<V> = ProgressBarCallback(progressBar, showProgress)

    override fun onImageLoaded(imageUrl: String, primaryView: V, bitmap: Bitmap) {
        // The delegate runs first, so the progress UI is updated before the panorama view starts
        // working with the bitmap.
        delegate.onImageLoaded(imageUrl, primaryView, bitmap)
        vrView.visibility = View.VISIBLE
        vrView.loadImageFromBitmap(bitmap, null)
    }

    override fun onLoadStarted(imageUrl: String?, primaryView: V) {
        delegate.onLoadStarted(imageUrl, primaryView)
    }

    override fun onProgress(imageUrl: String, fetchPercentage: Float, primaryView: V) {
        delegate.onProgress(imageUrl, fetchPercentage, primaryView)
    }

    override fun onError(imageUrl: String, errorCode: FileFetchErrorCode, primaryView: V) {
        delegate.onError(imageUrl, errorCode, primaryView)
        vrView.visibility = View.VISIBLE
    }
}
