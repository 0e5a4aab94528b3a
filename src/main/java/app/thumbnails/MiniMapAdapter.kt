/*
 * Shows each MiniMap as a row with its floorplan's title, an optional description and a thumbnail
 * of the floorplan's latest sheet. createViewHolder inflates the row layout, and bindViewHolder
 * hands the item to MiniMapViewHolder.bind, which fills the text, picks the pin artist and asks
 * imageLoader to load the sheet's thumbUrl. Loading reports back to the holder's single
 * ThumbnailCallback. That callback draws the bitmap with inlays, builds a sized error drawable,
 * and on a network error queues the sheet in filesCacher. Taps on the image go to
 * MiniMapClickListener with the MiniMap bound last.
 */
package app.thumbnails

import adapter.ItemInfo
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.canvas.widgets.setGone
import app.canvas.widgets.setVisible
import app.fields.MiniMap
import app.pin.inlay.PinInlayDrawer
import app.prefs.ErrorDrawableFactory
import app.ui.viewext.DimensionUtils
import app.ui.viewext.ThemeColors
import app.ui.viewext.ViewUtils
import app.ui.views2.PinImageView
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.ui.imageLoading.ImageLoader
import net.cydalio.app.ui.imageLoading.SimpleImageLoaderCallback
import net.cydalio.app.ui.lib.BitmapDecodeOptions
import net.cydalio.app.ui.lib.FileFetchErrorCode
import net.cydalio.models.Sheet
import net.cydalio.models.Task
import net.cydalio.widgets.artists.TextArtist

