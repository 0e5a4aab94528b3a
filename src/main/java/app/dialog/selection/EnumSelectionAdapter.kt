/*
 * Lists enum values in a RecyclerView selection dialog, coloring the current selection with the
 * theme accent color and the other rows with the primary color list. Each row is inflated from a
 * shared list item layout whose root must be a TextView, because the view holder casts it. Row
 * labels come from the callback. A tap reports the value's index and the value back through the
 * same callback, but only when the value differs from the current selection.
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

class EnumSelectionAdapter<T : Enum<T>>
(context: Context,
 private val enumList: List<T>,
 private val currentSelectedEnum: T?,
 private val callback: EnumSelectionCallback<T>) : ContextAdapter<EnumSelectionAdapter<T>.EnumViewHolder>(context) {

  private val normalTextColor: ColorStateList = ThemeColors.instance.primaryColorStateList(context)
  private val selectedTextColor: Int = ThemeColors.instance.accentColor(context)


  interface EnumSelectionCallback<T : Enum<T>> {
    fun onEnumSelected(index: Int, selected: T)
    
    fun getLabel(enumValue: T): String
  }
  
  inner class EnumViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), View.OnClickListener {
    
    private val textView: TextView = itemView as TextView
    
    init {
      itemView.setOnClickListener(this)
    }
    
    fun bind(enum: T) {
      textView.text = callback.getLabel(enum)
      // When currentSelectedEnum is null this check is never true, so with no selection every row
      // uses the normal color.
      if (enum == currentSelectedEnum) {
        textView.setTextColor(selectedTextColor)
      } else {
        textView.setTextColor(normalTextColor)
      }
    }
    
    override fun onClick(v: View) {
      val enumValue = enumList[adapterPosition]
      if (enumValue != currentSelectedEnum) {
        callback.onEnumSelected(adapterPosition, enumValue)
      }
    }
  }
  
  
  override fun getItemCount(): Int {
    return enumList.size
  }
  
  override fun onBindViewHolder(viewHolder: EnumViewHolder, position: Int) {
    viewHolder.bind(enumList[position])
  }
  
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EnumViewHolder {
    val view = ViewUtils.instance.inflateLayout(R.layout.entry_dialog_list_item, parent, false)
    return EnumViewHolder(view)
  }
}
