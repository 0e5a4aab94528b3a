/*
 * Lists strings in a RecyclerView selection dialog, marking the row at currentSelectionPos with
 * the theme accent color and every other row with the primary color list. Rows come from the
 * shared list item layout and must be TextViews for the holder's cast. The highlight follows
 * position, not string value, so duplicate strings are fine: only the one at the given index is
 * colored.
 */
package app.dialog.selection

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ContextAdapter
import app.ui.viewext.ThemeColors
import app.ui.viewext.ViewUtils
import net.cydalio.dialog.R

class StringSelectionAdapter(context: Context,
                                      private val stringList: List<String>,
                                      private val currentSelectionPos: Int?,
                                      private val callback: StringSelectionListener) : ContextAdapter<StringSelectionAdapter.StringViewHolder>(context) {
  
  private val normalTextColor: ColorStateList = ThemeColors.instance.primaryColorStateList(context)
  private val selectedTextColor: Int = ThemeColors.instance.accentColor(context)
  
  
  fun interface StringSelectionListener {
    fun onStringSelected(index: Int, string: String)
  }
  
  inner class StringViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), View.OnClickListener {
    
    private val textView: TextView = itemView as TextView
    
    init {
      itemView.setOnClickListener(this)
    }
    
    fun bind(string: String, position: Int) {
      textView.text = string
      // With a null position, no row is highlighted.
      if (currentSelectionPos != null && position == currentSelectionPos) {
        textView.setTextColor(selectedTextColor)
      } else {
        textView.setTextColor(normalTextColor)
      }
    }
    
    override fun onClick(v: View) {
      // Every tap reports the index and string, including a tap on the row that is already
      // selected, and the listener decides what to do with it.
      callback.onStringSelected(adapterPosition, stringList[adapterPosition])
    }
  }
  
  
  override fun getItemCount(): Int {
    return stringList.size
  }
  
  override fun onBindViewHolder(viewHolder: StringViewHolder, position: Int) {
    viewHolder.bind(stringList[position], position)
  }
  
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StringViewHolder {
    val view = ViewUtils.instance.inflateLayout(R.layout.entry_dialog_list_item, parent, false)
    return StringViewHolder(view)
  }
}
