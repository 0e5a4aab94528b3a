/*
 * Shows a form's file attachments as rows with a file icon and name, and lets the user open one or
 * select it for deletion. The adapter builds each row through AttachmentUi, and AttachmentHolder
 * binds an AttachmentItem and forwards taps to AttachmentCallback. A long press either reports
 * missing permission through FormDetailCallbacks or starts an action mode keyed by the
 * attachment's record input value id. While the row is selected it changes its text color,
 * background and icon binding. Choosing delete in that action mode calls onDeleteRequested and
 * then closes the mode.
 */
package app.form.adapter

import android.content.Context
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import adapter.ItemInfo
import app.binding.FileRecordInputValueItemBinding
import app.form3.FormDetailCallbacks
import app.records.AttachmentItem
import app.thumbnails.ItemAdapter
import app.ui.DensityUtils
import app.ui.textgroup.ButtonStyles
import app.ui.viewext.DimensionUtils
import app.ui.viewext.ThemeColors
import app.ui.viewext.setHorizontalPadding
import app.ui.viewext.setLeftPadding
import app.ui.views.ActionBarMenuHelper
import app.ui.views.ActionModeCallbackBase
import app.ui.views.ActionModeSelector
import app.ui.views.FileIconBinder
import app.viewholder.ActionModeViewHolder
import net.cydalio.app.R
import net.cydalio.app.ui.lib.UiColors
import net.cydalio.app.ui.lib.ViewFactory
import net.cydalio.models.lib.RecordInputValue
import java.util.UUID

class AttachmentListAdapter2(private val context: Context, itemInfo: ItemInfo<AttachmentItem>, private val callback: AttachmentCallback, actionModeManager: ActionModeSelector<in UUID>, private val viewCallback: FormDetailCallbacks) : ItemAdapter<AttachmentItem, AttachmentListAdapter2.AttachmentHolder>(itemInfo) {

    /**
     * Unchecked cast from the contravariant selector to an exact UUID selector, so the same
     * instance can be handed to ActionModeViewHolder and used in onLongClick with a UUID key.
     */
    private val actionModeManager: ActionModeSelector<UUID> = actionModeManager as ActionModeSelector<UUID>
    private val selectedTextColor = -1

    private val defaultTextColor = ThemeColors.primaryColor(context)

    /**
     * Built once per adapter and shared by every holder on each icon bind, sized from the
     * fw_icon_size dimension.
     */
    private val thumbnailPlaceholder = FileIconBinder.FileIconValues(context, DimensionUtils.dimensionSize(context, R.dimen.fw_icon_size))

    override fun bindViewHolder(item: AttachmentItem, holder: AttachmentHolder) {
        holder.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): AttachmentHolder {
        val context = parent.getContext()
        val ui = AttachmentUi()
        return AttachmentHolder(context, ui)
    }

