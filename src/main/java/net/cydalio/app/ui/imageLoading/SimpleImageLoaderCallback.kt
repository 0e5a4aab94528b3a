package net.cydalio.app.ui.imageLoading

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import net.cydalio.app.ui.imageLoading.ImageLoader.LoadCallback
import net.cydalio.app.ui.lib.FileFetchErrorCode
import app.ui.viewext.ViewUtils

/**
 * Image callback that drives an ImageView according to its Usage, and forwards every event to a
 * ProgressBarCallback when a progress bar is given.
 */
open class SimpleImageLoaderCallback<V : View>
constructor(
	private val imageView: ImageView,
	private val usage: Usage = Usage.FOR_CONTENT_AND_PLACEHOLDERS,
	progressBar: ProgressBar? = null,
	showProgress: Boolean = true,
	private val viewResettingPlaceholder: Drawable? = null,
	private val removeDecorationsForErrorState: Boolean = false
) : NoOpImageCallback<V>() {

	enum class Usage {
		/**
		 * This callback will do nothing to the [ImageView]. It is only useful for
		 * monitoring the status of the image load, perhaps to adjust the state of other
		 * views.
		 */
				NOTHING,

		/**
		 * This callback will only set the contents of the [ImageView]
		 */
				ONLY_FOR_CONTENT,

		/**
		 * This callback will only set the placeholders of the [ImageView]
		 */
				ONLY_FOR_PLACEHOLDERS,

		/**
		 * This callback will set the contents and possibly the placeholders of the
		 * [ImageView]
		 */
				FOR_CONTENT_AND_PLACEHOLDERS
	}

	/**
	 * Null when no progress bar is supplied, so each event reaches only this class's own view
	 * handling.
	 */
	private val delegate: LoadCallback<V>? =
			if (null != progressBar) ProgressBarCallback(progressBar, showProgress) else null

	/**
	 * Allows for sub-classes to add in decorations to an image view while loading.
	 */
	open fun showPlaceholderDecoration(imageView: ImageView) {}

	/**
	 * Allows for sub-classes to remove any decorations they might have put in place for loading.
	 */
	open fun clearDecoration(imageView: ImageView) {}

	/**
	 * Allows for sub-classes to create their own error drawable for the given error code.
	 *
	 * A null return value is acceptable.
	 */
	open fun createErrorDrawable(errorCode: FileFetchErrorCode): Drawable? = null

	/**
	 * Allow for sub-classes to react to a generic network error. It is guaranteed to be called
	 * after we have done standard placeholder decoration set up so overrides only need to
	 * additionally apply their own indicators.
	 */
	open fun onNetworkError(imageUrl: String) {}

	/**
	 * Visible maps to VISIBLE and hidden to the non-visible state chosen by visibilityFor(visible,
	 * false); the view is only touched when its visibility actually changes.
	 */
	private fun setViewVisible(view: View, visible: Boolean) =
			ViewUtils.setVisibilityIfChanged(view, ViewUtils.visibilityFor(visible, false))

	/**
	 * The delegate runs first, so the progress bar is hidden before the placeholder decoration is
	 * applied.
	 */
	override fun onLoadStarted(imageUrl: String?, primaryView: V) {
		delegate?.onLoadStarted(imageUrl, primaryView)
		if (usage.canShowPlaceholders()) {
			setViewVisible(imageView, true)
			showPlaceholderDecoration(imageView)
			// A null viewResettingPlaceholder clears any image left over from an earlier load of a
			// recycled view.
			imageView.setImageDrawable(viewResettingPlaceholder)
		}
	}

	override fun onError(imageUrl: String, errorCode: FileFetchErrorCode, primaryView: V) {
		delegate?.onError(imageUrl, errorCode, primaryView)
		if (usage.canShowPlaceholders()) {
			setViewVisible(imageView, true)
			// The flag name reads inverted: true keeps the placeholder decoration on error, false
			// clears it.
			if (removeDecorationsForErrorState) {
				showPlaceholderDecoration(imageView)
			} else {
				clearDecoration(imageView)
			}
			// A null error drawable leaves the view empty but visible.
			imageView.setImageDrawable(createErrorDrawable(errorCode))
		}
		// Runs for every Usage, even NOTHING, and only after the placeholder handling above, which
		// is what onNetworkError's contract promises.
		if (FileFetchErrorCode.NETWORK_ERROR == errorCode) {
			onNetworkError(imageUrl)
		}
	}

	override fun onImageLoaded(imageUrl: String, primaryView: V, bitmap: Bitmap) {
		delegate?.onImageLoaded(imageUrl, primaryView, bitmap)
		when (usage) {
			SimpleImageLoaderCallback.Usage.NOTHING -> {}
			SimpleImageLoaderCallback.Usage.ONLY_FOR_CONTENT,
			SimpleImageLoaderCallback.Usage.FOR_CONTENT_AND_PLACEHOLDERS -> {
				setViewVisible(imageView, true)
				clearDecoration(imageView)
				imageView.setImageBitmap(bitmap)
			}
			// Hides the view entirely, so a later load needs onLoadStarted to make it visible
			// again.
			SimpleImageLoaderCallback.Usage.ONLY_FOR_PLACEHOLDERS -> {
				// When we only are showing placeholders, onLoadStarted and onError show stuff
				// and we should hide it all when the image has been loaded
				setViewVisible(imageView, false)
			}
		}
	}

	override fun onProgress(imageUrl: String, fetchPercentage: Float, primaryView: V) {
		delegate?.onProgress(imageUrl, fetchPercentage, primaryView)
	}

	companion object {
		/**
		 * NOTHING and ONLY_FOR_CONTENT never touch the view on start or error.
		 */
		private fun Usage.canShowPlaceholders(): Boolean =
				this == Usage.ONLY_FOR_PLACEHOLDERS || this == Usage.FOR_CONTENT_AND_PLACEHOLDERS
	}
}
