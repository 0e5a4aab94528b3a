/*
 * Binds a user's title and photo into views that are looked up by id in the item view. bind sets
 * the title and asks the ImageLoader for the full-size photo. It also places an oval, bordered
 * default drawable when the URL is null or empty. The inner callback passes the progress bar to
 * its superclass and swaps in the default drawable on errors. It queues failed URLs with
 * FilesCacher, drops the oval border while a placeholder shows, and restores that border when the
 * decoration is cleared.
 */
package app.viewholder

import app.ui.viewext.ViewUtils

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.core.content.res.ResourcesCompat

import com.makeramen.roundedimageview.RoundedImageView

import java.lang.ref.WeakReference

import app.fields.UserDisplayable

import net.cydalio.app.R
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.ui.imageLoading.ImageLoader
import net.cydalio.app.ui.imageLoading.SimpleImageLoaderCallback
import net.cydalio.app.ui.lib.BitmapDecodeOptions
import net.cydalio.app.ui.lib.FileFetchErrorCode

/**
 * Displays a [UserDisplayable].
 */
class UserViewHolder(
    itemView: View,
    private val photoBorderColor: Int,
    private val photoBorderWidth: Float,
    private val filesCacher: FilesCacher,
    private val imageLoader: ImageLoader
) {
    private val nameView: CheckedTextView
    private val progressBar: ProgressBar
    private val photoView: RoundedImageView
    private val photoCallback: UserViewHolder.UserPhotoCallback

    init {
        // Main item views
        nameView = ViewUtils.findViewTyped(itemView, R.id.user_name)
        progressBar = ViewUtils.findViewTyped(itemView, R.id.progress_bar)
        photoView = ViewUtils.findViewTyped(itemView, R.id.user_photo)
        // The callback needs the views above, so it is created after them
        photoCallback = UserPhotoCallback()
    }

    /**
     * Returns the default user photo drawable.
     */
    private fun getDefaultPhotoDrawable(): Drawable {
        val context = photoView.context
        val drawable = ResourcesCompat.getDrawable(
            context.resources,
            R.drawable.default_user_profile_photo,
            context.theme
        )
        // The !! throws if the default profile drawable resource cannot be loaded, so callers
        // never receive null.
        return drawable!!
    }

    /**
     * Sets the border on the photo.
     */
    private fun setPhotoBorder() {
        // The same border is applied both when the default photo is set directly and when the
        // callback clears its decoration.
        photoView.setOval(true)
        photoView.borderColor = photoBorderColor
        photoView.borderWidth = photoBorderWidth
    }

    fun bind(userViewModel: UserDisplayable) {
        nameView.text = userViewModel.title

        // Load the user photo
        val photoUrl = userViewModel.photoUrl
        // This is called even when the URL is null or empty. The full image is decoded here, with
        // no sampling bound.
        imageLoader.loadImage(
            photoUrl,
            CACHE_DIRECTORY,
            BitmapDecodeOptions.FullImageOptions,
            true,
            true,
            WeakReference(photoView),
            WeakReference(photoCallback)
        )

        // Without a photo URL we need to show a place holder
        if (photoUrl == null || photoUrl.isEmpty()) {
            // The border is set explicitly here because the default drawable is assigned directly
            // rather than through the callback.
            setPhotoBorder()
            photoView.setImageDrawable(getDefaultPhotoDrawable())
        }
    }

    val nameTextView: CheckedTextView
        get() = nameView

    /**
     * Bound to this holder's photoView and progressBar, so one instance serves every call to bind.
     */
    private inner class UserPhotoCallback :
        SimpleImageLoaderCallback<ImageView>(
            photoView, progressBar = progressBar
        ) {

        override fun createErrorDrawable(errorCode: FileFetchErrorCode): Drawable? {
            return getDefaultPhotoDrawable()
        }

        override fun onNetworkError(imageUrl: String) {
            filesCacher.queueFile(
                imageUrl,
                CACHE_DIRECTORY,
                FilesCacher.Priority.USER_PROFILE_PIC,
                null
            )
        }

        /**
         * While a placeholder is shown, the oval shape and border are dropped. clearDecoration
         * puts them back through setPhotoBorder.
         */
        override fun showPlaceholderDecoration(imageView: ImageView) {
            super.showPlaceholderDecoration(imageView)

            photoView.setOval(false)
            photoView.borderWidth = 0f
        }

        override fun clearDecoration(imageView: ImageView) {
            super.clearDecoration(imageView)
            setPhotoBorder()
        }
    }

    /**
     * Shared by loadImage and queueFile, so both use the same cache directory.
     */
    companion object {
        private val CACHE_DIRECTORY = CacheDirectory.TEMP
    }
}
