/*
 * Adapter for date header rows whose items are strings that are already formatted. It inflates the
 * bubble_date layout for each holder and writes the item string into its text view unchanged.
 */
package app.bubble

import adapter.ItemInfo
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.thumbnails.ItemAdapter
import app.ui.viewext.ViewUtils
import net.cydalio.app.R

class DateHeaderAdapter(itemInfo: ItemInfo<String>) : ItemAdapter<String, DateHeaderAdapter.DateViewHolder>(itemInfo) {
    override fun bindViewHolder(item: String, holder: DateViewHolder) {
        holder.setDate(item)
    }

    override fun createViewHolder(parent: ViewGroup): DateViewHolder {
        return DateViewHolder(ViewUtils.inflateLayout(R.layout.bubble_date, parent, false))
    }

    inner class DateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val textView: TextView

        /**
         * No formatting or parsing happens here; the string is shown exactly as the item list
         * supplies it.
         */
        fun setDate(dataString: String) {
            textView.text = dataString
        }

        init {
            // Assigned in init because itemView is only available once the RecyclerView.ViewHolder
            // constructor has run.
            textView = ViewUtils.findTypedView(itemView, R.id.bubble_date)
        }
    }
}
