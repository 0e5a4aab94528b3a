/*
 * Abstract list adapter for bubbles shown as a photo thumbnail; a subclass supplies only the row
 * view through createPhotoThumbView. createViewHolder wraps that view in MediaBubbleViewHolder,
 * and bindBubble stores the bubble and asks the shared ImageLoader to load its thumbUrl. The
 * loading callback shows progress, builds error drawables, queues the file in FilesCacher on a
 * network error, and swaps the rounded border on and off. Taps go to PhotoThumbCallback, and long
 * presses open a delete-only action mode. userRole, set through onRoleChanged, is shared by every
 * holder and checked each time a long press happens.
 */
package app.bubble

import adapter.ItemInfo
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import app.prefs.ErrorDrawableFactory
import app.thumbnails.ItemAdapter
import app.thumbnails.ProjectRoleListener
import app.ui.views.ActionBarMenuHelper
import app.ui.views.ActionModeCallbackBase
import app.ui.views.ActionModeSelector
import app.ui.viewext.DimensionUtils
import app.ui.viewext.ThemeColors
import app.ui.viewext.ViewUtils
import app.viewholder.FatBubbleViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.ui.imageLoading.ImageLoader
import net.cydalio.app.ui.imageLoading.SimpleImageLoaderCallback
import net.cydalio.app.ui.lib.BitmapDecodeOptions
import net.cydalio.app.ui.lib.FileFetchErrorCode
import net.cydalio.models.Bubble
import net.cydalio.models.lib.FatBubble
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.isAdmin

abstract class BasePhotoThumbBubble(private val context: Context, itemInfo: ItemInfo<FatBubble>, private val projectId: UUID, private val currentUserId: Long, private val imageLoader: ImageLoader, private val filesCacher: FilesCacher, private val actionModeManager: ActionModeSelector<in UUID>, private val callback: PhotoThumbCallback) : ItemAdapter<FatBubble, BasePhotoThumbBubble.MediaBubbleViewHolder>(itemInfo), ProjectRoleListener<FatBubble, BasePhotoThumbBubble.MediaBubbleViewHolder> {
    /**
     * Only onRoleChanged writes this. Holders read it when a long press happens, so a role change
     * affects rows that are already bound without rebinding them.
     */
    var userRole = ProjectUserRole.UNKNOWN
        private set
    /**
     * Both theme values are read once here and passed as the last two arguments of
     * ErrorDrawableFactory.createErrorDrawable when a thumbnail fails to load.
     */
    private val thumbnailWidth = ThemeColors.primaryIconColor(context)
    private val thumbnailHeight = ThemeColors.foregroundColor(context)
    private val borderColor = ThemeColors.primaryBorderColor(context)
    /**
     * clearDecoration puts this border width and corner radius back on the photo after
     * showPlaceholderDecoration has set both to zero.
     */
    private val borderWidth = DimensionUtils.getDimension2(context, R.dimen.fw_image_border_width)
    private val cornerRadius = DimensionUtils.getDimension2(context, R.dimen.fw_sided_bubble_entry_corner_radius)
    private val authorPhotoSize = DimensionUtils.dimensionSize(context, R.dimen.fw_bubble_author_photo_view_dimen)
    /**
     * Used as both the width and the height of the error drawable, so the error image is square.
     */
    private val photoSize = DimensionUtils.dimensionSize(context, R.dimen.fw_bubble_photo_dimen)

    override fun createViewHolder(parent: ViewGroup): MediaBubbleViewHolder {
        return MediaBubbleViewHolder(createPhotoThumbView(parent))
    }

    abstract fun createPhotoThumbView(parent: ViewGroup): View
    override fun onRoleChanged(role: ProjectUserRole) {
        userRole = role
    }

    override fun bindViewHolder(item: FatBubble, holder: MediaBubbleViewHolder) {
        holder.bind(item)
    }

    /**
     * isSelectable also controls whether a row loads its author photo, because shouldLoadPhoto
     * passes the holder's position to it.
     */
    interface PhotoThumbCallback {
        fun onBubbleClick(bubble: Bubble?)

        fun onBubbleDelete(bubble: Bubble)
        fun isSelectable(position: Int): Boolean
    }

