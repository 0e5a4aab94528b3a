/*
 * Abstract list adapter for text bubbles. A subclass supplies the row view through createTextView
 * and the normal text colors through textColors. TextBubbleViewHolder formats each message with
 * the sender's handle as a prefix, and switches text color when the row is selected. A long press
 * by an admin or by the author opens a copy/edit/delete action mode. Copy writes to the system
 * clipboard here, while edit and delete are forwarded to TextCallback.
 */
package app.bubble

import adapter.ItemInfo
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.ColorStateList
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.thumbnails.ItemAdapter
import app.thumbnails.ProjectRoleListener
import app.ui.views.ActionBarMenuHelper
import app.ui.views.ActionModeCallbackBase
import app.ui.views.ActionModeSelector
import app.ui.views.MessageFormatter
import app.ui.viewext.DimensionUtils
import app.ui.viewext.ViewUtils
import app.viewholder.FatBubbleViewHolder
import java.util.UUID
import net.cydalio.app.R
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.ui.imageLoading.ImageLoader
import net.cydalio.models.Bubble
import net.cydalio.models.lib.FatBubble
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.isAdmin

abstract class BaseTextBubble(private val context: Context, itemInfo: ItemInfo<FatBubble>, private val currentUserId: Long, private val imageLoader: ImageLoader, private val filesCacher: FilesCacher, private val actionModeManager: ActionModeSelector<in UUID>, private val callback: TextCallback) : ItemAdapter<FatBubble, BaseTextBubble.TextBubbleViewHolder>(itemInfo), ProjectRoleListener<FatBubble, BaseTextBubble.TextBubbleViewHolder> {
    var userRole = ProjectUserRole.UNKNOWN
        private set
    /**
     * A single-color list used for every state while a row is selected, in place of textColors.
     */
    private val selectedTextColor = ColorStateList.valueOf(-0x1)
    private val authorPhotoSize = DimensionUtils.dimensionSize(context, R.dimen.fw_bubble_author_photo_view_dimen)

    override fun onRoleChanged(role: ProjectUserRole) {
        userRole = role
    }

    override fun bindViewHolder(item: FatBubble, holder: TextBubbleViewHolder) {
        holder.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): TextBubbleViewHolder {
        return TextBubbleViewHolder(createTextView(parent))
    }

    /**
     * The getter is read every time selection is turned off, not cached here, so a subclass may
     * compute it.
     */
    abstract val textColors: ColorStateList
    abstract fun createTextView(parent: ViewGroup): View

    interface TextCallback {
        fun onBubbleEdit(bubble: Bubble)

        fun onBubbleDelete(bubble: Bubble)
        fun isSelectable(position: Int): Boolean
    }

    /**
     * Holds the bubble captured at long-press time, so each action targets that bubble even if the
     * holder is rebound.
     */
    private inner class TextBubbleActionCallback internal constructor(private val bubble: Bubble) : ActionModeCallbackBase() {
        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            val itemId = item.itemId
            if (itemId == R.id.action_copy) {
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Copies the raw content with an empty label, without the handle prefix added for
                // display. No callback is made for copy.
                val clip = ClipData.newPlainText("", bubble.content)
                clipboard.setPrimaryClip(clip)
                // Every handled action ends the action mode. Unknown item ids return false and
                // leave it open.
                mode.finish()
                return true
            }
            if (itemId == R.id.action_edit) {
                callback.onBubbleEdit(bubble)
                mode.finish()
                return true
            }
            if (itemId == R.id.action_delete) {
                callback.onBubbleDelete(bubble)
                mode.finish()
                return true
            }
            return false
        }

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            val inflater = mode.menuInflater
            inflater.inflate(R.menu.copy_edit_delete_action_menu, menu)
            ActionBarMenuHelper.setupActionMenu(context, menu, true, true, true)
            return true
        }
    }

    inner class TextBubbleViewHolder(itemView: View) : FatBubbleViewHolder(itemView, ViewUtils.findTypedView(itemView, R.id.bubble_author_photo), authorPhotoSize, actionModeManager), View.OnLongClickListener {
        private val textView: TextView = ViewUtils.findTypedView(itemView, R.id.bubble_text)
        private lateinit var fatBubble: FatBubble

        override fun shouldLoadPhoto(): Boolean {
            // adapterPosition can be RecyclerView.NO_POSITION (-1) when the holder has no
            // position, and it is passed on as is.
            return callback.isSelectable(adapterPosition)
        }

        override fun getItemId(item: FatBubble): UUID {
            return item.bubble.id
        }

        override fun setSelectedState(enabled: Boolean) {
            // Both the selected flag and the explicit text color are set. A color set directly on
            // the view overrides what a selected-state selector would choose, so the color must be
            // switched by hand.
            textView.isSelected = enabled
            textView.setTextColor(if (enabled) selectedTextColor else textColors)
        }

        override fun getFilesCacher(): FilesCacher {
            return filesCacher
        }

        override fun getImageLoader(): ImageLoader {
            return imageLoader
        }

        override fun onLongClick(v: View): Boolean {
            val bubble: Bubble = fatBubble.bubble
            // Only admins or the bubble's author may open the action mode.
            if (userRole.isAdmin() || bubble.userId == currentUserId) {
                actionModeManager.startActionMode(bubble.id, textView, TextBubbleActionCallback(fatBubble.bubble))
            }
            // Always returns true, so the long press is consumed even when the user may not open
            // the action mode.
            return true
        }

        override fun bindBubble(fatBubble: FatBubble) {
            this.fatBubble = fatBubble
            // Own messages get an empty prefix and show only their content. For any other userId,
            // the sender's handle from getUserHandle is put in front.
            val prefix = if (fatBubble.bubble.userId == currentUserId) "" else fatBubble.getUserHandle()
            textView.text = MessageFormatter.formatUserMessage(prefix, fatBubble.bubble.content)
        }

        init {
            // Only a long-click listener is set; tapping a text bubble does nothing in this class.
            textView.setOnLongClickListener(this)
        }
    }
}
