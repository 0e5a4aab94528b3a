/*
 * Generic dialog list adapter for Listable items, where a ListDialogCallback decides each row's
 * text, color and line count. On each bind the holder asks the callback for the display name,
 * whether the row is disabled at its position, and whether it is destructive or highlighted. It
 * then maps the answers to one of four colors, which default to theme colors but can be passed in.
 * Taps report the bound item back to the same callback.
 */
package app.thumbnails

import adapter.ItemInfo
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.viewext.ThemeColors
import app.ui.viewext.ViewUtils
import net.cydalio.app.R
import net.cydalio.models.Listable

/**
 * The color parameters default to the companion helpers, using the same context, so callers
 * override only the colors they need; "in T" lets a callback written for a supertype of T be
 * passed.
 */
class ListDialogAdapter<T: Listable<*>> constructor(
        context: Context,
        itemInfo: ItemInfo<T>,
        private val regularItemColor: Int = regularColor(context),
        private val highlightedItemColor: Int = highlightedColor(context),
        private val disabledItemColor: Int = disabledColor(context),
        private val destructiveItemColor: Int = destructiveColor(context),
        private val callback: ListDialogCallback<in T>

) : ItemAdapter<T, ListDialogAdapter<T>.ListItemViewHolder>(itemInfo) {
    companion object {
        private fun regularColor(context: Context) = ThemeColors.primaryColor(context)
        private fun highlightedColor(context: Context) = ThemeColors.accentColor(context)
        private fun disabledColor(context: Context) = ThemeColors.secondaryColor(context)
        private fun destructiveColor(context: Context) = ThemeColors.cautionColor(context)
    }

    interface ListDialogCallback<T : Listable<*>> {
        fun onItemClick(item: T)

        fun isHighlighted(item: T): Boolean

        fun isDisabled(item: T, position: Int): Boolean

        /**
         * These defaults mean implementers need only onItemClick, isHighlighted and isDisabled: no
         * destructive rows, the item's own listDisplayName, and one line.
         */
        fun isDestructive(item: T): Boolean = false

        fun getDisplayName(item: T) = item.listDisplayName

        val maxLines
            get() = 1
    }

    override fun createViewHolder(parent: ViewGroup): ListItemViewHolder {
        return ListItemViewHolder(ViewUtils.inflateLayout(net.cydalio.dialog.R.layout.entry_dialog_list_item, parent, false))
    }

    override fun bindViewHolder(item: T, holder: ListItemViewHolder) {
        holder.bindModel(item)
    }

    inner class ListItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        init {
            itemView.setOnClickListener(this)
        }

        private lateinit var model: T
        private val textView: TextView = ViewUtils.findViewTyped(itemView, R.id.text)

        fun bindModel(model: T) {
            this.model = model
            textView.text = callback.getDisplayName(model)

            // Passes the holder's adapterPosition so the callback can disable rows by index as
            // well as by item.
            textView.isEnabled = !callback.isDisabled(model, adapterPosition)
            // The order of the branches sets priority: a disabled row uses the disabled color
            // whatever else is true, and an item that is both destructive and highlighted gets the
            // destructive color.
            textView.setTextColor(when {
                !textView.isEnabled                -> disabledItemColor
                callback.isDestructive(model)      -> destructiveItemColor
                callback.isHighlighted(model)      -> highlightedItemColor
                else                               -> regularItemColor
            })
            // Read again on every bind, although the default getter always returns 1.
            textView.maxLines = callback.maxLines
        }

        override fun onClick(v: View) {
            callback.onItemClick(model)
        }
    }
}