class MiniMapAdapter(context: Context,
        itemInfo: ItemInfo<MiniMap>,
        private val projectId: UUID,
        private val imageLoader: ImageLoader,
        private val filesCacher: FilesCacher,
        private val callback: MiniMapClickListener) : ItemAdapter<MiniMap, MiniMapAdapter.MiniMapViewHolder>(itemInfo) {

    /**
     * Read lazily on first use, which is inside createErrorDrawable; together with imageHeight it
     * gives the error drawable's size.
     */
    private val imageWidth by lazy {
        DimensionUtils.dimensionSize(context, R.dimen.fw_mini_map_image_width)
    }

    private val imageHeight by lazy {
        DimensionUtils.dimensionSize(context, R.dimen.fw_mini_map_image_height)
    }

    /**
     * gridHeight and gridWidth hold theme colours, not sizes; they are passed as the last two
     * arguments of ErrorDrawableFactory.createErrorDrawable.
     */
    private val gridHeight by lazy {
        ThemeColors.foregroundColor(context)
    }

    private val gridWidth by lazy {
        ThemeColors.primaryIconColor(context)
    }

    override fun bindViewHolder(item: MiniMap, holder: MiniMapViewHolder) {
        holder.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): MiniMapViewHolder {
        val planThumbView = ViewUtils.inflateLayout(R.layout.entry_plan_thumb, parent, false)
        return MiniMapViewHolder(planThumbView)
    }

    /**
     * Listener for clicking on a mini map
     */
    interface MiniMapClickListener {

        fun onMiniMapClicked(miniMap: MiniMap)
    }

    /**
     * Holders are recycled, so bind must reset every view state that an earlier item may have
     * changed.
     */
    inner class MiniMapViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        private val planImageView = ViewUtils.findViewTyped<PinImageView>(view, R.id.plan_thumb_image)
        private val titleView = ViewUtils.findViewTyped<TextView>(view, R.id.plan_title)
        private val descriptionView = ViewUtils.findViewTyped<TextView>(view, R.id.plan_description)

        private val progressCallback: ThumbnailCallback
        /**
         * Set only by bind; onClick and onNetworkError read it, so calling them before the first
         * bind throws UninitializedPropertyAccessException.
         */
        private lateinit var miniMap: MiniMap
        /**
         * Recomputed on every access, so it always reflects the MiniMap currently bound, not the
         * one bound when a load started.
         */
        private val latestSheet: Sheet?
            get() = miniMap.latestSheet

        init {
            planImageView.setOnClickListener(this)
            // Handed to ThumbnailCallback, which passes it to its superclass as progressBar.
            val progressBar = itemView.findViewById<View>(R.id.progress_bar) as ProgressBar
            progressCallback = ThumbnailCallback(progressBar)

            // Pins need to be able to draw outside the bounds of the imageView
            val container: ViewGroup = ViewUtils.findViewTyped(view, R.id.plan_thumb_container)
            container.clipChildren = false
            container.clipToPadding = false
        }

        fun bind(miniMap: MiniMap) {
            this.miniMap = miniMap

            titleView.text = miniMap.floorplan.name
            val description = miniMap.floorplan.description
            // A null or empty description hides the view; setVisible is needed in the other branch
            // because a recycled holder may have hidden it for an earlier item.
            if (description.isNullOrEmpty()) {
                descriptionView.setGone()
            } else {
                descriptionView.setVisible()
                descriptionView.text = description
            }

            val sheet = latestSheet
            val fileWidth = sheet?.fileWidth
            val fileHeight = sheet?.fileHeight
            // Without a sheet and both file dimensions, neither the pin nor the thumbnail is
            // loaded, and the image view and pin left by the previous binding are cleared.
            if (sheet != null && fileWidth != null && fileHeight != null) {
                // Only GEO_PINNED tasks get a PinInlayDrawer, built with the sheet's fileWidth and
                // fileHeight; other tasks clear the artist so a previous item's pin is not drawn.
                if (miniMap.pin.fatTask.task.taskType == Task.TaskType.GEO_PINNED) {
                    planImageView.pinArtist = PinInlayDrawer(planImageView.context, miniMap.pin, TextArtist(), fileWidth, fileHeight)
                } else {
                    planImageView.pinArtist = null
                }

                val thumbUrl = sheet.thumbUrl
                val directory = cacheDirectory
                val options = BitmapDecodeOptions.FullImageOptions
                // The image view and callback are passed as WeakReferences, so the loader's own
                // references do not keep the holder's views reachable.
                imageLoader.loadImage(thumbUrl, directory, options, true, true,
                        WeakReference(planImageView), WeakReference(progressCallback))
            } else {
                planImageView.pinArtist = null
                planImageView.setImageDrawable(null)
            }
        }

        /**
         * Reports whichever MiniMap was bound last, even if its thumbnail has not finished
         * loading.
         */
        override fun onClick(v: View) {
            callback.onMiniMapClicked(miniMap)
        }

        /**
         * The superclass gets planImageView as its primary view; this subclass adds the inlay
         * drawing, error drawable, cache queueing and border handling.
         */
        private inner class ThumbnailCallback(progressBar: ProgressBar) : SimpleImageLoaderCallback<View>(planImageView, progressBar = progressBar) {

            override fun onImageLoaded(imageUrl: String, primaryView: View, bitmap: Bitmap) {
                super.onImageLoaded(imageUrl, primaryView, bitmap)
                // The superclass runs first, then the bitmap is set again through
                // setBitmapWithInlays so the pin artist can draw over it.
                planImageView.setBitmapWithInlays(bitmap, true)
            }

            override fun createErrorDrawable(errorCode: FileFetchErrorCode): Drawable {
                val context = planImageView.context
                return ErrorDrawableFactory.createErrorDrawable(context, errorCode,
                        imageWidth, imageHeight, 20f, 20f,
                        gridWidth, gridHeight)
            }

            /**
             * latestSheet is read when the failure arrives, so after a rebind it belongs to the
             * new item. Nothing is queued unless both id and version are known.
             */
            override fun onNetworkError(imageUrl: String) {
                val rawSheetId = latestSheet?.id
                val rawSheetVersion = latestSheet?.version
                if (rawSheetId != null && rawSheetVersion != null) {
                    filesCacher.queueSheet(imageUrl, cacheDirectory, projectId, miniMap.floorplan.id,
                            rawSheetId, rawSheetVersion)
                }
            }

            /**
             * Background resource 0 removes the border while the placeholder shows.
             */
            override fun showPlaceholderDecoration(imageView: ImageView) {
                imageView.setBackgroundResource(0)
            }

            /**
             * Restores the border background that showPlaceholderDecoration removed.
             */
            override fun clearDecoration(imageView: ImageView) {
                imageView.setBackgroundResource(R.drawable.fw_image_border)
            }
        }
    }

    companion object {

        /**
         * The same directory goes to both loadImage and queueSheet.
         */
        private val cacheDirectory = CacheDirectory.FLOORPLAN
    }
}
