/*
 * Shows items of any type T as photos, with a PhotoCallback that supplies the item views, each
 * item's name and id, and click handling. Each PhotoViewHolder keeps one PhotoImageCallback and
 * asks imageLoader to load the item's name into the TEMP cache directory. A long press either
 * clears the selection or starts an action mode through actionModeManager with a
 * SelectionActionCallback for that item's id. The delete action in that mode forwards the id to
 * deleteMediaCallback.selectById.
 */
package app.thumbnails

import adapter.ItemInfo
import android.content.Context
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import app.filter.list.ItemSelector
import app.ui.viewext.ThemeColors
import app.ui.views.ActionBarMenuHelper
import app.ui.views.ActionModeCallbackBase
import app.ui.views.ActionModeSelector
import app.ui.views.PhotoImageCallback
import app.viewholder.ActionModeViewHolder
import java.lang.ref.WeakReference
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.cache.CacheDirectory
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.ui.imageLoading.ImageLoader
import net.cydalio.app.ui.lib.BitmapDecodeOptions

class PhotoAdapter<T : Any>(private val context: Context,
                      itemInfo: ItemInfo<T>,
                      private val projectId: UUID,
                      private val imageLoader: ImageLoader,
                      private val filesCacher: FilesCacher,
                      private val callback: PhotoCallback<T>,
                      private val deleteMediaCallback: ItemSelector<T>?,
                      actionModeManager: ActionModeSelector<in UUID>?)
    : ItemAdapter<T, PhotoAdapter<T>.PhotoViewHolder>(itemInfo) {

    /**
     * May be null; long presses then start no action mode but are still consumed.
     */
    private val actionModeManager: ActionModeSelector<in UUID>? = actionModeManager
    private var gridHeight: Int
    private var gridWidth: Int

    /**
     * The theme colours are read once, here; every holder's PhotoImageCallback receives these
     * values.
     */
    init {
        this.gridHeight = ThemeColors.foregroundColor(context)
        this.gridWidth = ThemeColors.primaryIconColor(context)
    }


    override fun bindViewHolder(item: T, holder: PhotoViewHolder) {
        holder.bind(item)
    }

    /**
     * The caller's createPhotoViews decides the layout; its container becomes the holder's
     * itemView.
     */
    override fun createViewHolder(parent: ViewGroup): PhotoViewHolder {

        val photoViews = callback.createPhotoViews(parent)
        return PhotoViewHolder(
                photoViews.container, photoViews.photoView, photoViews.progressView)
    }

    interface PhotoCallback<in T> {
        fun getPhotoName(photo: T): String

        fun getPhotoId(photo: T): UUID

        fun createPhotoViews(parent: ViewGroup): PhotoViews

        fun onPhotoClicked(photo: T)
    }

    inner class PhotoViewHolder(itemView: View,
                                private val photoView: ImageView,
                                progressBar: ProgressBar)
        : ActionModeViewHolder<T, UUID>(itemView, actionModeManager),
            View.OnClickListener, View.OnLongClickListener {

        /**
         * One instance per holder, reused for every item the holder binds.
         */
        private val thumbLoader = PhotoImageCallback(
                photoView, progressBar, filesCacher, gridWidth, gridHeight, projectId)

        /**
         * Set in bindContent; the click, long-click and id methods read it, so they depend on a
         * bind having happened.
         */
        private lateinit var model: T

        init {
            itemView.setOnClickListener(this)
            itemView.setOnLongClickListener(this)
        }

        override fun bindContent(item: T) {
            model = item
            // getPhotoName's result is passed as the loader's image argument, with the view and
            // callback held only weakly.
            imageLoader.loadImage(
                    callback.getPhotoName(model), cacheDirectory, BitmapDecodeOptions.FullImageOptions,
                    true, true,
                    WeakReference(photoView),
                    WeakReference(thumbLoader))
        }

        /**
         * Selection is shown only through itemView.isSelected, which the view's state-based
         * drawables can react to.
         */
        override fun setSelectedState(selected: Boolean) {
            itemView.isSelected = selected
        }

        override fun getItemId(item: T): UUID {
            return callback.getPhotoId(model)
        }

        override fun onClick(v: View) {
            callback.onPhotoClicked(model)
        }

        /**
         * Without deleteMediaCallback the press is not consumed. If the item cannot be selected,
         * the selection is cleared and the press consumed. Otherwise an action mode starts for
         * this item's id.
         */
        override fun onLongClick(v: View?): Boolean {
            if (deleteMediaCallback == null) {
                return false
            }
            val canSelect = deleteMediaCallback!!.canSelect(model)
            if (!canSelect) {
                deleteMediaCallback.clearSelection()
                return true
            }
            if (canSelect) {
                val uuid = callback.getPhotoId(model)
                actionModeManager?.startActionMode(uuid, itemView, SelectionActionCallback(uuid))
            }
            return true
        }
    }

    /**
     * Bundles the three views that PhotoCallback.createPhotoViews returns, so createViewHolder can
     * build the holder from them.
     */
    class PhotoViews(val container: ViewGroup, val photoView: ImageView, val progressView: ProgressBar)

    /**
     * A new instance is created for each long press and is tied to a single photo id.
     */
    private inner class SelectionActionCallback(private val selectedId: UUID) : ActionModeCallbackBase() {

        /**
         * Returning true lets the action mode start once the menu is inflated and set up as
         * deletable.
         */
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            val menuInflater = mode.menuInflater
            menuInflater?.inflate(R.menu.copy_edit_delete_action_menu, menu)
            ActionBarMenuHelper.setupActionMenu(context, menu, isDeletable = true)
            return true
        }

        /**
         * Only the delete item is handled: it selects the stored id for deletion and closes the
         * mode. Any other item returns false.
         */
        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.action_delete -> {
                    deleteMediaCallback?.selectById(selectedId)
                    mode.finish()
                    return true
                }
                else -> return false
            }
        }
    }

    companion object {

        /**
         * Photo thumbnails go to the TEMP cache, while mini map thumbnails use FLOORPLAN.
         */
        private val cacheDirectory = CacheDirectory.TEMP
    }
}
