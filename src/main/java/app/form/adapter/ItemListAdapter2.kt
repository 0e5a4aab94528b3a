/*
 * Shows form record items as title and description rows, and reports a tapped row to ItemCallback
 * with its bound FormRecordItem. Each bind writes the section title as the description. It also
 * writes the title, with an asterisk mark when the item is required, and a background that flags
 * items needing attention.
 */
package app.form.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import adapter.ItemInfo
import app.fields.FormRecordItem
import app.thumbnails.ItemAdapter
import app.ui.setHintOrDefault
import app.ui.textgroup.ButtonStyles
import app.ui.textgroup.TitleDescriptionView
import app.ui.viewext.ThemeColors
import app.ui.views.AsteriskTextMarker

class ItemListAdapter2(itemInfo: ItemInfo<FormRecordItem>, private val callback: ItemCallback) : ItemAdapter<FormRecordItem, ItemListAdapter2.ItemHolder>(itemInfo) {

    override fun bindViewHolder(item: FormRecordItem, holder: ItemHolder) {
        holder.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): ItemHolder {
        val context = parent.context
        val ui = TitleDescriptionView(idGenerator())
        return ItemHolder(context, ui)
    }

    interface ItemCallback {
        fun onItemClicked(viewModel: FormRecordItem)
    }

    inner class ItemHolder(context: Context, private val ui: TitleDescriptionView) :
        RecyclerView.ViewHolder(ui.createView(context)), View.OnClickListener {

        /**
         * Set in bind and read by onClick, so a tap reports the item last bound to this recycled
         * holder. A tap before any bind would throw.
         */
        private lateinit var viewModel: FormRecordItem

        init {
            ui.container.setOnClickListener(this)
        }

        fun bind(viewModel: FormRecordItem) {
            this.viewModel = viewModel
            ui.descriptionView.text = viewModel.sectionTitle
            ui.descriptionView.setHintOrDefault()
            // AsteriskTextMarker decides from isMarkedAsRequired whether the title gets the mark.
            ui.titleView.text = AsteriskTextMarker.withMark(viewModel.title, viewModel.isMarkedAsRequired)
            // Both colors are set explicitly, so a recycled row does not keep the attention color
            // from a previous item.
            ui.container.setBackgroundColor(if (viewModel.requiresAttention) ButtonStyles.attentionColor() else ThemeColors.foregroundColor(ui.container.context))
        }

        override fun onClick(v: View) {
            callback.onItemClicked(viewModel)
        }
    }
}
