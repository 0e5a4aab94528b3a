package report

import adapter.AdapterItem
import adapter.ItemInfo
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.DelegateAdapter
import app.fields.ActionSheetItem
import app.thumbnails.ItemAdapter
import app.ui.DensityUtils
import com.mikepenz.iconics.IconicsDrawable
import net.cydalio.app.ui.lib.VerticalHybridDividerItemDecoration

/**
 * Rows of an action sheet: each item's icon and text in their colours. The horizontal variant puts
 * the icon above the text; a disabled item is drawn faded and takes no clicks.
 */
class ActionItemAdapter(
    context: Context,
    itemInfo: ItemInfo<ActionSheetItem<*>>,
    isHorizontal: Boolean = false,
    private val callback: ActionItemCallback
) : DelegateAdapter(context), VerticalHybridDividerItemDecoration.DividerTypeProvider {

    interface ActionItemCallback {
        fun onItemClick(item: ActionSheetItem<*>)
    }

    private var items: List<AdapterItem<*>> = emptyList()

    init {
        addDelegate(ActionRows(itemInfo, isHorizontal, callback))
    }

    fun setItems(actions: List<AdapterItem<ActionSheetItem<*>>>) {
        items = actions
        notifyDataSetChanged()
    }

    override fun getFallbackItem(position: Int): AdapterItem<*> = items[position]

    override fun getFallbackItemCount(): Int = items.size

    /** A full-width divider under every row but the last. */
    override fun getDividerType(position: Int) =
        if (position < items.size - 1) VerticalHybridDividerItemDecoration.DividerType.FULL_BLEED
        else VerticalHybridDividerItemDecoration.DividerType.NONE

    private class ActionRows(
        itemInfo: ItemInfo<ActionSheetItem<*>>,
        private val isHorizontal: Boolean,
        private val callback: ActionItemCallback
    ) : ItemAdapter<ActionSheetItem<*>, ActionRows.RowHolder>(itemInfo) {

        override fun createViewHolder(parent: ViewGroup): RowHolder {
            val context = parent.context
            val padding = DensityUtils.dpToPx(context, 16)
            val textView = TextView(context).apply {
                layoutParams = RecyclerView.LayoutParams(
                    if (isHorizontal) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
                setPadding(padding, padding, padding, padding)
                compoundDrawablePadding = padding / 2
                gravity = if (isHorizontal) Gravity.CENTER else Gravity.CENTER_VERTICAL or Gravity.START
            }
            return RowHolder(textView)
        }

        override fun bindViewHolder(item: ActionSheetItem<*>, holder: RowHolder) {
            val textView = holder.textView
            val icon = IconicsDrawable(textView.context, item.icon).sizeDp(24).color(item.iconColor)
            textView.setText(item.text)
            textView.setTextColor(item.textColor)
            if (isHorizontal) {
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, icon, null, null)
            } else {
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
            }
            textView.isEnabled = item.isEnabled
            textView.alpha = if (item.isEnabled) 1f else 0.5f
            textView.setOnClickListener { if (item.isEnabled) callback.onItemClick(item) }
        }

        class RowHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)
    }
}
