package app.report

import adapter.AdapterItem
import adapter.ItemInfo
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.DelegateAdapter
import app.filter.list.FilterController
import app.filter.list.FilterOwner
import app.filter.list.FilteredAdapterList
import app.filter.list.FilteredAiListGenerator
import app.thumbnails.ItemAdapter
import app.ui.viewext.ThemeColors
import app.ui.viewext.ViewUtils
import net.cydalio.app.R
import net.cydalio.models.Listable

/**
 * Filterable list of listable models, one text row each, with an optional row type for plain
 * strings (createItemInfo). Rows are served through the filter; taps, long presses and the
 * enabled state go to the callback.
 */
class ListPresenterContracts<T : Listable<*>>(
    context: Context,
    itemInfo: ItemInfo<T>,
    createItemInfo: ItemInfo<String>? = null,
    private val callback: ListPresenterView<in T>
) : DelegateAdapter(context), FilterOwner {

    /** What a list of models is told by its rows. */
    interface ListPresenterView<T> {
        fun onItemSelected(model: T)

        fun onItemLongClick(model: T, position: Int): Boolean

        fun onItemSelectable(model: T): Boolean

        /** The row of createItemInfo (a "new ..." entry) was tapped. */
        fun onAddClicked() {}
    }

    override val filter: FilterController = FilteredAdapterList(
        FilteredAiListGenerator(),
        object : FilterController.FilteredItemsListener {
            override fun onItemsFiltered(filteredAdapterItemList: List<AdapterItem<*>>) {
                notifyDataSetChanged()
            }
        }
    )

    init {
        addDelegate(RowAdapter(context, itemInfo, { it.listDisplayName }, callback))
        if (createItemInfo != null) {
            addDelegate(RowAdapter<String>(context, createItemInfo, { it }, object : ListPresenterView<String> {
                override fun onItemSelected(model: String) = callback.onAddClicked()
                override fun onItemLongClick(model: String, position: Int) = false
                override fun onItemSelectable(model: String) = true
            }))
        }
    }

    override fun getFallbackItem(position: Int) = filter.getItemAt(position)

    override fun getFallbackItemCount() = filter.itemCount

    fun setItems(adapterItems: List<AdapterItem<*>>) {
        filter.applyAdapterItems(adapterItems)
    }

    fun setAdapterItems(adapterItems: List<AdapterItem<*>>) = setItems(adapterItems)

    fun updateItems(adapterItems: List<AdapterItem<*>>) = setItems(adapterItems)

    private class RowAdapter<M>(
        context: Context,
        itemInfo: ItemInfo<M>,
        private val text: (M) -> String,
        private val callback: ListPresenterView<in M>?
    ) : ItemAdapter<M, RowAdapter<M>.RowHolder>(itemInfo) {
        private val regularColor = ThemeColors.primaryColor(context)
        private val disabledColor = ThemeColors.secondaryColor(context)

        override fun createViewHolder(parent: ViewGroup): RowHolder =
            RowHolder(ViewUtils.inflateLayout(net.cydalio.dialog.R.layout.entry_dialog_list_item, parent, false))

        override fun bindViewHolder(item: M, holder: RowHolder) {
            holder.bind(item)
        }

        inner class RowHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val textView: TextView = ViewUtils.findViewTyped(itemView, R.id.text)

            fun bind(model: M) {
                textView.text = text(model)
                textView.isEnabled = callback?.onItemSelectable(model) ?: true
                textView.setTextColor(if (textView.isEnabled) regularColor else disabledColor)
                itemView.setOnClickListener { callback?.onItemSelected(model) }
                itemView.setOnLongClickListener { callback?.onItemLongClick(model, adapterPosition) ?: false }
            }
        }
    }
}
