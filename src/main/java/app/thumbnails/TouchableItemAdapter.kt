/*
 * Shows InputMessage items as inline-editable rows built in code by InlineDescriptionView, with
 * one InlineEditPresenter per holder doing the binding and edit handling. Each holder also
 * registers with the shared ListenerRegistrar. When a row is selected, every other row stops
 * editing, and clearing the selection stops editing in all of them.
 */
package app.thumbnails

import adapter.ItemInfo
import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.fields.FieldMessage
import app.fields.FieldMessage.InputMessage
import app.ui.textgroup.InlineDescriptionView
import inlineedit.InlineEditPresenter
import net.cydalio.app.ui.lib.ItemListener
import net.cydalio.app.ui.lib.ListenerRegistrar

class TouchableItemAdapter(itemInfo: ItemInfo<FieldMessage.InputMessage>, private val recyclerViewItemTouchBroadcaster: ListenerRegistrar, private val viewCallback: InlineEditPresenter.ViewCallback, private val callback: InlineEditPresenter.Callback) : ItemAdapter<InputMessage, TouchableItemAdapter.TouchableViewHolder>(itemInfo) {
    override fun createViewHolder(parent: ViewGroup): TouchableViewHolder {
        val view = InlineDescriptionView(ItemAdapter.idGenerator())
        return TouchableViewHolder(parent.context, view)
    }

    override fun bindViewHolder(item: InputMessage, holder: TouchableViewHolder) {
        holder.bindViewModel(item)
    }

    inner class TouchableViewHolder(context: Context, private val ui: InlineDescriptionView) : RecyclerView.ViewHolder(ui.createView(context)), ItemListener {
        /**
         * Created once per holder from the view's parts and the adapter's callbacks; bindViewModel
         * only rebinds it.
         */
        private val swipeHelper = InlineEditPresenter(ui.container, ui.titleView, ui.descriptionComponent, viewCallback, callback)

        fun bindViewModel(viewModel: InputMessage) {
            swipeHelper.bind(viewModel)
        }

        override fun onSelectionCleared() {
            // Turns editing off only when it is on, so a cleared selection leaves idle rows
            // untouched.
            if (ui.descriptionComponent.editing) {
                ui.descriptionComponent.setEditing(false)
            }
        }

        override fun onItemSelected(adapterPosition: Int) {
            // Compares the broadcast position with this holder's current one: the selected row
            // keeps editing and every other registered row stops.
            if (adapterPosition != this.adapterPosition) {
                ui.descriptionComponent.setEditing(false)
            }
        }

        /**
         * Registered once per holder at creation, so every holder this adapter creates receives
         * the broadcasts.
         */
        init {
            recyclerViewItemTouchBroadcaster.addListener(this)
        }
    }
}
