/*
 * Extends the selectable holder to show a FatBubble with an optional author photo. bindContent
 * lets the subclass bind the bubble first. If a photo view was supplied, it then shows or hides
 * that view based on shouldLoadPhoto and requests the photo through the subclass's ImageLoader,
 * sampled to at most the given dimension. The inner callback shows the default profile drawable on
 * fetch errors and queues the URL with the subclass's FilesCacher on network errors.
 */
package app.viewholder

import app.ui.viewext.ViewUtils

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

import androidx.core.content.res.ResourcesCompat

import java.lang.ref.WeakReference
import java.util.UUID

import net.cydalio.app.R
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.ui.imageLoading.ImageLoader
import net.cydalio.app.ui.imageLoading.SimpleImageLoaderCallback
import net.cydalio.app.ui.lib.BitmapDecodeOptions
import net.cydalio.app.ui.lib.FileFetchErrorCode
import net.cydalio.models.lib.FatBubble

import app.ui.views.ActionModeSelector

/**
 * An action mode viewholder extended to show a [FatBubble]
 * together with its author's photo.
 */
abstract class FatBubbleViewHolder(
    itemView: View,
    private val bubbleAuthorPhotoView: ImageView?,
    bubbleAuthorPhotoDim: Int,
    actionModeManager: ActionModeSelector<in UUID>
) : ActionModeViewHolder<FatBubble, UUID>(itemView, actionModeManager) {

    // Displaying user photo
    private val samplingOptions: BitmapDecodeOptions.SamplingOptions = BitmapDecodeOptions.SamplingOptions(
        bubbleAuthorPhotoDim,
        bubbleAuthorPhotoDim,
        BitmapDecodeOptions.SamplingOptions.Bound.AT_MOST,
        -1
    )
    /**
     * This is null whenever there is no photo view, which makes bindContent skip all photo work.
     */
    private val photoCallback: FatBubbleViewHolder.BubblePhotoCallback? =
        if (bubbleAuthorPhotoView != null) BubblePhotoCallback(bubbleAuthorPhotoView) else null

    companion object {
        /**
         * Shared by loadImage and queueFile, so both use the same cache directory.
         */
        private val CACHE_DIRECTORY = CacheDirectory.TEMP
    }

    private fun getDefaultPhotoDrawable(): Drawable? {
        return ResourcesCompat.getDrawable(
            itemView.context.resources,
            R.drawable.default_user_profile_photo,
            itemView.context.theme
        )
    }

    protected abstract fun getFilesCacher(): FilesCacher
    protected abstract fun getImageLoader(): ImageLoader

    protected abstract fun bindBubble(fatBubble: FatBubble)
    protected abstract fun shouldLoadPhoto(): Boolean

    override fun bindContent(item: FatBubble) {
        bindBubble(item)
        // Both values are null together, and this check lets both be used as non-null below.
        if (bubbleAuthorPhotoView == null || photoCallback == null) {
            return
        }

        // Set the user photo next.  First we decide whether we should show the photo at all.
        val showPhoto: Boolean = shouldLoadPhoto()
        ViewUtils.setVisibilityFlag(bubbleAuthorPhotoView, showPhoto)
        if (showPhoto) {
            // The view and the callback are held only weakly, so this request does not on its own
            // keep a recycled holder reachable.
            getImageLoader().loadImage(
                item.userPhotoUrl,
                CACHE_DIRECTORY,
                samplingOptions,
                true,
                true,
                WeakReference(bubbleAuthorPhotoView),
                WeakReference(photoCallback)
            )
        }

        // If the user has no photo, give it a default image
        if (item.userPhotoUrl == null) {
            // This runs even when the photo is hidden, so the view gets the default drawable
            // instead of keeping an earlier bubble's image.
            bubbleAuthorPhotoView.setImageDrawable(getDefaultPhotoDrawable())
        }
    }

    private inner class BubblePhotoCallback(imageView: ImageView) :
        SimpleImageLoaderCallback<View>(
            imageView
        ) {

        override fun createErrorDrawable(errorCode: FileFetchErrorCode): Drawable? {
            return getDefaultPhotoDrawable()
        }

        /**
         * On a network failure, the URL is queued into the same TEMP directory at profile-picture
         * priority.
         */
        override fun onNetworkError(imageUrl: String) {
            getFilesCacher().queueFile(
                imageUrl,
                CACHE_DIRECTORY,
                FilesCacher.Priority.USER_PROFILE_PIC,
                null
            )
        }
    }
}
