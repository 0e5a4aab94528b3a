/*
 * Abstract row holder for record input values, keyed by recordInputValueId, with long-press
 * selection through an ActionModeSelector. bindContent stores the value, lets the subclass bind
 * its own views through bindViewModel, then sets the shared description and background. A long
 * press starts action mode for the row's id when the value allows form updates, and otherwise
 * calls onNoPermission. Choosing delete in that mode sends the id to DeleteCallback and ends the
 * mode. setSelectedState first runs the subclass hook applySelection, then switches the
 * description and background colors.
 */
package app.form.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import app.form3.FormDetailCallbacks
import app.records.SignInputValue
import app.ui.textgroup.ButtonStyles
import app.ui.views.ActionBarMenuHelper
import app.ui.views.ActionModeCallbackBase
import app.ui.views.ActionModeSelector
import app.ui.viewext.ThemeColors
import app.viewholder.ActionModeViewHolder
import net.cydalio.app.R
import net.cydalio.app.ui.lib.UiColors
import java.util.UUID

abstract class RecordSelectionViewHolder<T : SignInputValue>(
    itemView: View,
    private val description: TextView,
    private val callback: DeleteCallback,
    private val viewCallback: FormDetailCallbacks,
    private val actionModeManager: ActionModeSelector<in UUID>
) :
    ActionModeViewHolder<T, UUID>(itemView, actionModeManager), View.OnLongClickListener {


    interface DeleteCallback {
        fun onDelete(recordInputValueId: UUID)
    }

    private lateinit var viewModel: T

    /**
     * Final, so every subclass uses recordInputValueId as the selection key the ActionModeSelector
     * works with.
     */
    final override fun getItemId(t: T): UUID {
        return t.inputValue.recordInputValueId
    }

    private val context: Context
        get() = itemView.context

    protected val selectedTextColor: Int = Color.WHITE

    /**
     * Resolved once from itemView's context when the holder is built, and reused to restore the
     * description color on deselection.
     */
    protected val textColors: ColorStateList =
        ThemeColors.primaryColorStateList(context)

    init {
        // Registered once; onLongClick reads the lateinit viewModel, so bindContent must have run
        // before a long press arrives.
        itemView.setOnLongClickListener(this)
    }

    protected abstract fun bindViewModel(viewModel: T)

    final override fun bindContent(t: T) {
        this.viewModel = t
        // The subclass binds first, and the base then sets the background, so the attention or
        // foreground color always overrides any itemView background the subclass set.
        bindViewModel(t)
        description.text = t.descriptionText
        itemView.setBackgroundColor(
            if ( t.isRequiresAttention ) ButtonStyles.attentionColor() else  ThemeColors.foregroundColor(context)
        )
    }

    /**
     * Takes the id when the long press happens, so delete targets that record even if the holder
     * is later rebound to another row.
     */
    private inner class ActionModeCallback(private val recordInputValueId: UUID) : ActionModeCallbackBase() {

        override fun onCreateActionMode(actionMode: ActionMode, menu: Menu): Boolean {
            actionMode.menuInflater?.inflate(R.menu.copy_edit_delete_action_menu, menu)
            ActionBarMenuHelper.setupActionMenu(
                context,
                menu,
                isDeletable = true
            )
            // Returning true lets the action mode start with the inflated copy, edit and delete
            // menu.
            return true
        }


        override fun onActionItemClicked(
            actionMode: ActionMode,
            menuItem: MenuItem
        ): Boolean {
            // Only the delete item is handled here; any other item returns false and leaves the
            // mode open.
            return when (menuItem.itemId) {
                R.id.action_delete -> {
                    callback.onDelete(recordInputValueId)
                    // Ending the mode after reporting the delete clears the selection for this
                    // record.
                    actionMode.finish()
                    return true
                }
                else -> false
            }
        }
    }

    // Without edit permission the long click only reports it; otherwise it starts the delete action mode.
    final override fun onLongClick(v: View?): Boolean {
        val canUpdateForm = viewModel.isCanUpdateForm
        if (!canUpdateForm) {
            viewCallback.onNoPermission()
        } else {
            val inputValue = viewModel.inputValue
            actionModeManager.startActionMode(
                inputValue.recordInputValueId,
                itemView,
                ActionModeCallback(inputValue.recordInputValueId)
            )
        }
        // True only when action mode was started, which marks the long press as consumed; without
        // permission it returns false.
        return canUpdateForm
    }

    final override fun setSelectedState(isSelected: Boolean) {
        applySelection(isSelected)
        if (isSelected) {
            description.setTextColor(selectedTextColor)
            itemView.setBackgroundColor(UiColors.errorColor)
        } else {
            description.setTextColor(textColors)
            itemView.setBackgroundColor(
                ThemeColors.foregroundColor(context)
            )
        }
    }

    protected abstract fun applySelection(isSelected: Boolean)

}
