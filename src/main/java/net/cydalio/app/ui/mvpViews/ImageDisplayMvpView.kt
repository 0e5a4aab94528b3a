/*
 * Shows one file's image full-screen, choosing between a zoomable flat image and a panorama viewer
 * based on the file's type. Construction runs in a fixed order. Visibility and the toolbar are set
 * per type, then the full-image callback is built, the cached thumbnail is requested, the
 * timestamp is written, and finally the full image is requested. Panoramas get a
 * touch-intercepting overlay that feeds pinch gestures to a scale detector, plus a button that
 * toggles between touch and gyroscope tracking. The button handler and the icon both read and
 * update the shared vrViewMode state.
 */
package net.cydalio.app.ui.mvpViews

import android.graphics.Bitmap
import android.graphics.Color
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import fields.Navigable
import app.presenters.PlaceholderPresenter
import app.ui.viewext.DimensionUtils
import app.ui.viewext.ThemeColors
import app.ui.viewext.ViewUtils
import com.google.vr.sdk.widgets.pano.VrPanoramaView
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import java.lang.ref.WeakReference
import net.cydalio.app.R
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.ui.imageLoading.ImageLoader
import net.cydalio.app.ui.imageLoading.SimpleImageLoaderCallback
import net.cydalio.app.ui.imageLoading.VrPanoramaImageLoader
import net.cydalio.app.ui.lib.BitmapDecodeOptions
import net.cydalio.app.ui.lib.ToolbarActions
import net.cydalio.app.ui.models.FileInfo
import net.cydalio.widgets.layouts.RestrictiveZoomPanLayout
import net.cydalio.widgets.layouts.TouchInterceptingLayout
import org.joda.time.format.DateTimeFormatter

/**
 * A basic view that fills the screen with an image
 */
