/*
 * Shows a list of RfiAttachment rows, each with a file icon and a name. createViewHolder inflates
 * a row and bindViewHolder hands each item to the holder's bind. Taps pass the whole attachment to
 * the AttachmentClickListener. A long press starts an action mode on the shared selector, keyed by
 * the attachment's UUID, and that mode's callback turns the delete action into onAttachmentDelete
 * with the same id. setSelectedState restyles a row from the attachment stored by bindContent, so
 * it relies on a bind having run first.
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
import android.widget.TextView
import app.ui.viewext.DimensionUtils
import app.ui.viewext.ThemeColors
import app.ui.viewext.ViewUtils
import app.ui.views.ActionBarMenuHelper
import app.ui.views.ActionModeCallbackBase
import app.ui.views.ActionModeSelector
import app.ui.views.FileIconBinder
import app.viewholder.ActionModeViewHolder
import net.cydalio.app.R
import net.cydalio.app.ui.lib.UiColors
import net.cydalio.models.RfiAttachment
import java.util.UUID

class AttachmentAdapter2(private val context: Context, itemInfo: ItemInfo<RfiAttachment>, actionModeManager: ActionModeSelector<in UUID>, private val callback: AttachmentAdapter2.AttachmentClickListener) : ItemAdapter<RfiAttachment, AttachmentAdapter2.AttachmentViewHolder>(itemInfo) {

    /**
     * The constructor accepts a selector typed on any supertype of UUID. It is narrowed here so
     * the holders can pass it to ActionModeViewHolder, which is typed on UUID.
     */
    private val actionModeManager: ActionModeSelector<UUID> = actionModeManager as ActionModeSelector<UUID>

    private val selectedIconIndex: Int

    private val selectedTextColor: Int
    /**
     * Icon values are built once from fw_icon_size, and every holder passes them to its
     * bindFileIcon calls.
     */
    private val iconFactory: FileIconBinder.FileIconValues

    init {
        selectedIconIndex = -1
        selectedTextColor = ThemeColors.primaryColor(context)
        iconFactory = FileIconBinder.FileIconValues(context, DimensionUtils.dimensionSize(context, R.dimen.fw_icon_size))
    }

    public override fun createViewHolder(parent: ViewGroup): AttachmentViewHolder {
        val inflatedLayout = ViewUtils.inflateLayout(R.layout.entry_rfi_attachment, parent, false)
        return AttachmentViewHolder(inflatedLayout)
    }

    public override fun bindViewHolder(item: RfiAttachment, holder: AttachmentViewHolder) {
        holder.bind(item)
    }

    /**
     * Implemented by the host. A row tap delivers the whole attachment, while a delete request
     * carries only its id.
     */
    interface AttachmentClickListener {
        fun onAttachmentClick(attachment: RfiAttachment)
        fun onAttachmentDelete(rfiAttachmentId: UUID)
    }

    /**
     * The row container is registered for both taps and long presses, and the base class receives
     * the adapter's narrowed selector.
     */
    inner class AttachmentViewHolder constructor(container: View) : ActionModeViewHolder<RfiAttachment, UUID>(container, this@AttachmentAdapter2.actionModeManager), View.OnClickListener, View.OnLongClickListener {

        /**
         * Set in bindContent and read by onClick, onLongClick and setSelectedState. If any of them
         * runs before the first bind, the lateinit access throws.
         */
        private lateinit var rfiAttachment: RfiAttachment
        private val container: View
        private val nameView: TextView
        private val iconView: ImageView

        init {
            this.container = container
            iconView = ViewUtils.findView(itemView, R.id.rfi_attachment_icon) as ImageView
            nameView = ViewUtils.findView(itemView, R.id.rfi_attachment_name) as TextView
            container.setOnClickListener(this)
            container.setOnLongClickListener(this)
            container.setBackgroundColor(ThemeColors.foregroundColor(context))
            nameView.setTextColor(ThemeColors.primaryColor(context))
        }

        /**
         * A selected row gets the error-color background and an icon bound with the extra -1
         * argument. An unselected row goes back to the theme foreground and the plain icon
         * binding. Both branches rebind the icon from the stored attachment.
         */
        public override fun setSelectedState(selected: Boolean) {
            if (selected) {
                nameView.setTextColor(selectedIconIndex)
                container.setBackgroundColor(UiColors.errorColor)
                FileIconBinder.bindFileIcon(iconView, rfiAttachment.name, rfiAttachment.fileUrl, iconFactory, -1)
            } else if (!selected) {
                nameView.setTextColor(selectedTextColor)
                container.setBackgroundColor(ThemeColors.foregroundColor(context))
                FileIconBinder.bindFileIcon(iconView, rfiAttachment.name, rfiAttachment.fileUrl, iconFactory)
            }
        }

        /**
         * The attachment's own id is the UUID this row is known by in the action-mode base class.
         */
        protected override fun getItemId(item: RfiAttachment): UUID {
            return item.id
        }

        /**
         * The item is stored before drawing, so later clicks and restyling act on the attachment
         * currently shown after the holder is recycled.
         */
        protected override fun bindContent(item: RfiAttachment) {
            rfiAttachment = item
            nameView.setText(item.name)
            FileIconBinder.bindFileIcon(iconView, item.name, item.fileUrl, iconFactory)
        }

        public override fun onClick(v: View?) {
            callback.onAttachmentClick(rfiAttachment)
        }

        /**
         * The id is captured at press time in a new callback for each press. Returning true
         * consumes the long press, so no ordinary click follows it.
         */
        public override fun onLongClick(v: View?): Boolean {
            val attachmentId = rfiAttachment.id
            actionModeManager.startActionMode(attachmentId, itemView, AttachmentActionModeCallback(attachmentId))
            return true
        }
    }

    /**
     * One instance exists per action mode, holding the id of the attachment that was long-pressed.
     */
    private inner class AttachmentActionModeCallback constructor(private val attachmentId: UUID) : ActionModeCallbackBase() {

        public override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            val inflater = mode.getMenuInflater()
            // If no inflater is returned, no menu items are inflated, but setupActionMenu still
            // runs on the menu.
            if (inflater != null) {
                inflater.inflate(R.menu.copy_edit_delete_action_menu, menu)
            }
            ActionBarMenuHelper.setupActionMenu(context, menu, isDeletable = true)
            return true
        }

        /**
         * Only action_delete is handled: it reports the id, finishes the mode and returns true.
         * Any other item returns false and is left unhandled.
         */
        public override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            when (item.getItemId()) {
                R.id.action_delete -> {
                    callback.onAttachmentDelete(attachmentId)
                    mode.finish()
                    return true
                }
            }
            return false
        }
    }
}
