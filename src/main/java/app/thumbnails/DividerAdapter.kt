/*
 * Supplies divider rows for dialog lists. Every row inflates the same divider layout, and the
 * bound item is ignored.
 */
package app.thumbnails

import adapter.ItemInfo
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.viewext.ViewUtils
import net.cydalio.dialog.R
import net.cydalio.models.Listable

/**
 * An adapter that shows a divider entry in dialog lists.
 */
internal class DividerAdapter<T : Listable<*>>(itemInfo: ItemInfo<T>) : ItemAdapter<T, DividerAdapter<in T>.DividerHolder>(itemInfo) {

    /**
     * Nothing to bind because a divider shows no item data.
     */
    override fun bindViewHolder(item: T, holder: DividerAdapter<in T>.DividerHolder) {}

    /**
     * Basic divider item UI
     */
    inner class DividerHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        override fun onClick(v: View) {}

    }

    /**
     * The divider layout is inflated against the parent without being attached; RecyclerView adds
     * it.
     */
    override fun createViewHolder(parent: ViewGroup): DividerHolder {
        val divider = DividerHolder(ViewUtils.inflateLayout(R.layout.divider_entry_dialog_list_item, parent, false))
        return divider
    }
}
