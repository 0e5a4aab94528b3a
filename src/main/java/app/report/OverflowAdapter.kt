package app.report

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import app.filter.list.FilterableEntry
import net.cydalio.app.lib.FilesCacher
import net.cydalio.app.ui.imageLoading.ImageLoader

/**
 * Rows of an overflow popup (app.navigation.OverflowMenu): one row a FilterableEntry, highest
 * importance first, its icon left of its text. A click the entry consumes asks the listener to
 * dismiss the popup.
 */
class OverflowAdapter(
    private val context: Context,
    private val imageLoader: ImageLoader,
    private val filesCacher: FilesCacher,
    private val listener: Listener,
) : BaseAdapter() {

    interface Listener {
        fun onDismissRequested()
    }

    private val entries = ArrayList<FilterableEntry>()

    fun addEntry(entry: FilterableEntry) {
        entries.add(entry)
        entries.sortByDescending { it.importance }
        notifyDataSetChanged()
    }

    override fun getCount(): Int = entries.size

    override fun getItem(position: Int): FilterableEntry = entries[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val entry = entries[position]
        val density = context.resources.displayMetrics.density
        val sizePx = (24 * density).toInt()
        val paddingPx = (16 * density).toInt()
        val row = (convertView as? TextView) ?: TextView(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setPadding(paddingPx, paddingPx / 2, paddingPx, paddingPx / 2)
            compoundDrawablePadding = paddingPx
        }
        row.text = entry.text
        val icon = entry.createIconDrawable(context, sizePx, 0)
        icon.setBounds(0, 0, sizePx, sizePx)
        row.setCompoundDrawables(icon, null, null, null)
        row.setOnClickListener {
            if (entry.onClickListener.onClick(entry)) {
                listener.onDismissRequested()
            }
        }
        return row
    }
}
