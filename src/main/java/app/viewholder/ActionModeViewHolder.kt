/*
 * Base RecyclerView holder that binds an item's content and then, if a selector was given, applies
 * that item's selection state, looked up by the id the subclass extracts from the item.
 */
package app.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import app.ui.views.ActionModeSelector

abstract class ActionModeViewHolder<T : Any, ID : Any>(itemView: View, actionModeManager: ActionModeSelector<in ID>?) : RecyclerView.ViewHolder(
    itemView
) {
    private val actionModeManager: ActionModeSelector<ID>? = actionModeManager as ActionModeSelector<ID>?

    protected abstract fun getItemId(item: T): ID

    protected abstract fun bindContent(item: T)
    protected abstract fun setSelectedState(enabled: Boolean)

    fun bind(item: T) {
        bindContent(item)
        val manager: ActionModeSelector<ID>? = actionModeManager
        // The selection state is applied only when a selector exists and returns a non-null value
        // for this id.
        manager?.isSelected(getItemId(item))?.let { setSelectedState(it) }
    }
}
