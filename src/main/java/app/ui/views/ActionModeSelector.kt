package app.ui.views

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View

/**
 * Manages single-item selection state and action mode lifecycle.
 *
 * Encapsulates:
 * - Single-item selection state tracking
 * - Action mode lifecycle management
 * - Selection state queries
 *
 * @param ID The type of item ID that can be selected
 * @param callback Notified whenever the selection changes
 */
class ActionModeSelector<ID : Any>(private val callback: SelectionCallback) {
    /**
     * Fired both when a selection starts and when the action mode is destroyed, so listeners can
     * refresh the selected state.
     */
    interface SelectionCallback {
        fun onSelectionChanged()
    }
    /**
     * Holds at most one selected item; null means nothing is selected.
     */
    private var selectedItemId: ID? = null
    private var actionMode: ActionMode? = null

    /**
     * Checks if the given item ID is currently selected.
     *
     * @param id ID to check
     * @return true if the item is selected
     */
    fun isSelected(id: ID): Boolean = id == selectedItemId

    /**
     * Starts the action mode for the given item.
     *
     * If an action mode is already active, it will be finished first. The selected item ID is set
     * and the provided callback is wrapped to clear the selection state when destroyed.
     *
     * @param itemId ID of the item to select
     * @param view View to start action mode from
     * @param actionModeCallback ActionMode.Callback to control the action mode
     */
    fun startActionMode(itemId: ID, view: View, actionModeCallback: ActionMode.Callback) {
        // Finishing the old mode runs its onDestroyActionMode, which clears the selection, so the
        // new id must be assigned only after this line or it would be wiped.
        actionMode?.finish()
        selectedItemId = itemId

        // startActionMode can return null if the mode is refused; selectedItemId still stays set
        // in that case.
        actionMode = view.startActionMode(DelegatingCallback(actionModeCallback))
        callback.onSelectionChanged()
    }

    /**
     * Finishes the active action mode if one exists.
     */
    fun finishActionMode() = actionMode?.finish()

    private inner class DelegatingCallback(private val delegate:ActionMode.Callback): ActionMode.Callback {
        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean =
            delegate.onActionItemClicked(mode, item)

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean =
            delegate.onCreateActionMode(mode, menu)

        // The selection is cleared only after the delegate has run, so the delegate can still see
        // which item was selected.
        override fun onDestroyActionMode(mode: ActionMode) {
            delegate.onDestroyActionMode(mode)
            selectedItemId = null
            callback.onSelectionChanged()
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean =
            delegate.onPrepareActionMode(mode, menu)

    }
}
