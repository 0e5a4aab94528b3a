/*
 * Plugs a view-holder pattern into BaseAdapter. getView creates a holder only when no recycled
 * view is supplied, and stores it as a tag on the row view. Every call then reads the holder back
 * from the tag and has the subclass bind the row at that position.
 */
package net.cydalio.widgets.lib

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import net.cydalio.customViews.R

abstract class BaseAdapterWithHolder<VH: BaseAdapterWithHolder.BaseViewHolder>: BaseAdapter() {

    abstract class BaseViewHolder(val itemView: View)

    abstract fun createViewHolder(parent: ViewGroup): VH
    abstract fun bindViewHolder(viewHolder: VH, position: Int)

    override fun getItemId(position: Int): Long {
        return 0L
    }

    final override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var myConvertView = convertView

        if (myConvertView == null) {
            val viewHolder = createViewHolder(parent)
            myConvertView = viewHolder.itemView
            myConvertView.setTag(R.id.cv_base_adapter_view_holder, viewHolder)
        }

        @Suppress("UNCHECKED_CAST")
        val viewHolder = (myConvertView.getTag(R.id.cv_base_adapter_view_holder) as VH)
        bindViewHolder(viewHolder, position)
        return myConvertView
    }
}
