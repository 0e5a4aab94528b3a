package net.cydalio.app.ui.imageLoading

import android.graphics.Bitmap
import android.view.View
import android.widget.ProgressBar
import net.cydalio.app.ui.imageLoading.ImageLoader.LoadCallback
import net.cydalio.app.ui.lib.FileFetchErrorCode
import app.ui.viewext.ViewUtils

/**
 * Shows determinate progress for known percentages and an indeterminate spinner otherwise.
 */
class ProgressBarCallback<V : View> /**
 * Indicates load progress with a progress bar.
 *
 * @param progressBar  the loading UI associated with this data request
 * @param showProgress whether or not to show the loading indicator while progress is not 100%
 */
(private val progressBar: ProgressBar, private val showProgress: Boolean) : LoadCallback<V> {

	init {
		// Percentages are written directly as progress, so the scale must be 0 to 100.
		progressBar.max = 100
	}

	private fun hideProgress() {
		if (showProgress) {
			ViewUtils.setVisibilityFlag(progressBar, false)
		}
	}

	private fun updateIndeterminate(indeterminate: Boolean) {
		// Only writes on change, which avoids restarting the indeterminate animation on every
		// update.
		if (progressBar.isIndeterminate != indeterminate) {
			progressBar.isIndeterminate = indeterminate
		}
	}

	override fun onImageLoaded(imageUrl: String, primaryView: V, bitmap: Bitmap) {
		// If we show the loading indicator, hide it now that the request is complete
		hideProgress()
	}

	/**
	 * Hidden even when showProgress is true; the first onProgress call shows it again.
	 */
	override fun onLoadStarted(imageUrl: String?, primaryView: V) {
		// Always hide the loading indicator immediately; progress updates show it again.
		ViewUtils.setVisibilityFlag(progressBar, false)
	}

	override fun onProgress(imageUrl: String, fetchPercentage: Float, primaryView: V) {
		if (showProgress) {
			ViewUtils.setVisibilityFlag(progressBar, true)
			// Values of zero or less mean the size is unknown. For example, 42.7 is shown as 42.
			if (fetchPercentage > 0) {
				updateIndeterminate(false)
				progressBar.progress = fetchPercentage.toInt()
			} else {
				updateIndeterminate(true)
			}
		}
	}

	override fun onError(imageUrl: String, errorCode: FileFetchErrorCode, primaryView: V) =
			hideProgress()
}
