/*
 * Shows a list of file attachments, each as a row with a title and a file-type icon, on top of the
 * generic ItemAdapter. Subclasses supply the row layout through createView, which is wrapped in an
 * AttachmentViewHolder whose bindBubble keeps the current FatBubble so later click handlers can
 * read it. A tap on any part of the row calls AttachmentCallback.onOpen. A long press starts a
 * selection action mode keyed by the bubble id, but only when userRole, pushed in through
 * onRoleChanged, is admin or the current user wrote the attachment. Choosing delete in that mode
 * calls onDelete and then closes the mode.
 */
package app.bubble

import adapter.ItemInfo
import android.content.Context
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.ui.imageLoading.ImageLoader
import net.cydalio.models.Bubble
import net.cydalio.models.lib.FatBubble
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.isAdmin
import app.thumbnails.ItemAdapter
import app.thumbnails.ProjectRoleListener
import app.ui.viewext.DimensionUtils
import app.ui.viewext.ViewUtils
import app.viewholder.FatBubbleViewHolder
import app.ui.views.ActionBarMenuHelper
import app.ui.views.ActionModeCallbackBase
import app.ui.views.ActionModeSelector
import app.ui.views.FileIconBinder

abstract class AttachmentAdapter2(
    private val context: Context,
    itemInfo: ItemInfo<FatBubble>,
    private val currentUserId: Long,
    private val imageLoader: ImageLoader,
    private val filesCacher: FilesCacher,
    actionModeManager: ActionModeSelector<in UUID>,
    private val callback: AttachmentCallback
) : ItemAdapter<FatBubble, AttachmentAdapter2.AttachmentViewHolder>(itemInfo), ProjectRoleListener<FatBubble, AttachmentAdapter2.AttachmentViewHolder> {
    /**
     * The parameter accepts a selector for UUID or any supertype of it; narrowing it to
     * ActionModeSelector<UUID> gives one type to hand to FatBubbleViewHolder and to call
     * startActionMode with bubble ids.
     */
    private val actionModeManager: ActionModeSelector<UUID> = actionModeManager as ActionModeSelector<UUID>

    /**
     * Stays UNKNOWN until onRoleChanged delivers the project role; only this adapter can change
     * it, and each long press reads its current value.
     */
    var userRole = ProjectUserRole.UNKNOWN
        private set

    /**
     * Built once per adapter from the attachment dimension and shared by every holder when it
     * binds a file icon.
     */
    private val attachmentStyle = FileIconBinder.FileIconValues(context,
            DimensionUtils.dimensionSize(context, R.dimen.fw_bubble_attachment_dimen))

    private val authorPhotoDimen: Int = DimensionUtils.dimensionSize(context, R.dimen.fw_bubble_author_photo_view_dimen)

    override fun bindViewHolder(item: FatBubble, holder: AttachmentViewHolder) {
        holder.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): AttachmentViewHolder {
        return AttachmentViewHolder(createView(parent))
    }

    abstract fun createView(parent: ViewGroup): View

    override fun onRoleChanged(role: ProjectUserRole) {
        this.userRole = role
    }

    /**
     * Holds the bubble the mode was started for, so a delete acts on that bubble even if the row
     * is rebound meanwhile; every menu item other than delete returns false, meaning it is not
     * handled here.
     */
    private inner class AttachmentActionCallback(private val bubble: Bubble) : ActionModeCallbackBase() {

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

    inner class AttachmentViewHolder(itemView: View) : FatBubbleViewHolder(itemView, ViewUtils.findViewTyped(itemView, R.id.bubble_author_photo), authorPhotoDimen,
            this@AttachmentAdapter2.actionModeManager), View.OnClickListener, View.OnLongClickListener {

        /**
         * Set by bindBubble; the click handlers read it, so no click may reach this holder before
         * its first bind.
         */
        private lateinit var fatBubble: FatBubble
        private val titleView: TextView = ViewUtils.findViewTyped(itemView, R.id.attachment_title)
        private val iconView: ImageView = ViewUtils.findViewTyped(itemView, R.id.attachment_icon)
        private val containerView: View = ViewUtils.requireView(itemView, R.id.attachment_container)

        /**
         * Title, icon and container share one click and one long-click handler, so the whole row
         * behaves the same wherever it is touched.
         */
        init {
            titleView.setOnClickListener(this)
            iconView.setOnClickListener(this)
            containerView.setOnClickListener(this)
            iconView.setOnLongClickListener(this)
            titleView.setOnLongClickListener(this)
            containerView.setOnLongClickListener(this)
        }

        override fun setSelectedState(enabled: Boolean) {
            containerView.isSelected = enabled
        }

        override fun getFilesCacher(): FilesCacher = this@AttachmentAdapter2.filesCacher

        override fun getImageLoader(): ImageLoader {
            return this@AttachmentAdapter2.imageLoader
        }

        override fun onClick(v: View) {
            callback.onOpen(this.fatBubble.bubble)
        }

        /**
         * Returns true even when the role check fails, so the long press is always consumed and no
         * plain click follows it.
         */
        override fun onLongClick(v: View): Boolean {
            // Only admins or the attachment's author may start the action mode
            if (userRole.isAdmin() || this.fatBubble.bubble.userId == currentUserId) {
                actionModeManager.startActionMode(this.fatBubble.bubble.id, iconView, AttachmentActionCallback(this.fatBubble.bubble))
            }
            return true
        }

        override fun bindBubble(fatBubble: FatBubble) {
            this.fatBubble = fatBubble
            titleView.text = fatBubble.bubble.content
            FileIconBinder.bindFileIcon(iconView, fatBubble.bubble.content, fatBubble.bubble.fullFileUrl, attachmentStyle)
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
    }

    /**
     * Implemented by the screen that hosts the list: onOpen for taps, canSelect per position for
     * photo loading, onDelete for the delete action.
     */
    interface AttachmentCallback {
        fun onOpen(bubble: Bubble)
        fun canSelect(position: Int): Boolean
        fun onDelete(bubble: Bubble)
    }
}
