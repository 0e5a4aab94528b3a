/*
 * Shows plain strings in rows inflated from a layout the caller supplies, putting each string into
 * the TextView found by the given id. The view lookup happens once per holder, and the class is
 * open so subclasses can reuse this binding.
 */
package app.thumbnails

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import adapter.ItemInfo
import app.ui.viewext.ViewUtils

open class SimpleTextAdapter(
    itemInfo: ItemInfo<String>, private val layoutResId: Int, private val textViewId: Int
) : ItemAdapter<String, SimpleTextAdapter.SimpleTextViewHolder>(itemInfo) {

    inner class SimpleTextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val textView = ViewUtils.findViewTyped<TextView>(itemView, textViewId)

        fun bind(text: String) {
            textView.text = text
        }
    }

    override fun bindViewHolder(item: String, holder: SimpleTextViewHolder) {
        holder.bind(item)
    }

    override fun createViewHolder(parent: ViewGroup): SimpleTextViewHolder =
            SimpleTextViewHolder(ViewUtils.inflateLayout(layoutResId, parent, false))
}
