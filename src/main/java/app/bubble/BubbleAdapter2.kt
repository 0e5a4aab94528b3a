/*
 * Shows image bubbles as thumbnail tiles with an overlaid action icon, on top of the generic
 * ItemAdapter. Subclasses supply the tile layout through createView; bindBubble stores the
 * FatBubble and asks the ImageLoader for its thumbUrl. The holder's BubbleImageCallback drives the
 * progress bar and switches the tile between a placeholder look (flat, no border, no tint, icon
 * hidden) and a finished look (rounded, bordered, tinted, icon shown). If the network fails, the
 * URL is queued with FilesCacher as a thumbnail for this project. Taps call
 * BubbleCallback.onClick, and long presses open a delete action mode only for admins or the
 * bubble's author.
 */
package app.bubble

import adapter.ItemInfo
import android.content.Context
import android.graphics.ColorFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.annotation.ColorInt
import com.makeramen.roundedimageview.RoundedImageView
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
import net.cydalio.app.ui.lib.FileFetchErrorCode
import net.cydalio.models.Bubble
import net.cydalio.models.lib.FatBubble
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.isAdmin
import app.thumbnails.ItemAdapter
import app.thumbnails.ProjectRoleListener
import app.ui.viewext.DimensionUtils
import app.ui.viewext.ThemeColors
import app.ui.viewext.ViewUtils
import app.viewholder.FatBubbleViewHolder
import app.ui.views.ActionBarMenuHelper
import app.ui.views.ActionModeCallbackBase
import app.ui.views.ActionModeSelector

