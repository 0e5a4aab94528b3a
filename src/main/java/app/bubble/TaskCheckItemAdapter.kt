/*
 * Shows each task check item as a list row with a checkbox, its name, and a bordered background.
 * The name is followed by the last editor's handle when the item is not empty. Row corners and
 * padding depend on whether the listener reports the row as first or last. A tap always goes to
 * the listener. A long press starts an action mode keyed by the item id, but only for admins or
 * the item's creator. That mode's copy action is handled here, while edit and delete go back to
 * the same listener. `userRole` is set through `onRoleChanged` and is read only when a long press
 * happens.
 */
package app.bubble

import adapter.ItemInfo
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.selranex.SubmittalBorderDrawable
import app.thumbnails.ItemAdapter
import app.thumbnails.ProjectRoleListener
import app.ui.views.ActionBarMenuHelper
import app.ui.views.ActionModeCallbackBase
import app.ui.views.ActionModeSelector
import app.viewholder.ActionModeViewHolder
import app.ui.viewext.ThemeColors
import app.ui.viewext.ViewUtils
import app.ui.viewext.DimensionUtils
import app.ui.viewext.setBottomPadding
import app.ui.viewext.setTopPadding
import net.cydalio.app.R
import net.cydalio.app.ui.lib.CheckboxStateMapper
import net.cydalio.app.ui.lib.CheckboxStyler
import net.cydalio.models.CheckboxState
import net.cydalio.models.TaskCheckItem
import net.cydalio.models.lib.FatTaskCheckItem
import net.cydalio.models.lib.ProjectUserRole
import net.cydalio.models.lib.isAdmin
import net.cydalio.widgets.views.CheckboxView
import java.util.UUID

