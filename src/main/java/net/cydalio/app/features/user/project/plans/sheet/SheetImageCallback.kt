/*
 * Turns image-loader events for one floorplan sheet into calls on an ImageReadyListener, which
 * gets the bitmap on success and null on error or when the display type is NOTHING. Error
 * drawables are sized from the placeholder view. Network errors queue the sheet with the app's
 * files cacher.
 */
package net.cydalio.app.features.user.project.plans.sheet

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import app.prefs.ErrorDrawableFactory
import app.ui.viewext.ThemeColors
import net.cydalio.app.R
import net.cydalio.app.core.AppComponent
import net.cydalio.app.ui.imageLoading.SimpleImageLoaderCallback
import net.cydalio.app.ui.lib.FileFetchErrorCode
import net.cydalio.app.ui.lib.ImageDisplayInfo
import net.cydalio.models.Sheet
import net.cydalio.widgets.drawables.WrapperDrawable

class SheetImageCallback(private val displayType: ImageDisplayInfo.Type, placeholderImageView: ImageView, private val sheet: Sheet?, private val appComponent: AppComponent, private val callback: ImageReadyListener, progressBar: ProgressBar, usage: SimpleImageLoaderCallback.Usage, showProgress: Boolean) : SimpleImageLoaderCallback<View>(placeholderImageView, usage, progressBar, showProgress) {
    /**
     * Kept here so that createErrorDrawable can read the placeholder's context and size. It is set
     * in the init block.
     */
    private val placeholderImageView: ImageView

    override fun onImageLoaded(imageUrl: String, primaryView: View, bitmap: Bitmap) {
        super.onImageLoaded(imageUrl, primaryView, bitmap)
        deliverBitmap(bitmap)
    }

    private fun deliverBitmap(bitmap: Bitmap?) {
        // The flag in ImageDisplayInfo reports whether a bitmap was passed, so an error or NOTHING
        // gives false.
        callback.onImageReady(bitmap, ImageDisplayInfo(displayType, bitmap != null))
    }

    override fun onError(imageUrl: String, errorCode: FileFetchErrorCode, primaryView: View) {
        super.onError(imageUrl, errorCode, primaryView)
        deliverBitmap(null)
    }

    override fun createErrorDrawable(errorCode: FileFetchErrorCode): Drawable? {
        val context = placeholderImageView.getContext()
        // The size is read when the error happens. A 400x300 placeholder passes 200 and 150 to the
        // factory. Before layout both values are 0.
        val width = placeholderImageView.getWidth()
        val height = placeholderImageView.getHeight()
        val errorInstance = ErrorDrawableFactory
        val errorDrawable = errorInstance.createErrorDrawable(context, errorCode, width / 2, height / 2, 20f, 20f, ThemeColors.instance.primaryIconColor(context), ThemeColors.instance.foregroundColor(context), ThemeColors.instance.primaryBorderColor(context), context.getResources().getDimensionPixelSize(R.dimen.fw_image_border_width))
        // The wrapper takes the placeholder's full width and height as its intrinsic size.
        val spec = WrapperDrawable.Builder(context).setIntrinsicWidth(width).setIntrinsicHeight(height).build()
        return WrapperDrawable(context, errorDrawable, spec)
    }

    override fun onNetworkError(imageUrl: String) {
        // Nothing is queued for a null sheet, or for a sheet with a null floorplanId.
        if (sheet != null) {
            val projectId = sheet.projectId
            val floorplanId = sheet.floorplanId
            val version = sheet.version
            if (floorplanId != null) {
                appComponent.filesCacher.queueSheet(imageUrl, SheetMvpViewHelper.FLOORPLAN_CACHE_DIRECTORY, projectId, floorplanId, sheet.id, version)
            }
        }
    }

    override fun onLoadStarted(imageUrl: String?, primaryView: View) {
        super.onLoadStarted(imageUrl, primaryView)
        // The listener is told at load start that there is no bitmap to show for the NOTHING type.
        if (displayType === ImageDisplayInfo.Type.NOTHING) {
            deliverBitmap(null)
        }
    }

    interface ImageReadyListener {
        //bitmap will be null if the image was unable to load or nothing is to be displayed.
        fun onImageReady(bitmap: Bitmap?, imageDisplayInfo: ImageDisplayInfo?)
    }

    init {
        this.placeholderImageView = placeholderImageView
    }
}
