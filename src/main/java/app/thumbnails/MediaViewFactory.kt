/*
 * Turns media items into RecyclerView rows that show a thumbnail with an overlaid action icon, and
 * handles clicks and a delete action mode. The two companion factories choose the icon, its colour
 * and background, and the thumbnail tint, then call the private constructor. createViewHolder gets
 * raw views from MediaCallback and wraps them in MediaViewHolder2, whose bindContent stores the
 * item and starts an image load. Loader events go to ThumbCallback, which toggles the border, tint
 * and action icon, and queues the thumbnail with FilesCacher on a network error. A long click
 * either clears the selection or starts an action mode whose delete item selects the media's id.
 */
package app.thumbnails

import adapter.ItemInfo
import android.content.Context
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import app.filter.list.ItemSelector
import app.ui.viewext.ColorUtils
import app.ui.viewext.ThemeColors
import app.ui.views.ActionBarMenuHelper
import app.ui.views.ActionModeCallbackBase
import app.ui.views.ActionModeSelector
import app.viewholder.ActionModeViewHolder
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.ui.imageLoading.ImageLoader
import net.cydalio.app.ui.imageLoading.SimpleImageLoaderCallback
import net.cydalio.app.ui.lib.BitmapDecodeOptions
import net.cydalio.app.ui.lib.CydalioIcons
import net.cydalio.app.ui.lib.FileFetchErrorCode

/**
 * Built only through the companion factories. A null deleteMediaCallback turns off long-click
 * handling, and a null actionModeManager means no action mode is started.
 */