class TaskCheckItemAdapter(
    private val context: Context,
    itemInfo: ItemInfo<FatTaskCheckItem>,
    private val currentUserId: Long,
    actionModeManager: ActionModeSelector<in UUID>,
    private val callback: TaskCheckItemListener
) : ProjectRoleListener<FatTaskCheckItem, TaskCheckItemAdapter.TaskCheckItemViewHolder>,
    ItemAdapter<FatTaskCheckItem, TaskCheckItemAdapter.TaskCheckItemViewHolder>(itemInfo) {

    /**
     * Kept as a `UUID`-typed selector so the view holders can hand it to their
     * `ActionModeViewHolder` base. The constructor accepts any selector that takes `UUID`.
     */
    private val actionModeManager = actionModeManager as ActionModeSelector<UUID>

    /**
     * Read on every long press, so a role change applies to later presses without rebinding any
     * row.
     */
    var userRole = ProjectUserRole.UNKNOWN
        private set
    /**
     * Used in `bindBackground` as the border width, the corner radius and the top/bottom rounding
     * radius.
     */
    private val borderWidth = DimensionUtils.dimensionSize(context, R.dimen.fw_border_width)
    private val highlightColor = ThemeColors.instance.secondaryColor(context)
    /**
     * Selected rows show white text. Unselected rows use the theme's primary colour list.
     */
    private val selectedTextColors = ColorStateList.valueOf(Color.WHITE)
    private val textColors = ThemeColors.instance.primaryColorStateList(context)

    override fun onRoleChanged(role: ProjectUserRole) {
        this.userRole = role
    }

    override fun bindViewHolder(item: FatTaskCheckItem, holder: TaskCheckItemViewHolder) {
        holder.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): TaskCheckItemViewHolder {
        return TaskCheckItemViewHolder(
            ViewUtils.instance.inflateLayout(
                R.layout.task_check_item,
                parent,
                false
            )
        )
    }

    /**
     * One holder per row. It keeps the last bound item so that tap and long press act on it.
     */
    inner class TaskCheckItemViewHolder(itemView: View) :
        ActionModeViewHolder<FatTaskCheckItem, UUID>(itemView, actionModeManager), View.OnClickListener,
        View.OnLongClickListener {

        private lateinit var fatTaskCheckItem: FatTaskCheckItem
        private val checkbox: CheckboxView
        private val checkContainer: ViewGroup
        private val nameText: TextView

        /**
         * The whole row, not just the checkbox, receives the click and long-click events.
         */
        init {
            checkbox = ViewUtils.instance.findViewTyped(itemView, R.id.task_check_item)
            with(CheckboxStyler) { checkbox.apply() }
            checkContainer = ViewUtils.instance.findViewTyped(itemView, R.id.task_check_item_container)
            nameText = ViewUtils.instance.findViewTyped(itemView, R.id.task_check_item_text)
            itemView.setBackgroundColor(ThemeColors.instance.foregroundColor(context))
            itemView.setOnClickListener(this)
            itemView.setOnLongClickListener(this)
        }

        /**
         * These initializers run after the `init` block because Kotlin initializes in declaration
         * order, so `checkContainer` is already set. They keep the layout's own padding as the
         * baseline to restore.
         */
        private val defaultTopPadding = checkContainer.paddingTop
        private val defaultBottomPadding = checkContainer.paddingBottom

        private fun bindBackground() {
            val itemContext = itemView.context
            val builder = SubmittalBorderDrawable.Builder(itemContext)
                .setForegroundColor(ThemeColors.instance.foregroundColor(itemContext))
                .setBorderColor(ThemeColors.instance.primaryBorderColor(itemContext))
                .setBorderWidth(borderWidth).setCornerRadius(borderWidth)

            // Holders are recycled, so padding left over from a row's previous first or last
            // position is reset before it is adjusted again.
            checkContainer.setTopPadding(defaultTopPadding)
            checkContainer.setBottomPadding(defaultBottomPadding)
            // The first row gets a rounded top and the larger bottom padding, and the last row
            // gets a rounded bottom and the larger top padding. In a one-item list both branches
            // run.
            if (callback.isFirstPosition(adapterPosition)) {
                builder.setTopRounded(borderWidth)
                checkContainer.setBottomPadding(DimensionUtils.dimensionSize(context, R.dimen.fw_list_item_container_margin))
            }
            if (callback.isLastPosition(adapterPosition)) {
                builder.setBottomRounded(borderWidth)
                checkContainer.setTopPadding(DimensionUtils.dimensionSize(context, R.dimen.fw_list_item_container_margin))
            }

            // A new drawable is built on every bind, so the background always matches the current
            // position.
            checkContainer.background = SubmittalBorderDrawable(itemContext, builder.build())
        }

        /**
         * Swaps the name colour between white and the normal theme colours to mark the row as
         * selected.
         */
        override fun setSelectedState(enabled: Boolean) {
            nameText.isSelected = enabled
            nameText.setTextColor(if (enabled) selectedTextColors else textColors)
        }

        override fun getItemId(t: FatTaskCheckItem): UUID {
            return t.taskCheckItem.id
        }

        /**
         * Stores the item for `onClick`/`onLongClick`, then sets the check state, the text and
         * finally the position-dependent background.
         */
        override fun bindContent(t: FatTaskCheckItem) {
            fatTaskCheckItem = t
            var name: CharSequence = t.taskCheckItem.name
            // Items that are not empty show the handle of their last editor
            if ((t.taskCheckItem.state !== CheckboxState.EMPTY)) {
                val handle = t.lastEditorUserHandle
                if (!handle.isBlank()) {
                    // Example: name "Fix bolt" (8 chars) and handle "pm" give "Fix bolt (@pm)" (14
                    // chars). The highlight span covers indices 8–14, which is " (@pm)" including
                    // the leading space.
                    val span = SpannableString("$name (@$handle)")
                    span.setSpan(
                        ForegroundColorSpan(highlightColor),
                        name.length,
                        span.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    name = span
                }
            }
            // The model state is converted to the checkbox view's own state type by the
            // `CheckboxStateMapper` extension.
            checkbox.state = with(CheckboxStateMapper) { t.taskCheckItem.state.toCheckboxViewState() }
            nameText.text = name
            bindBackground()
        }

        override fun onClick(v: View) {
            callback.onTaskCheckItemClick(fatTaskCheckItem.taskCheckItem)
        }

        override fun onLongClick(v: View): Boolean {
            val taskCheckItem = fatTaskCheckItem.taskCheckItem
            // Only admins or the item's creator get the action mode. The press is consumed
            // (`true`) either way, so other users' long presses do nothing.
            if (userRole.isAdmin() || taskCheckItem.creatorUserId == currentUserId) {
                val taskCheckItem = fatTaskCheckItem.taskCheckItem
                // The mode is keyed by the item id and anchored on the name text. The callback
                // captures this item, not whatever the holder binds later.
                actionModeManager.startActionMode(
                    taskCheckItem.id, nameText, ActionModeCallback(
                        taskCheckItem
                    )
                )
            }
            return true
        }
    }

    /**
     * Handles the copy/edit/delete menu for one captured item. Each handled action finishes the
     * mode, and unknown menu ids return `false`.
     */
    private inner class ActionModeCallback(private val taskCheckItem: TaskCheckItem) :
        ActionModeCallbackBase() {

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            when (item.itemId) {
                R.id.action_copy -> {
                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // Copies the bare item name, without the editor handle, as a plain-text clip
                    // with an empty label.
                    val clip = ClipData.newPlainText("", taskCheckItem.name)
                    clipboard.setPrimaryClip(clip)
                    mode.finish()
                    return true
                }

                R.id.action_edit -> {
                    callback.editTaskCheckItem(taskCheckItem)
                    mode.finish()
                    return true
                }

                R.id.action_delete -> {
                    callback.deleteTaskCheckItem(taskCheckItem)
                    mode.finish()
                    return true
                }

                else -> return false
            }
        }

        /**
         * Returning `true` lets the action mode start with the inflated copy/edit/delete menu.
         */
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater?.inflate(R.menu.copy_edit_delete_action_menu, menu)
            ActionBarMenuHelper.setupActionMenu(context, menu, true, true, true)
            return true
        }
    }

    /**
     * Implemented by the host. It answers the first/last position queries used for the row borders
     * and performs the click, edit and delete actions.
     */
    interface TaskCheckItemListener {
        fun onTaskCheckItemClick(taskCheckItem: TaskCheckItem)
        fun isLastPosition(position: Int): Boolean
        fun isFirstPosition(position: Int): Boolean
        fun editTaskCheckItem(taskCheckItem: TaskCheckItem)
        fun deleteTaskCheckItem(taskCheckItem: TaskCheckItem)
    }
}
