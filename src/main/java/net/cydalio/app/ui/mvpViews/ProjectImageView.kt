/*
 * Shows one project photo in a zoomable viewer, starting with the thumbnail and switching to the
 * full image on request. Every load goes through loadImage, which builds an ImageLoadCallback,
 * gives the loader weak references to the image view and the callback, and keeps the callback
 * strongly in currentCallback. The callback updates displayInfo on success or failure, queues the
 * file in FilesCacher on network errors and falls back to the thumbnail when the full image fails.
 * Taps on the zoom layout toggle the app bar, whose presenter also gets the file timestamp and the
 * date and time formatters.
 */
package net.cydalio.app.ui.mvpViews

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import app.gardebex.ToolbarConsumer
import app.attachments.PhotoLinkDialogs
import app.presenters.NoOpPresenter
import app.prefs.ErrorDrawableFactory
import app.ui.hyperlink.Photo360Viewer
import app.ui.viewext.DimensionUtils
import app.ui.viewext.ThemeColors
import app.util.ShareHelper
import net.cydalio.app.R
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.core.AppComponent
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.ui.imageLoading.ImageLoader
import net.cydalio.app.ui.imageLoading.SimpleImageLoaderCallback
import net.cydalio.app.ui.lib.BitmapDecodeOptions
import net.cydalio.app.ui.lib.FileFetchErrorCode
import net.cydalio.app.ui.lib.ImageDisplayInfo
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.app.ui.models.FileInfoImpl
import net.cydalio.app.ui.mvpViews.lib.RestorableCallbacks
import net.cydalio.app.ui.mvpViews.lib.TimestampAppBarPresenter
import net.cydalio.widgets.drawables.WrapperDrawable
import java.lang.ref.WeakReference
import java.util.UUID

