/*
 * Adapter that shows each UserListInputViewModel as a title and description row on top of the
 * ItemAdapter base. createViewHolder builds a TitleDescriptionView for each row, and
 * bindViewHolder hands the item to the holder's bind. A tap on the row container reports the model
 * last bound to that holder to the ItemClickListener given at construction.
 */
package app.form.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import adapter.ItemInfo
import app.fields.UserListInputViewModel
import app.thumbnails.ItemAdapter
import app.ui.setHintOrDefault
import app.ui.textgroup.ButtonStyles
import app.ui.textgroup.TitleDescriptionView
import app.ui.views.AsteriskTextMarker
import app.ui.viewext.ThemeColors

class ItemListAdapter(
    itemInfo: ItemInfo<UserListInputViewModel>,
    private val callback: ItemClickListener
) : ItemAdapter<UserListInputViewModel, ItemListAdapter.ItemViewHolder>(itemInfo) {

    override fun bindViewHolder(item: UserListInputViewModel, holder: ItemViewHolder) {
        holder.bind(item)
    }

    override fun createViewHolder(root: ViewGroup): ItemViewHolder {
        return ItemViewHolder(root.context, TitleDescriptionView(idGenerator()),)
    }

    inner class ItemViewHolder(private val context: Context, private val ui: TitleDescriptionView) :
        RecyclerView.ViewHolder(ui.createView(context)), View.OnClickListener {

        init {
            // The listener is set once per holder; onClick reads the lateinit viewModel, so bind
            // must run before any click can be delivered.
            ui.container.setOnClickListener(this)
        }

        private lateinit var viewModel: UserListInputViewModel

        fun bind(viewModel: UserListInputViewModel) {
            // Kept so onClick reports whichever item this recycled holder currently shows, not the
            // one it was created for.
            this.viewModel = viewModel
            ui.descriptionView.text = viewModel.sectionTitle
            ui.descriptionView.setHintOrDefault()
            // The required flag goes to AsteriskTextMarker along with the title, so the marking
            // follows isMarkedAsRequired on every bind.
            ui.titleView.text = AsteriskTextMarker.withMark(viewModel.title, viewModel.isMarkedAsRequired)
            // The background is set on every bind, either to the attention color or the theme
            // foreground, so a recycled holder never keeps a previous row's highlight.
            ui.container.setBackgroundColor(
                if (viewModel.isRequiresAttention) ButtonStyles.attentionColor() else ThemeColors.foregroundColor(
                    context
                )
            )

        }

        override fun onClick(v: View?) {
            callback.onItemClick(viewModel)
        }

    }


    interface ItemClickListener {
        fun onItemClick(viewModel: UserListInputViewModel)
    }
}