class ImageDisplayMvpView(
    rootView: ViewGroup,
    private val fileInfo: FileInfo,
    private val cacheDirectory: CacheDirectory,
    private val imageLoader: ImageLoader,
    private val appBarIconManager: ToolbarActions,
    private val isCardboardViewEnabled: Boolean,
    private val dateFormatter: DateTimeFormatter,
    private val timeFormatter: DateTimeFormatter
) : BaseMvpView(rootView.context),
    PlaceholderPresenter.PlaceholderView {
    companion object {
        /**
         * Used for every hide in this view, so a hidden view also gives up its layout space.
         */
        const val hiddenVisibility = View.GONE
    }

    /**
     * How the panorama follows the user. It starts as PURE_TOUCH to match the
     * setPureTouchTracking(true) call in setupVrMode.
     */
    private enum class VrViewMode {
        PURE_TOUCH,
        GYROSCOPE,
    }

    /**
     * Assigned in setupImageLoading, which init runs before loadImage; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var imageLoaderCallback: ImageLoader.LoadCallback<ImageView>

    private val toolbar = ViewUtils.findViewTyped<Toolbar>(rootView, R.id.fw_app_toolbar)
    private val vrModeButton = ViewUtils.findViewTyped<View>(rootView, R.id.btn_vr_viewing_mode)
    private val imageView = ViewUtils.findViewTyped<ImageView>(rootView, R.id.image)
    private val progressBar = ViewUtils.findViewTyped<ProgressBar>(rootView, R.id.progress_bar)
    private val vrPanoramaView = ViewUtils.findViewTyped<VrPanoramaView>(rootView, R.id.vr_view)
    private val touchInterceptingLayout = ViewUtils.findViewTyped<TouchInterceptingLayout>(rootView, R.id.touch_intercepting_layout)
    private val zoomPanLayout = ViewUtils.findViewTyped<RestrictiveZoomPanLayout>(rootView, R.id.zoom_pan_layout)
    private val timestampView = ViewUtils.findViewTyped<TextView>(rootView, R.id.timestamp)
    /**
     * Built during field initialization with the inner PinchZoomListener. It only receives events
     * from ZoomTouchInterceptListener, so pinch zoom is active only for panoramas.
     */
    private val scaleGestureDetector = ScaleGestureDetector(context, PinchZoomListener())

    private var vrViewMode = VrViewMode.PURE_TOUCH

    /**
     * setupImageLoading must come before loadImage because loadImage reads the lateinit callback.
     * The thumbnail request is issued before the full-image request.
     */
    init {
        applyTypeVisibility()
        setupImageLoading()
        loadThumbnail()
        showTimestamp()
        loadImage()
    }

    /**
     * Requests the full-size image without keeping it in the memory cache, and downloads it when
     * the cache directory lacks it.
     */
    private fun loadImage() {
        // The loader receives only weak references, so this view has to keep the callback strongly
        // in imageLoaderCallback.
        imageLoader.loadImage(
            imageUrl = fileInfo.fullUrl,
            cacheDirectory = cacheDirectory,
            decodeOptions = BitmapDecodeOptions.FullImageOptions,
            holdInMemoryCache = false,
            downloadIfNotInCache = true,
            primaryViewWr = WeakReference(imageView),
            callbackWr = WeakReference(imageLoaderCallback)
        )
    }

    /**
     * The title falls back to the generic photo string when fileName is null. The navigate menu
     * item and its listener are added only when fileInfo also implements Navigable.
     */
    private fun setupToolbar() {
        toolbar.title = fileInfo.fileName ?: getResourceString(R.string.fw_photo)
        appBarIconManager.setupToolbar(toolbar)

        if (fileInfo is Navigable) {
            toolbar.inflateMenu(R.menu.photo)
            toolbar.menu.findItem(R.id.action_navigate).icon = IconicsDrawable(context, GoogleMaterial.Icon.gmd_send)
                .color(ThemeColors.primaryIconColor(context))
                .actionBar()
                .respectFontBounds(true)
            // Returns false for any item other than navigate, so those clicks are left unconsumed.
            toolbar.setOnMenuItemClickListener { item ->
                if (item.itemId != R.id.action_navigate) false else {
                    (fileInfo as Navigable).navigate(context)
                    true
                }
            }
        }
    }

    /**
     * Panorama files get a VrPanoramaImageLoader that draws into vrPanoramaView and hides the flat
     * image view once the full bitmap arrives. Every other type gets a content callback that first
     * passes the bitmap's pixel size to zoomPanLayout (for example 4000 by 3000) before the base
     * class handles the bitmap.
     */
    private fun setupImageLoading() {
        imageLoaderCallback = when (fileInfo.type) {
            FileInfo.Type.PHOTO_SPHERE -> object : VrPanoramaImageLoader<ImageView>(vrPanoramaView, progressBar, true) {
                override fun onImageLoaded(imageUrl: String, primaryView: ImageView, bitmap: Bitmap) {
                    imageView.visibility = hiddenVisibility
                    super.onImageLoaded(imageUrl, primaryView, bitmap)
                }
            }

            else -> object : SimpleImageLoaderCallback<ImageView>(
                imageView,
                SimpleImageLoaderCallback.Usage.FOR_CONTENT_AND_PLACEHOLDERS,
                progressBar,
                true
            ) {
                override fun onImageLoaded(imageUrl: String, primaryView: ImageView, bitmap: Bitmap) {
                    zoomPanLayout.setOriginalSize(bitmap.width, bitmap.height)
                    super.onImageLoaded(imageUrl, primaryView, bitmap)
                }
            }
        }
    }

    /**
     * A cache-only request: the thumbnail is never downloaded here, and unlike the full image it
     * is kept in the memory cache. It uses the same decode options, image view and progress bar as
     * the non-panorama full-image callback.
     */
    private fun loadThumbnail() {
        val thumbUrl = fileInfo.thumbUrl
        val thumbOptions = BitmapDecodeOptions.FullImageOptions
        val thumbImageCallback = SimpleImageLoaderCallback<ImageView>(
            imageView,
            SimpleImageLoaderCallback.Usage.FOR_CONTENT_AND_PLACEHOLDERS,
            progressBar,
            true
        )

        imageLoader.loadImage(
            imageUrl = thumbUrl,
            cacheDirectory = cacheDirectory,
            decodeOptions = thumbOptions,
            holdInMemoryCache = true,
            downloadIfNotInCache = false,
            primaryViewWr = WeakReference(imageView),
            callbackWr = WeakReference(thumbImageCallback)
        )
    }

    /**
     * Prints the one timestamp twice, once with each formatter, and joins the date and time parts
     * through the two-string resource.
     */
    private fun showTimestamp() {
        timestampView.text = context.getString(
            R.string.fw_two_strings,
            dateFormatter.print(fileInfo.timestamp),
            timeFormatter.print(fileInfo.timestamp)
        )
    }

    /**
     * Panoramas hide the toolbar, zoom layout and timestamp, then set up the VR controls. Other
     * types set up and show the toolbar, zoom layout and timestamp, and hide the touch overlay.
     * vrModeButton is made visible only in the panorama branch.
     */
    private fun applyTypeVisibility() {
        when (fileInfo.type) {
            FileInfo.Type.PHOTO_SPHERE -> {
                toolbar.visibility = hiddenVisibility
                zoomPanLayout.visibility = hiddenVisibility
                timestampView.visibility = hiddenVisibility

                setupVrMode()
            }

            else -> {
                setupToolbar()
                toolbar.visibility = View.VISIBLE
                zoomPanLayout.visibility = View.VISIBLE
                touchInterceptingLayout.visibility = hiddenVisibility
                timestampView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The overlay is shown and given the listener that passes touches to the pinch detector. The
     * info and fullscreen buttons are always off, and the stereo button follows
     * isCardboardViewEnabled.
     */
    private fun setupVrMode() {
        touchInterceptingLayout.apply {
            visibility = View.VISIBLE
            setOnTouchInterceptListener(ZoomTouchInterceptListener())
        }
        vrPanoramaView.apply {
            setInfoButtonEnabled(false)
            setFullscreenButtonEnabled(false)
            setPureTouchTracking(true)
            setStereoModeButtonEnabled(isCardboardViewEnabled)
        }
        vrModeButton.visibility = View.VISIBLE
        updateVrModeIcon()
        vrModeButton.setOnClickListener { onVrModeButtonClick() }
    }

    /**
     * Shows the current mode rather than the next one: a touch icon in PURE_TOUCH and a
     * 3D-rotation icon in GYROSCOPE, drawn light grey at the actionable-media icon size.
     */
    private fun updateVrModeIcon() {
        vrModeButton.background = IconicsDrawable(
            context, when (vrViewMode) {
                VrViewMode.PURE_TOUCH -> GoogleMaterial.Icon.gmd_touch_app
                VrViewMode.GYROSCOPE -> GoogleMaterial.Icon.gmd_3d_rotation
            }
        )
            .respectFontBounds(true)
            .color(Color.LTGRAY)
            .sizePx(DimensionUtils.dimensionSize(context, R.dimen.fw_actionable_media_full_icon_dimen))
    }

    /**
     * Flips the mode and sets both tracking flags together. Gyroscope mode turns off pure-touch
     * and touch tracking, and touch mode turns both back on. The icon is refreshed after the state
     * changes so it matches the new mode.
     */
    private fun onVrModeButtonClick() {
        when (vrViewMode) {
            VrViewMode.PURE_TOUCH -> {
                vrViewMode = VrViewMode.GYROSCOPE
                vrPanoramaView.setPureTouchTracking(false)
                vrPanoramaView.setTouchTrackingEnabled(false)
            }

            VrViewMode.GYROSCOPE -> {
                vrViewMode = VrViewMode.PURE_TOUCH
                vrPanoramaView.setPureTouchTracking(true)
                vrPanoramaView.setTouchTrackingEnabled(true)
            }
        }

        updateVrModeIcon()
    }

    // Scales the panorama view, clamped between 1x and 6x
    private inner class PinchZoomListener : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        /**
         * The accumulated zoom persists across gestures, starting at 1x, and is applied to both
         * axes of vrPanoramaView.
         */
        private var currentScale = 1f

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val scaleFactor = detector.scaleFactor
            return when {
                // A gesture that pushes further past a limit (shrinking at 1x or growing at 6x)
                // changes nothing and returns false.
                scaleFactor < 1 && currentScale <= 1 || scaleFactor > 1 && currentScale >= 6 -> false
                else -> {
                    // Multiplies the stored zoom by the gesture factor, then clamps it. At 5x a
                    // factor of 1.5 gives 7.5, which is clamped to 6. At 1.2x a factor of 0.5
                    // gives 0.6, which is clamped to 1.
                    currentScale *= scaleFactor

                    if (currentScale < 1) {
                        currentScale = 1f
                    }

                    if (currentScale > 6) {
                        currentScale = 6f
                    }

                    vrPanoramaView.scaleX = currentScale
                    vrPanoramaView.scaleY = currentScale

                    true
                }
            }
        }
    }

    // Feeds ongoing touches to the pinch detector and intercepts release/cancel events
    private inner class ZoomTouchInterceptListener : TouchInterceptingLayout.TouchInterceptListener {
        /**
         * Up, cancel and secondary-pointer-up actions return true, meaning they are intercepted.
         * Every other action is passed to the scale detector and returns false.
         */
        override fun interceptTouchEvent(ev: MotionEvent): Boolean {
            val actionMasked = ev.actionMasked
            return when {
                actionMasked == MotionEvent.ACTION_UP -> true
                actionMasked == MotionEvent.ACTION_CANCEL -> true
                actionMasked == MotionEvent.ACTION_POINTER_UP -> true
                else -> {
                    scaleGestureDetector.onTouchEvent(ev)
                    false
                }
            }
        }

        /**
         * Returns false for every event it is handed.
         */
        override fun handleTouchEvent(ev: MotionEvent) = false
    }
}
