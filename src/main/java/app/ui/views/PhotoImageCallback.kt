/*
 * Specializes an image loader callback for a photo ImageView with a progress bar. Failures show an
 * error drawable sized to the view. A network failure queues the image URL for thumbnail-priority
 * caching into the temporary cache directory, tagged with the project id. The border background is
 * removed while a placeholder shows and restored when decoration is cleared.
 */
package app.ui.views

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.annotation.ColorInt
import app.prefs.ErrorDrawableFactory
import net.cydalio.app.R
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.ui.imageLoading.SimpleImageLoaderCallback
import net.cydalio.app.ui.lib.FileFetchErrorCode
import java.util.UUID

class PhotoImageCallback(
    private val photoView: ImageView,
    private val progressBar: ProgressBar,
    private val filesCacher: FilesCacher,
    @ColorInt private val photoErrorIconColor: Int,
    @ColorInt private val photoPlaceholderColor: Int,
    private val projectId: UUID?
) : SimpleImageLoaderCallback<View>(photoView, progressBar = progressBar) {
    companion object {
        private val cacheDirectory = CacheDirectory.TEMP
    }

    /**
     * Width and height are read from the view at call time; before layout they are zero.
     */
    override fun createErrorDrawable(errorCode: FileFetchErrorCode): Drawable? {
        return ErrorDrawableFactory.createErrorDrawable(
            photoView.context,
            errorCode,
            photoView.width,
            photoView.height,
            20f,
            20f,
            photoErrorIconColor,
            photoPlaceholderColor
        )
    }

    public override fun onNetworkError(imageUrl: String) {
        filesCacher.queueFile(
            imageUrl,
            cacheDirectory,
            FilesCacher.Priority.THUMB_FILE,
            projectId
        )
    }

    /**
     * Both decoration hooks change photoView rather than the imageView argument.
     */
    override fun showPlaceholderDecoration(imageView: ImageView) {
        photoView.setBackgroundResource(0)
    }

    override fun clearDecoration(imageView: ImageView) {
        photoView.setBackgroundResource(R.drawable.fw_image_border)
    }
}
