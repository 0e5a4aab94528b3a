/*
 * Lists the sheet versions of a plan and reports a tap on one of them. Each row holder binds a
 * Sheet and shows its description. When the description is null, the row shows a short "not
 * available" string that is read once when the adapter is built. A click on a row passes the bound
 * sheet to SheetClickListener.
 */
package net.cydalio.app.features.user.project.plans.properties

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import adapter.ItemInfo
import androidx.recyclerview.widget.RecyclerView
import app.thumbnails.ItemAdapter
import app.ui.viewext.ViewUtils
import net.cydalio.app.R
import net.cydalio.models.Sheet

/**
 * RecyclerView adapter that shows the different sheet
 * versions some plan has.
 */
class SheetVersionAdapter constructor(context: Context, itemInfo: ItemInfo<Sheet>,
                                      private val callback: SheetClickListener) : ItemAdapter<Sheet, SheetVersionAdapter.VersionViewHolder>(itemInfo) {

    /**
     * View holder that shows the actual list items.
     */
    inner class VersionViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val versionNameView: TextView = ViewUtils.findViewTyped(itemView, R.id.version_name)
        /**
         * Set by bindSheet; the click handler depends on it, so a row must be bound before it can
         * be clicked.
         */
        private lateinit var sheet: Sheet

        init {
            itemView.setOnClickListener(this)
        }

        fun bindSheet(sheet: Sheet) {
            this.sheet = sheet
            versionNameView.text = sheet.description ?: unavailableText
        }

        override fun onClick(v: View) {
            // The sheet handed over is the one most recently bound to this holder, which tracks
            // recycling as rows are rebound.
            callback.onSheetSelected(sheet)
        }
    }

    override fun bindViewHolder(item: Sheet, holder: VersionViewHolder) {
        holder.bindSheet(item)
    }

    override fun createViewHolder(parent: ViewGroup): VersionViewHolder {
        return VersionViewHolder(ViewUtils.inflateLayout(
                R.layout.plan_properties_versions_entry_view, parent, false))
    }

    /**
     * Resolved once from the context given to the constructor and shared by every row.
     */
    private val unavailableText: String = context.getString(R.string.fw_not_available_short_form)

    interface SheetClickListener {
        fun onSheetSelected(sheet: Sheet)
    }

}
