package net.cydalio.app.ui.imageLoading

import android.view.View
import net.cydalio.app.ui.imageLoading.ImageLoader.LoadCallback

/**
 * Base callback that ignores load start and progress events.
 */
abstract class NoOpImageCallback<V : View> : LoadCallback<V> {

	/**
	 * Empty defaults, so subclasses only need to implement onImageLoaded and onError.
	 */
	override fun onLoadStarted(imageUrl: String?, primaryView: V) = Unit

	override fun onProgress(imageUrl: String, fetchPercentage: Float, primaryView: V) = Unit
}