    /**
     * The bubble is captured when the long press happens, so deletion still targets that bubble
     * even if the holder is rebound while the action mode is open.
     */
    private inner class BubbleActionCallback(private val bubble: Bubble) : ActionModeCallbackBase() {
        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            // Only delete is handled here. Copy and edit come from the shared menu resource and
            // return false, so the action mode stays open when they are tapped.
            if (item.itemId == R.id.action_delete) {
                callback.onBubbleDelete(bubble)
                mode.finish()
                return true
            }
            return false
        }

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            val inflater = mode.menuInflater
            inflater.inflate(R.menu.copy_edit_delete_action_menu, menu)
            // Copy and edit entries keep the helper's defaults; only delete is requested explicitly.
            ActionBarMenuHelper.setupActionMenu(context, menu, isDeletable = true)
            return true
        }
    }

    /**
     * The holder registers itself as the photo's click and long-click listener in init. The author
     * photo view and its size go to FatBubbleViewHolder.
     */
    inner class MediaBubbleViewHolder(itemView: View) : FatBubbleViewHolder(itemView, ViewUtils.findTypedView(itemView, R.id.bubble_author_photo), authorPhotoSize, actionModeManager), View.OnClickListener, View.OnLongClickListener {
        private val photo: RoundedImageView = ViewUtils.findTypedView(itemView, R.id.photo)
        private val photoContainer: View = ViewUtils.findView(itemView, R.id.photo_container)
        /**
         * Set only in bindBubble. A click or long press before the first bind would throw
         * UninitializedPropertyAccessException.
         */
        private lateinit var fatBubble: FatBubble
        /**
         * One callback exists per holder and is reused on every bind. The loader receives it only
         * as a WeakReference, so this strong field is what keeps it alive while a load is pending.
         */
        private val thumbnailCallback: ThumbnailLoadCallback

        override fun shouldLoadPhoto(): Boolean {
            // adapterPosition can be RecyclerView.NO_POSITION (-1) when the holder has no current
            // position, and that value is passed to isSelectable unchanged.
            return callback.isSelectable(adapterPosition)
        }

        override fun getItemId(item: FatBubble): UUID {
            return item.bubble.id
        }

        override fun setSelectedState(enabled: Boolean) {
            photoContainer.isSelected = enabled
        }

        override fun getFilesCacher(): FilesCacher {
            return filesCacher
        }

        override fun getImageLoader(): ImageLoader {
            return imageLoader
        }

        override fun onClick(v: View) {
            callback.onBubbleClick(fatBubble.bubble)
        }

        override fun onLongClick(v: View): Boolean {
            // Only admins or the bubble's author may open the action mode.
            val admin = userRole.isAdmin()
            // Returning true even when the user is not allowed still consumes the long press, so a
            // tap click does not follow it.
            if (!admin && fatBubble.bubble.userId != currentUserId) {
                return true
            }
            // The bubble id is the selection key for the action mode manager, and the photo is the
            // view the action mode is started for.
            actionModeManager.startActionMode(fatBubble.bubble.id, photo, BubbleActionCallback(fatBubble.bubble))
            return true
        }

        override fun bindBubble(fatBubble: FatBubble) {
            this.fatBubble = fatBubble
            // The photo and the callback are handed over as weak references. cacheDirectory is the
            // same TEMP directory that onNetworkError queues into.
            getImageLoader().loadImage(
                    fatBubble.bubble.thumbUrl, cacheDirectory, BitmapDecodeOptions.FullImageOptions, true,
                    true,
                    WeakReference<View>(photo), WeakReference(thumbnailCallback)
            )
        }

        private inner class ThumbnailLoadCallback(progressBar: ProgressBar) : SimpleImageLoaderCallback<View>(
                photo, progressBar = progressBar) {
            /**
             * Builds a photoSize-by-photoSize error drawable for the given fetch error code, using
             * the theme values read at construction.
             */
            override fun createErrorDrawable(errorCode: FileFetchErrorCode): Drawable? {
                val context = photo.context
                return ErrorDrawableFactory.createErrorDrawable(context, errorCode, photoSize, photoSize, 20f, 20f, thumbnailWidth, thumbnailHeight)
            }

            override fun onNetworkError(imageUrl: String) {
                // On a network error the thumbnail is queued at THUMB_FILE priority under this
                // project, into the same directory the load reads from.
                getFilesCacher().queueFile(imageUrl, cacheDirectory, FilesCacher.Priority.THUMB_FILE, projectId)
            }

            override fun showPlaceholderDecoration(imageView: ImageView) {
                // Removes the rounding and border while a placeholder is shown. clearDecoration
                // must restore them, or a recycled holder would keep the flat look on its next
                // image.
                photo.cornerRadius = 0f
                photo.borderWidth = 0f
            }

            override fun clearDecoration(imageView: ImageView) {
                // Restores the theme's corner radius, border width and border color that
                // showPlaceholderDecoration cleared.
                photo.cornerRadius = cornerRadius
                photo.borderWidth = borderWidth
                photo.borderColor = borderColor
            }
        }

        /**
         * Runs after the property initializers above, so photo is already set when listeners are
         * attached and the callback is built.
         */
        init {
            photo.setOnClickListener(this)
            photo.setOnLongClickListener(this)
            // The view with id progress_bar must be a ProgressBar, or this cast throws
            // ClassCastException.
            val progressBar = itemView.findViewById<View>(R.id.progress_bar) as ProgressBar
            thumbnailCallback = ThumbnailLoadCallback(progressBar)
        }
    }

    companion object {
        const val MAX_LINES = 8
        /**
         * Shared by all holders, so loading and network-error queueing always use one directory.
         */
        private val cacheDirectory = CacheDirectory.TEMP
    }
}