abstract class BubbleAdapter2(
    private val context: Context,
    itemInfo: ItemInfo<FatBubble>,
    private val actionIcon: IIcon,
    @ColorInt private val actionIconColor: Int,
    private val actionIconBackground: Drawable?,
    private val thumbnailColorFilter: ColorFilter?,
    private val projectId: UUID,
    private val currentUserId: Long,
    private val imageLoader: ImageLoader,
    private val filesCacher: FilesCacher,
    actionModeManager: ActionModeSelector<in UUID>,
    private val callback: BubbleCallback
) : ItemAdapter<FatBubble, BubbleAdapter2.BubbleViewHolder>(itemInfo), ProjectRoleListener<FatBubble, BubbleAdapter2.BubbleViewHolder> {
    /**
     * The parameter accepts a selector for UUID or any supertype of it; narrowing it to
     * ActionModeSelector<UUID> lets it go to FatBubbleViewHolder and take bubble ids in
     * startActionMode.
     */
    private val actionModeManager: ActionModeSelector<UUID> = actionModeManager as ActionModeSelector<UUID>

    /**
     * UNKNOWN until onRoleChanged delivers the project role; only this adapter can change it, and
     * each long press reads its current value.
     */
    var userRole = ProjectUserRole.UNKNOWN
        private set

    /**
     * These style values are read once from resources and the theme, then reapplied by
     * clearDecoration each time a thumbnail finishes loading.
     */
    private val imageBorderWidth = DimensionUtils.getDimension2(context, R.dimen.fw_image_border_width)
    @ColorInt
    private val borderColor = ThemeColors.primaryBorderColor(context)
    @ColorInt
    private val placeholderColor = ThemeColors.foregroundColor(context)
    private val cornerRadius = DimensionUtils.getDimension2(context, R.dimen.fw_sided_bubble_entry_corner_radius)
    private val authorPhotoDimen: Int = DimensionUtils.dimensionSize(context, R.dimen.fw_bubble_author_photo_view_dimen)

    override fun bindViewHolder(item: FatBubble, holder: BubbleViewHolder) {
        holder.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): BubbleViewHolder {
        return BubbleViewHolder(createView(parent))
    }

    abstract fun createView(parent: ViewGroup): View

    override fun onRoleChanged(role: ProjectUserRole) {
        this.userRole = role
    }

    /**
     * Keeps the bubble the mode was started for; delete calls onDelete and closes the mode, and
     * any other item returns false as unhandled.
     */
    private inner class BubbleActionCallback(private val bubble: Bubble) : ActionModeCallbackBase() {

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            val inflater = mode.menuInflater
            inflater.inflate(R.menu.copy_edit_delete_action_menu, menu)
            ActionBarMenuHelper.setupActionMenu(context, menu, isDeletable = true)
            return true
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.action_delete -> {
                    callback.onDelete(bubble)
                    mode.finish()
                    return true
                }
                else -> return false
            }
        }
    }

    inner class BubbleViewHolder(itemView: View) : FatBubbleViewHolder(itemView,
            ViewUtils.findViewTyped(itemView, R.id.bubble_author_photo),
            authorPhotoDimen,
            this@BubbleAdapter2.actionModeManager), View.OnClickListener, View.OnLongClickListener {

        private lateinit var fatBubble: FatBubble
        private val actionIconView: ImageView = ViewUtils.findViewTyped(itemView, R.id.action_icon)
        private val photoView: RoundedImageView = ViewUtils.findViewTyped(itemView, R.id.photo)
        private val container: View = ViewUtils.requireView(itemView, R.id.photo_container)
        /**
         * Created once per holder and reused for every later bind, so it always points at this
         * holder's photo view and progress bar.
         */
        private val imageCallback: BubbleImageCallback

        /**
         * Background and icon are set once per holder, with the icon drawn at 36dp in the given
         * color, because they do not change between bubbles.
         */
        init {
            actionIconView.background = actionIconBackground
            actionIconView.setImageDrawable(IconicsDrawable(context, actionIcon)
                    .color(actionIconColor)
                    .sizeDp(36)
                    .respectFontBounds(true))
            // Only the photo gets listeners, so touches elsewhere on the tile start neither a
            // click nor the action mode.
            photoView.setOnClickListener(this)
            photoView.setOnLongClickListener(this)
            // The cast has no null check, so every tile layout must contain a ProgressBar with
            // this id.
            val progessBar = itemView.findViewById<View>(R.id.progress_bar) as ProgressBar
            this.imageCallback = BubbleImageCallback(progessBar)
        }

        override fun setSelectedState(enabled: Boolean) {
            container.isSelected = enabled
        }

        override fun getFilesCacher(): FilesCacher = filesCacher

        override fun getImageLoader(): ImageLoader {
            return imageLoader
        }

        override fun onClick(v: View) {
            callback.onClick(fatBubble.bubble)
        }

        /**
         * Returns true even when the role check fails, so the long press is always consumed and no
         * plain click follows it.
         */
        override fun onLongClick(v: View): Boolean {
            // Only admins or the bubble's author may start the action mode
            if (userRole.isAdmin() || this.fatBubble.bubble.userId == currentUserId) {
                actionModeManager.startActionMode(this.fatBubble.bubble.id, photoView, BubbleActionCallback(this.fatBubble.bubble))
            }
            return true
        }

        override fun bindBubble(fatBubble: FatBubble) {
            this.fatBubble = fatBubble
            // The view and callback are passed as weak references, so a pending load does not by
            // itself keep this holder's views reachable.
            getImageLoader().loadImage(fatBubble.bubble.thumbUrl, CACHE_DIRECTORY, BitmapDecodeOptions.FullImageOptions, true, true, WeakReference<View>(photoView), WeakReference(imageCallback))
        }

        /**
         * Whether the author photo loads is left to the callback, decided from this holder's
         * current adapter position.
         */
        override fun shouldLoadPhoto(): Boolean {
            return callback.canSelect(adapterPosition)
        }

        override fun getItemId(item: FatBubble): UUID {
            return item.bubble.id
        }

        private inner class BubbleImageCallback constructor(progressBar: ProgressBar) : SimpleImageLoaderCallback<View>(photoView,
                progressBar = progressBar) {

            /**
             * Any fetch error shows a flat block of the theme foreground color instead of an error
             * image.
             */
            override fun createErrorDrawable(errorCode: FileFetchErrorCode): Drawable {
                return ColorDrawable(placeholderColor)
            }

            /**
             * The URL is queued in the same cache directory the load used, at thumbnail priority
             * and tagged with this adapter's project.
             */
            override fun onNetworkError(imageUrl: String) {
                getFilesCacher().queueFile(imageUrl, CACHE_DIRECTORY, FilesCacher.Priority.THUMB_FILE, projectId)
            }

            /**
             * Corners, border and tint are removed so the placeholder fills the tile plainly, and
             * the action icon is hidden until a real image arrives.
             */
            override fun showPlaceholderDecoration(imageView: ImageView) {
                photoView.cornerRadius = 0f
                photoView.borderWidth = 0f
                photoView.colorFilter = null
                actionIconView.visibility = View.INVISIBLE
            }

            /**
             * Restores every property the placeholder cleared; borderColor is set here too,
             * because a border width on its own would use whatever color the view last had.
             */
            override fun clearDecoration(imageView: ImageView) {
                photoView.cornerRadius = cornerRadius
                photoView.borderWidth = imageBorderWidth
                photoView.borderColor = borderColor
                photoView.colorFilter = thumbnailColorFilter
                actionIconView.visibility = View.VISIBLE
            }
        }
    }

    interface BubbleCallback {
        fun canSelect(position: Int): Boolean
        fun onClick(bubble: Bubble)
        fun onDelete(bubble: Bubble)
    }

    companion object {

        /**
         * Both the thumbnail load and the network-error queueing use this directory.
         */
        private val CACHE_DIRECTORY = CacheDirectory.TEMP

        const val DEFAULT_COLUMNS = 8
    }
}