class MediaViewFactory<M : Any> private constructor(private val context: Context,
                                              itemInfo: ItemInfo<M>,
                                              private val actionIcon: IIcon,
                                              private val actionIconSizeInPx: Int,
                                              private val actionIconColor: Int,
                                              private val actionIconBackground: Drawable?,
                                              private val thumbColorFilter: ColorFilter?,
                                              private val projectId: UUID,
                                              private val imageLoader: ImageLoader,
                                              private val filesCacher: FilesCacher,
                                              private val callback: MediaViewFactory.MediaCallback<in M>,
                                              private val deleteMediaCallback: ItemSelector<in M>?,
                                              private val actionModeManager: ActionModeSelector<in UUID>?)
    : ItemAdapter<M, MediaViewFactory<M>.MediaViewHolder2>(itemInfo) {


    /**
     * Use sites declare it with in-variance, so a callback written for a supertype of M can be
     * passed.
     */
    interface MediaCallback<M> {
        fun getThumbUrl(media: M): String

        fun getMediaId(media: M): UUID

        fun createViews(parent: ViewGroup): MediaViewHolder

        fun onMediaClick(actionableMedia: M)
    }

    inner class MediaViewHolder2(itemView: View, private val actionIconView: ImageView, private val thumbImageView: ImageView,
                                 private val progressBar: ProgressBar) : ActionModeViewHolder<M, UUID>(itemView, actionModeManager), View.OnClickListener, View.OnLongClickListener {

        /**
         * Set in bindContent and read by the click handlers, so a click before any bind would
         * throw UninitializedPropertyAccessException.
         */
        private lateinit var model: M

        init {
            actionIconView.background = actionIconBackground
            // The icon is drawn once per holder with the factory's colour and pixel size, and
            // binding never changes it.
            actionIconView.setImageDrawable(IconicsDrawable(context, actionIcon).color(actionIconColor).sizePx(actionIconSizeInPx).respectFontBounds(true))
            // The listeners go on the thumbnail rather than the whole item view, so only taps on
            // the image trigger them.
            thumbImageView.setOnClickListener(this)
            thumbImageView.setOnLongClickListener(this)
        }

        override fun bindContent(t: M) {
            model = t

            thumbImageView.contentDescription = context.getString(R.string.fw_cd_thumbnail)
            // The view and the callback are passed as WeakReferences, so the loader's references
            // alone cannot keep a discarded row alive.
            imageLoader.loadImage(callback.getThumbUrl(model), cacheDirectory, BitmapDecodeOptions.FullImageOptions,
                    true, true, WeakReference(thumbImageView), WeakReference(thumbCallback))
        }

        /**
         * Setting isSelected lets selector drawables on the item view show the selected state.
         */
        override fun setSelectedState(enabled: Boolean) {
            itemView.isSelected = enabled
        }

        override fun getItemId(t: M): UUID = callback.getMediaId(t)

        override fun onClick(v: View) {
            callback.onMediaClick(model)
        }

        /**
         * Returns false, leaving the long press unconsumed, when there is no selector. Otherwise
         * the press is always consumed. If canSelect refuses the item, the current selection is
         * cleared instead of starting an action mode.
         */
        override fun onLongClick(v: View): Boolean {
            if (deleteMediaCallback == null)
                return false

            val selection = deleteMediaCallback.canSelect(model)
            if (!selection) {
                deleteMediaCallback.clearSelection()
            } else {
                val id = callback.getMediaId(model)
                // The id is captured in ActionCallback, so a later delete tap refers to this item
                // even if the holder has been rebound in the meantime.
                actionModeManager?.startActionMode(id, itemView, ActionCallback(id))
            }
            return true
        }

        /**
         * The loader only gets a WeakReference to this callback, so this field keeps it reachable
         * for as long as the holder lives.
         */
        private val thumbCallback: SimpleImageLoaderCallback<View> = ThumbCallback()

        private inner class ThumbCallback : SimpleImageLoaderCallback<View>(thumbImageView, progressBar = progressBar) {

            // A failed fetch shows a plain rectangle in the theme's foreground colour.
            override fun createErrorDrawable(errorCode: FileFetchErrorCode): Drawable = ColorDrawable(defaultIconColor)

            override fun onNetworkError(imageUrl: String) {
                // Queues the URL for caching at thumbnail priority under this project, into the
                // same TEMP directory that bindContent loads from.
                filesCacher.queueFile(imageUrl, cacheDirectory, FilesCacher.Priority.THUMB_FILE, projectId)
            }

            // While the placeholder shows, the border, tint and action icon are removed. INVISIBLE
            // keeps the icon's layout space, so the row does not shift.
            override fun showPlaceholderDecoration(imageView: ImageView) {
                thumbImageView.setBackgroundResource(0)
                thumbImageView.colorFilter = null
                actionIconView.visibility = View.INVISIBLE
            }

            // Restores the decoration. thumbColorFilter is null for thumbnail adapters and a dark
            // overlay for icon adapters.
            override fun clearDecoration(imageView: ImageView) {
                thumbImageView.setBackgroundResource(R.drawable.fw_image_border)
                thumbImageView.colorFilter = thumbColorFilter
                actionIconView.visibility = View.VISIBLE
            }
        }
    }

    private inner class ActionCallback(private val id: UUID)
        : ActionModeCallbackBase() {

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            // Only the delete item is handled: it marks the id as selected in deleteMediaCallback
            // and ends the mode. Every other item returns false.
            if (item.itemId == R.id.action_delete) {
                deleteMediaCallback?.selectById(id)
                mode.finish()
                return true
            }

            return false
        }

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            val menuInflater = mode.menuInflater

            menuInflater?.inflate(R.menu.copy_edit_delete_action_menu, menu)
            ActionBarMenuHelper.setupActionMenu(context, menu, isDeletable = true)
            // Returning true tells the framework to go ahead and create the action mode.
            return true
        }
    }

    /**
     * Read once during construction, before any holder exists, and used by ThumbCallback for its
     * error drawable.
     */
    private val defaultIconColor = ThemeColors.instance.foregroundColor(context)

    override fun createViewHolder(parent: ViewGroup): MediaViewHolder2 {
        val views = callback.createViews(parent)

        // MediaViewHolder lists the thumbnail before the icon, but MediaViewHolder2 takes the icon
        // first, so the arguments are reordered here.
        return MediaViewHolder2(views.container, views.iconImageView, views.thumbImageView, views.progressView)
    }

    override fun bindViewHolder(item: M, holder: MediaViewHolder2) {
        holder.bind(item)
    }

    class MediaViewHolder(val container: ViewGroup, val thumbImageView: ImageView, val iconImageView: ImageView, val progressView: ProgressBar)

    companion object Factory {
        /**
         * Shared by every factory instance, both for loading thumbnails and for queuing them.
         */
        private val cacheDirectory = CacheDirectory.TEMP

        fun <T : Any> createThumbAdapter(context: Context,
                                   itemInfo: ItemInfo<T>,
                                   actionIconSizeInPx: Int,
                                   projectId: UUID,
                                   imageLoader: ImageLoader,
                                   filesCacher: FilesCacher,
                                   callback: MediaViewFactory.MediaCallback<in T>,
                                   deleteMediaCallback: ItemSelector<in T>?,
                                   actionModeManager: ActionModeSelector<in UUID>?): MediaViewFactory<T> {
            // Thumbnail variant: a 360 icon on a drawable background, in the theme's primary icon
            // colour, with no tint on the image.
            val actionIcon = CydalioIcons.Icon.fwi_360
            val actionIconColor = ThemeColors.instance.primaryIconColor(context)
            val actionIconBg = ContextCompat.getDrawable(context, R.drawable.fw_spherical_photo_thumb_action_icon_bg)
            return MediaViewFactory(context, itemInfo, actionIcon, actionIconSizeInPx, actionIconColor, actionIconBg,
                    null, projectId, imageLoader, filesCacher, callback, deleteMediaCallback, actionModeManager)
        }

        fun <M : Any> createIconAdapter(context: Context,
                                  itemInfo: ItemInfo<M>,
                                  actionIconSizeInPx: Int,
                                  projectId: UUID,
                                  imageLoader: ImageLoader,
                                  filesCacher: FilesCacher,
                                  callback: MediaViewFactory.MediaCallback<in M>,
                                  deleteMediaCallback: ItemSelector<in M>?,
                                  actionModeManager: ActionModeSelector<in UUID>?): MediaViewFactory<M> {
            val actionIcon = GoogleMaterial.Icon.gmd_play_arrow
            val actionIconColor = ColorUtils.instance.getColor(context, net.cydalio.themes.R.color.fw_icon_color_on_dark_bg)
            // Icon variant with no icon background. Color.argb(100, 0, 0, 0) is black at alpha
            // 100/255, about 39%, and SRC_ATOP paints it only over the image's opaque pixels,
            // which darkens the thumbnail under the play icon.
            return MediaViewFactory(context, itemInfo, actionIcon, actionIconSizeInPx, actionIconColor, null,
                    PorterDuffColorFilter(Color.argb(100, 0, 0, 0), PorterDuff.Mode.SRC_ATOP), projectId, imageLoader, filesCacher, callback, deleteMediaCallback, actionModeManager)
        }
    }


}
