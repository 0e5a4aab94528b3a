/*
 * Shows each FieldMessage.InputMessage as an inline-editable row built from a StackedTitleView,
 * with one InlineEditPresenter per holder doing the binding and edit handling. Each holder
 * registers itself with the shared ListenerRegistrar when it is created, so selection events
 * broadcast for the list reach every holder built so far. A holder turns off editing of its
 * description when the selection is cleared or when another position is selected.
 */
package app.thumbnails

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import adapter.ItemInfo
import app.fields.FieldMessage
import net.cydalio.app.ui.lib.ItemListener
import net.cydalio.app.ui.lib.ListenerRegistrar
import app.ui.textgroup.StackedTitleView
import inlineedit.InlineEditPresenter

class ItemTouchAdapter(
    itemInfo: ItemInfo<FieldMessage.InputMessage>,
    private val recyclerViewItemTouchBroadcaster: ListenerRegistrar,
    private val viewCallback: InlineEditPresenter.ViewCallback,
    private val callback: InlineEditPresenter.Callback
) : ItemAdapter<FieldMessage.InputMessage, ItemTouchAdapter.ItemTouchViewHolder>(itemInfo) {

    inner class ItemTouchViewHolder(
        context: Context,
        private val ui: StackedTitleView
    ) : RecyclerView.ViewHolder(ui.createView(context)), ItemListener {
        private val itemHelper: InlineEditPresenter

        init {
            // The presenter gets the view's container, title and description parts plus both
            // callbacks; bind later forwards each message to it.
            itemHelper = InlineEditPresenter(
                ui.container,
                ui.titleView,
                ui.descriptionComponent,
                viewCallback, callback
            )
            // Registering in init means a holder receives broadcast events from the moment it
            // exists, whether or not it has been bound yet.
            recyclerViewItemTouchBroadcaster.addListener(this)
        }

        fun bind(viewModel: FieldMessage.InputMessage) {
            itemHelper.bind(viewModel)
        }

        override fun onSelectionCleared() {
            // The check skips calling setEditing(false) on a description that is not being edited.
            if (ui.descriptionComponent.editing) {
                ui.descriptionComponent.setEditing(false)
            }
        }

        // Another item was touched: leave editing on this one.
        override fun onItemSelected(position: Int) {
            // A holder with no current position has adapterPosition equal to
            // RecyclerView.NO_POSITION (-1), which never matches a real position, so it also stops
            // editing.
            if (position != adapterPosition) {
                ui.descriptionComponent.setEditing(false)
            }
        }
    }

    override fun bindViewHolder(item: FieldMessage.InputMessage, holder: ItemTouchViewHolder) {
        holder.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): ItemTouchViewHolder {
        // A new StackedTitleView is made for every holder, and its view is created from the
        // parent's context inside the holder's constructor.
        return ItemTouchViewHolder(parent.context, StackedTitleView())
    }
}
