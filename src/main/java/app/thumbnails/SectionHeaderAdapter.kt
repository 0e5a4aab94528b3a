/*
 * Shows string items as section headers: each row inflates the dashboard section header layout,
 * and bindTitle writes the item string into its title view.
 */
package app.thumbnails

import adapter.ItemInfo
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.viewext.ViewUtils
import net.cydalio.app.R

class SectionHeaderAdapter(itemInfo: ItemInfo<String>) : ItemAdapter<String, SectionHeaderAdapter.SectionHeaderHolder>(itemInfo) {
    override fun bindViewHolder(item: String, holder: SectionHeaderHolder) {
        holder.bindTitle(item)
    }

    /**
     * The layout is inflated against the parent without being attached; RecyclerView adds it.
     */
    override fun createViewHolder(parent: ViewGroup): SectionHeaderHolder {
        return SectionHeaderHolder(ViewUtils.inflateLayout(R.layout.entry_dashboard_section_header, parent, false))
    }

    inner class SectionHeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per holder and reused on every bind.
         */
        private val titleView: TextView = ViewUtils.findViewTyped(itemView, R.id.section_header_title)

        fun bindTitle(title: String) {
            titleView.text = title
        }

    }
}