class ProjectImageView(
        private val ui: Photo360Viewer,
        private val fileInfo: FileInfoImpl,
        private val currentUserId : Long,
        private val cacheDirectory: CacheDirectory,
        private val imageLoader: ImageLoader,
        private val filesCacher: FilesCacher,
        private val projectId: UUID,
        private val appComponent: AppComponent,
        private val callback: RestorableCallbacks,
        appBarIconManager: ToolbarActions
) : BaseMvpView(ui.container.context), NoOpPresenter.View2 {
    private var showFull = false
    private var displayInfo: ImageDisplayInfo = ImageDisplayInfo(ImageDisplayInfo.Type.NOTHING, false)
    // Strong reference to the callback, the image loader only keeps a weak one
    private var currentCallback: ImageLoader.LoadCallback<in ImageView>? = null
    private val appBarIconHelper = TimestampAppBarPresenter(context2, appBarIconManager, fileInfo.timestamp, appComponent.syncManager.dateFormatter, appComponent.syncManager.timeFormatter, callback )

    /**
     * The thumbnail load starts during construction, so displayInfo is still NOTHING when
     * loadImage first checks it.
     */
    init {
        loadThumbnail()
        ui.zoomLayout.setOnClickListener {
            appBarIconHelper.toggleAppBar()
        }
    }

    private fun loadFullImage() {
        // The flattened URL is used when present; fullUrl is used only when flattenedUrl is null.
        loadImage(fileInfo.flattenedUrl ?: fileInfo.fullUrl, ImageDisplayInfo.Type.FULL)
    }

    private fun loadThumbnail() {
        loadImage(fileInfo.thumbUrl, ImageDisplayInfo.Type.THUMB)
    }

    private fun loadImage(url: String?, displayType: ImageDisplayInfo.Type) {
        // What is currently displayed decides whether placeholders may be shown, and that result
        // picks both the loader usage and the placeholder flag of the new callback.
        val showPlaceholder = displayInfo.canShowType(displayType)
        val usage = if (showPlaceholder) SimpleImageLoaderCallback.Usage.FOR_CONTENT_AND_PLACEHOLDERS else SimpleImageLoaderCallback.Usage.ONLY_FOR_CONTENT
        val imageLoadCallback = ImageLoadCallback(displayType, usage, showPlaceholder)

        imageLoader.loadImage(
                url,
                cacheDirectory,
                BitmapDecodeOptions.FullImageOptions,
                displayType == ImageDisplayInfo.Type.THUMB, true,
                WeakReference(ui.imageView),
                WeakReference(imageLoadCallback)
        )
        // Replacing the field drops this view's reference to the previous callback, which leaves
        // that callback held only weakly by the loader.
        currentCallback = imageLoadCallback
    }

    fun openFile() {
        // Shares the fullUrl file even when a flattened image is the one being displayed.
        ShareHelper.shareImage(context2, fileInfo.fullUrl, fileInfo.type, cacheDirectory)
    }

    fun setShowFull(showFull: Boolean) {
        this.showFull = showFull
        if (!showFull) {
            loadThumbnail()
        } else if (showFull) {
            loadFullImage()
        }
    }

    fun showMoreActions() {
        showDialog(PhotoLinkDialogs.showPhotoLinkDialog(context2, appComponent, projectId, fileInfo, currentUserId, callback))
    }

    private inner class ImageLoadCallback constructor(private val displayType: ImageDisplayInfo.Type, usage: SimpleImageLoaderCallback.Usage, showPlaceholders: Boolean) : SimpleImageLoaderCallback<View>(ui.imageView, usage, ui.progressBar, showPlaceholders) {
        override fun onNetworkError(imageUrl: String) {
            // Only THUMB and FULL map to a cache priority; any other type, such as NOTHING, leaves
            // priority null, so nothing is queued.
            val priority = when (displayType) {
                ImageDisplayInfo.Type.THUMB -> FilesCacher.Priority.THUMB_FILE
                ImageDisplayInfo.Type.FULL -> FilesCacher.Priority.FULL_FILE
                else -> null
            }
            if (priority != null) {
                filesCacher.queueFile(imageUrl, cacheDirectory, priority, projectId)
            }
        }

        override fun onImageLoaded(imageUrl: String, primaryView: View, bitmap: Bitmap) {
            super.onImageLoaded(imageUrl, primaryView, bitmap)
            // Success is recorded for the type just loaded, and the zoom layout is given the
            // bitmap's pixel size, for example 4000 by 3000.
            displayInfo = ImageDisplayInfo(displayType, true)
            this@ProjectImageView.ui.zoomLayout.setOriginalSize(bitmap.width, bitmap.height)
        }

        override fun onError(imageUrl: String, errorCode: FileFetchErrorCode, primaryView: View) {
            super.onError(imageUrl, errorCode, primaryView)
            displayInfo = ImageDisplayInfo(displayType, false)
            // A failed full image falls back to a thumbnail load, while a failed thumbnail stays
            // failed.
            if (displayType == ImageDisplayInfo.Type.FULL) {
                loadThumbnail()
            }
        }

        override fun createErrorDrawable(errorCode: FileFetchErrorCode): Drawable {
            val ui = this@ProjectImageView.ui
            val errorWidth = ui.imageView.width
            val errorHeight = ui.imageView.height
            val context = context2
            // The base error drawable gets half the view size by integer division, so an 801 by
            // 600 view gives 400 by 300, while the wrapper below keeps the full view size as its
            // intrinsic size.
            val base = ErrorDrawableFactory.createErrorDrawable(
                    context,
                    errorCode,
                    errorWidth / 2,
                    errorHeight / 2,
                    20f,
                    20f,
                    ThemeColors.primaryIconColor(context),
                    ThemeColors.foregroundColor(context),
                    ThemeColors.primaryBorderColor(context),
                    DimensionUtils.dimensionSize(context, R.dimen.fw_image_border_width)
            )
            val builder = WrapperDrawable.Builder(context)
                    .setIntrinsicWidth(errorWidth)
                    .setIntrinsicHeight(errorHeight)
                    .setInsetWidthPercentage(50f)
                    .setInsetHeightPercentage(50f)
            return WrapperDrawable(context, base, builder.build())
        }
    }

    fun setAppBarWrapper(appBarWrapper: ToolbarConsumer) {
        appBarIconHelper.setupAppBar(appBarWrapper)
    }
}