    /**
     * The row view comes from ui.createView, which runs as the superclass argument before the init
     * block, so ui.container is already set when the listeners are attached.
     */
    inner class AttachmentHolder(context: Context, private val ui: AttachmentUi) :
        ActionModeViewHolder<AttachmentItem, UUID>(ui.createView(context), this@AttachmentListAdapter2.actionModeManager), View.OnClickListener, View.OnLongClickListener {

        /**
         * Set by bindContent. setSelectedState, onClick and onLongClick all read it, so calling
         * any of them before a bind throws UninitializedPropertyAccessException.
         */
        private lateinit var viewModel: AttachmentItem

        init {
            ui.container.setOnClickListener(this)
            ui.container.setOnLongClickListener(this)
        }

        /**
         * Both branches set the text color, background and icon, because a recycled holder would
         * otherwise keep the previous row's selection look. The selected branch passes one extra
         * final argument to bindFileIcon.
         */
        override fun setSelectedState(enabled: Boolean) {
            if (enabled) {
                ui.nameView.setTextColor(selectedTextColor)
                ui.container.setBackgroundColor(UiColors.getErrorColor())
                FileIconBinder.bindFileIcon(
                    ui.iconView,
                    viewModel.inputValue.attachment.name,
                    viewModel.inputValue.attachment.fullFileUrl,
                    thumbnailPlaceholder,
                    -1
                )
            } else if (!enabled) {
                ui.nameView.setTextColor(defaultTextColor)
                ui.container.setBackgroundColor(ThemeColors.foregroundColor(context))
                FileIconBinder.bindFileIcon(
                    ui.iconView,
                    viewModel.inputValue.attachment.name,
                    viewModel.inputValue.attachment.fullFileUrl,
                    thumbnailPlaceholder
                )
            }
        }

        override fun getItemId(t: AttachmentItem): UUID {
            return t.inputValue.recordInputValueId
        }

        override fun bindContent(t: AttachmentItem) {
            this.viewModel = t
            ui.nameView.text = viewModel.inputValue.attachment.name
            FileIconBinder.bindFileIcon(
                ui.iconView,
                viewModel.inputValue.attachment.name,
                viewModel.inputValue.attachment.fullFileUrl,
                thumbnailPlaceholder
            )
        }

        /**
         * Passes the attachment input value to the callback, not the AttachmentItem wrapper.
         */
        override fun onClick(v: View) {
            callback.onAttachmentClicked(viewModel.inputValue)
        }

        /**
         * Returns true in both branches, consuming the event so the ordinary click handler does
         * not also fire after a long press.
         */
        override fun onLongClick(v: View): Boolean {
            if (!viewModel.isCanUpdateForm()) {
                viewCallback.onNoPermission()
            } else if (viewModel.isCanUpdateForm()) {
                val recordInputValueId = viewModel.inputValue.recordInputValueId
                // The id is captured in ActionModeCallback at press time, so a later delete
                // targets this attachment even if the holder has since been rebound to another
                // item.
                actionModeManager.startActionMode(recordInputValueId, itemView, ActionModeCallback(recordInputValueId))
            }
            return true
        }
    }

    private inner class ActionModeCallback constructor(private val recordInputValueId: UUID) : ActionModeCallbackBase() {

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            // Only the delete item is handled here. Copy, edit or any other menu item returns
            // false and leaves the action mode open.
            return if (item.itemId != R.id.action_delete) {
                false
            } else {
                callback.onDeleteRequested(recordInputValueId)
                // Finishing the mode closes the contextual bar once the delete has been requested.
                mode.finish()
                true
            }
        }

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.getMenuInflater()?.inflate(R.menu.copy_edit_delete_action_menu, menu)
            ActionBarMenuHelper.setupActionMenu(context, menu, isDeletable = true)
            // Returning true lets Android create the action mode; false would cancel it.
            return true
        }
    }

    /**
     * Holds the row's views. The three properties are initialized only by createView and are
     * read-only from outside.
     */
    class AttachmentUi : ViewFactory {
        lateinit var container: ViewGroup
            private set
        lateinit var iconView: ImageView
            private set
        lateinit var nameView: TextView
            private set

        override fun createView(context: Context): View {
            val inflater = LayoutInflater.from(context)
            val binding = FileRecordInputValueItemBinding.inflate(inflater)
            container = binding.contentLayout.apply {
                this.setBackgroundColor(ThemeColors.foregroundColor(context))
                this.setHorizontalPadding(DensityUtils.viewDpToPx(this, 16))
                // Full width, with the height fixed to the one-line list item dimension.
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DimensionUtils.dimensionSize(context, R.dimen.fw_list_item_1_line_view_height)
                )
            }
            nameView = binding.nameView.apply {
                with(ButtonStyles) { styleValue(false) }
                // Adds 8 dp of padding on the name's left side.
                setLeftPadding(DensityUtils.viewDpToPx(this, 8))
            }
            iconView = binding.iconView
            return binding.root
        }
    }

    interface AttachmentCallback {

        fun onDeleteRequested(inputValueId: UUID)

        fun onAttachmentClicked(inputValue: RecordInputValue.Attachment)
    }
}
