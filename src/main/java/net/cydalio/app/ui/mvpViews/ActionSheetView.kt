package net.cydalio.app.ui.mvpViews

import adapter.AdapterItem
import android.app.Dialog
import androidx.recyclerview.widget.RecyclerView
import app.binding.ActionSheetBinding
import app.ui.callbacks.ItemCallback
import app.fields.ActionSheetItem
import net.cydalio.app.ui.lib.VerticalHybridDividerItemDecoration
import app.presenters.ActionListView
import app.presenters.ActionPanelPresenter
import report.ActionItemAdapter

/**
 * View containing the 2 [RecyclerView] that shows Action Sheet items, and deals with their
 * initialisation and clicks.
 */
class ActionSheetView(
    binding: ActionSheetBinding,
    private val dialog: Dialog,
    private val callback: ItemCallback
) : BaseMvpView(binding.root.context), ActionListView, ActionItemAdapter.ActionItemCallback {

    private val horizontalList: RecyclerView
    private val verticalList: RecyclerView
    private val horizontalAdapter: ActionItemAdapter
    private val verticalAdapter: ActionItemAdapter

    /**
     * The horizontal adapter gets true as its third argument and the vertical one keeps the
     * default; both report clicks back to this view.
     */
    init {
        horizontalList = binding.horizontalList
        verticalList = binding.verticalListBinding.list

        horizontalAdapter = ActionItemAdapter(
            context, ActionPanelPresenter.actionKind, true, this)

        verticalAdapter = ActionItemAdapter(
            context, ActionPanelPresenter.actionKind, callback = this)

        horizontalList.adapter = horizontalAdapter
        verticalList.adapter = verticalAdapter

        // Only the vertical list gets dividers, and the decoration reads the vertical adapter to
        // place them.
        verticalList.addItemDecoration(
            VerticalHybridDividerItemDecoration(context, verticalAdapter))

        // Initialize both lists with empty content.
        horizontalAdapter.setItems(emptyList())
        // Both lists start empty so they can be laid out before the presenter delivers content.
        verticalAdapter.setItems(emptyList())
    }

    override fun showVerticalContent(actions: List<AdapterItem<ActionSheetItem<*>>>) {
        verticalAdapter.setItems(actions)
    }

    override fun showHorizontalContent(actions: List<AdapterItem<ActionSheetItem<*>>>) {
        horizontalAdapter.setItems(actions)
    }

    /**
     * The callback is notified before the dialog closes, so the owner handles the selection while
     * the dialog is still showing.
     */
    override fun onItemClick(item: ActionSheetItem<*>) {
        // Forward the callback to the owner of the dialog.
        callback.onItemChanged(item)

        // Dismiss the dialog when the user makes a selection.
        dialog.dismiss()
    }
}
