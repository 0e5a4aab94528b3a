/*
 * Renders string items as tappable rows that show each label after a plus sign, in the theme's
 * primary color. ItemAdapter calls createViewHolder to inflate a dialog list row and
 * bindViewHolder to set its label. A tap on any row calls the single AddLabelCallback.onAddClick.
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

class AddLabelAdapter(
        context: Context,
        itemInfo: ItemInfo<String>,
        private val callback: AddLabelAdapter.AddLabelCallback
) : ItemAdapter<String, AddLabelAdapter.AddLabelViewHolder>(itemInfo) {
    /**
     * Resolved once per adapter from the constructor context and applied by every holder in its
     * init.
     */
    private val textColor = ThemeColors.primaryColor(context)

    interface AddLabelCallback {
        fun onAddClick()
    }

    override fun createViewHolder(parent: ViewGroup): AddLabelViewHolder {
        return AddLabelViewHolder(ViewUtils.inflateLayout(net.cydalio.dialog.R.layout.entry_dialog_list_item, parent, false))
    }

    override fun bindViewHolder(item: String, holder: AddLabelViewHolder) {
        holder.bindLabel(item)
    }

    inner class AddLabelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val textView: TextView = ViewUtils.findViewTyped(itemView, R.id.text)

        init {
            itemView.setOnClickListener(this)
            textView.setTextColor(textColor)
        }

        fun bindLabel(label: String) {
            // A label "Tag" is shown as "+ Tag"; the prefix is added here, not in the item data.
            textView.text = "+ $label"
        }

        /**
         * The bound label is not passed on, so the callback cannot tell which row was tapped.
         */
        override fun onClick(v: View) {
            callback.onAddClick()
        }
    }

}
